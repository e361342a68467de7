// Stand-in for the ad SDK's configuration (not the real library): only the builder calls the app
// makes. The placeholder ads need none of the settings, so the builder keeps nothing.
package com.bytedance.sdk.openadsdk;

/**
 * SDK settings passed to TTAdSdk.init.
 */
public class TTAdConfig {
    private TTAdConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
