/*
 * Loads a full-screen video ad through the ad SDK and shows it as soon as it loads, gated by a
 * random draw. The constructor gets an ad native object for the given activity from the shared
 * TTAdManagerHolder. loadExpressAd first asks canLoad, which compares a random number with
 * probability, then builds a portrait AdSlot and requests the ad. The load callback attaches the
 * interaction and download listeners and shows the ad on the stored activity. setProbability
 * clamps the chance into 0..1 before canLoad reads it.
 */
package com.dalderen.liaopaopao.csj.interaction;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dalderen.liaopaopao.csj.TTAdManagerHolder;

import java.util.Random;

/**
 * 全屏广告 展示
 */

public class InteractionExpress {

    private TTAdNative mTTAdNative;

    private Activity activity;

    /**
     * Starts at Constants.PROBABILITY, and every loadExpressAd call reads it through canLoad.
     */
    private double probability = Constants.PROBABILITY;


    public InteractionExpress(Activity activity) {
        this.activity = activity;

        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * 加载全屏广告
     *
     * @param codeId               广告id
     * @param expressViewWidth     宽
     * @param expressViewHeight    高
     */
    public void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Returns without any callback when the draw fails, so the caller gets no sign that no ad
        // was requested.
        if (!canLoad()) return;

        //创建广告请求参数AdSlot，竖屏
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        //请求广告，调用加载接口回调结果
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            //全屏播放视频广告加载完成，但是视频还没下载
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {


                // Both listeners are attached before the show call below, so they are in place
                // from the start of playback.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });

                // Shows the ad right after it loads rather than waiting for
                // onFullScreenVideoCached. It uses the activity captured in the constructor, the
                // GAME_GIFT_BONUS scene and no scene name.
                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS,null);

            }

        });
    }



    /**
     * 根据广告类型返回描述文字
     */
    private String getAdType(int type){
        // Any value other than 0, 1 and 2 falls to the default label, which still includes the
        // number.
        switch (type) {
            case 0:
                return "普通全屏视频，type="+type;
            case 1:
                return "Playable全屏视频，type="+type;
            case 2:
                return "纯Playable，type="+type;
            default:{
                return "未知类型+type="+type;
            }
        }
    }


    /**
     * 设置展示概率
     */
    public void setProbability(double probability) {
        // Clamps input that is out of range, so 1.5 becomes 1 and -0.2 becomes 0. This lets the
        // exact checks for 0 and 1 in canLoad match.
        if (probability > 1) {
            this.probability = 1D;
        } else if (probability < 0) {
            this.probability = 0D;
        } else {
            this.probability = probability;
        }
    }

    /**
     * 计算概率
     */
    public boolean canLoad() {
        // 0 and 1 are matched exactly to give never and always without drawing a number.
        if (probability == 0D) return false;
        if (probability == 1D) return true;
        // Exactly 0.5 is a fair coin: nextInt(2) returns 0 or 1, and only 0 passes.
        if (probability == 0.5D) {
            Random random = new Random();
            int num = random.nextInt(2);
            return num == 0;
        } else {
            Random random = new Random();
            // Any other value draws 1..10 and scales it to tenths, so the chance moves in 0.1
            // steps. For example, 0.75 accepts num 1 to 7, which is a 70% chance. Dividing keeps
            // 3 / 10 equal to 0.3, where 3 * 0.1 would come out above it.
            int num = random.nextInt(10) + 1;
            double result = num / 10D;
            return result <= probability;
        }
    }
}
