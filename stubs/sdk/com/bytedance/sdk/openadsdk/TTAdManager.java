// Stand-in for the ad SDK's ad manager (not the real library): only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Creates the loader that the ad managers request ads from.
 */
public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
