// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no public registry serves.
// Written from this app's calls only; it shows no ads: every load answers onError (no ad).
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    /**
     * 广告展示场景
     */
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
