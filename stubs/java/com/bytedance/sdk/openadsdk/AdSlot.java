/*
 * Stand-in for the Pangle (CSJ) ad SDK's AdSlot: what an ad request asks for (code id, count, sizes).
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final int adCount;
    final float expressViewWidth;

    private AdSlot(Builder b) {
        adCount = b.adCount;
        expressViewWidth = b.expressViewWidth;
    }

    public static class Builder {
        private int adCount = 1;
        private float expressViewWidth;

        /** The stand-in serves every code id alike. */
        public Builder setCodeId(String codeId) {
            return this;
        }

        /** Deep links: the placeholder opens nothing, so this has no effect. */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            this.adCount = count;
            return this;
        }

        /** Width and height in dp; a height of 0 lets the ad choose (the placeholder's own). */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            // The height is dropped whatever its value, while the real AdSlot keeps it as the
            // express view's accepted height.
            this.expressViewWidth = width;
            return this;
        }

        /** Image size in px: the placeholder has no image, so this has no effect. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** Load or preload: the stand-in always loads. */
        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
