// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no public registry serves.
// Written from this app's calls only; it shows no ads: every load answers onError (no ad).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * 广告 SDK 入口：init 后 getAdManager 返回管理器
 */
public final class TTAdSdk {

    private static volatile TTAdManager sAdManager;

    private TTAdSdk() {
    }

    public static void init(Context context, String appId) {
        if (sAdManager == null) {
            synchronized (TTAdSdk.class) {
                if (sAdManager == null) {
                    sAdManager = new TTAdManager();
                }
            }
        }
    }

    /**
     * init 之前为 null
     */
    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
