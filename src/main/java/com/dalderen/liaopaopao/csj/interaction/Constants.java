/*
 * Holds the ad code IDs, the app ID and the default display probability that InteractionExpress
 * reads when it is created.
 */
package com.dalderen.liaopaopao.csj.interaction;

public interface Constants {

    //开屏
    String CSJ_OPEN_SPLASH_CODE_ID="YOUR_CSJ_SPLASH_CODE_ID";
    //激励视频
    String CSJ_REWARD_VIDEO_CODE_ID="YOUR_CSJ_REWARD_VIDEO_CODE_ID";
    //插屏
     String CSJ_INTERSTITIAL_CODE_ID="YOUR_CSJ_INTERSTITIAL_CODE_ID";

    //穿山甲 appID
     String CSJ_OPEN_APP_ID="YOUR_CSJ_APP_ID";

    //展示概率(0-1)
    double PROBABILITY = 0.5;

}
