/*
 * Static pass-through to TTAdSdk: init starts it with the app id from Constants, and get hands
 * back its manager.
 */
package com.dalderen.liaopaopao.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalderen.liaopaopao.csj.interaction.Constants;

/**
 * 穿山甲广告 SDK 的初始化与取用
 */
public class TTAdManagerHolder {

    /**
     * 用 Constants.CSJ_OPEN_APP_ID 初始化广告 SDK
     */
    public static void init(Context context) {
        // The application context is passed, so an Activity given here is not the one handed on.
        TTAdSdk.init(context.getApplicationContext(), Constants.CSJ_OPEN_APP_ID);
    }

    /**
     * 广告管理器；init 之前为 null
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
