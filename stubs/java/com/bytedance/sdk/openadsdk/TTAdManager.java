// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no public registry serves.
// Written from this app's calls only; it shows no ads: every load answers onError (no ad).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    /**
     * 返回的加载器对每次请求都回调 onError(-1, "no ad")
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                listener.onError(-1, "no ad");
            }

            @Override
            public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) {
                listener.onError(-1, "no ad");
            }
        };
    }
}
