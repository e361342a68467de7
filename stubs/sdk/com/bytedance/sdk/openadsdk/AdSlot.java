// Stand-in for the ad SDK's request description (not the real library): only the builder calls
// the app makes.
package com.bytedance.sdk.openadsdk;

/**
 * One ad request: the code id and the size the caller wants. Express sizes are in dp; a height of
 * 0 lets the ad pick its own height.
 */
public class AdSlot {
    String codeId;
    float expressWidth;
    float expressHeight;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
