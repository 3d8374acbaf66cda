// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no public registry serves.
// Written from this app's calls only; it shows no ads: every load answers onError (no ad).
package com.bytedance.sdk.openadsdk;

/**
 * 一次广告请求的参数；替身不出广告，参数只被接受，不被使用
 */
public class AdSlot {

    private AdSlot() {
    }

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
