// Stand-in for the ad SDK's entry point (not the real library): written from the calls the app
// makes, so the app's ad code runs end to end without an ad service.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Hands out the single ad manager. The placeholder ads need no set-up, so init only accepts the
 * configuration.
 */
public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
