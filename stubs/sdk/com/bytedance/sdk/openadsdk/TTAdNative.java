// Stand-in for the ad SDK's ad loader (not the real library): only the loads and listeners the app
// uses. Every load answers on the main thread with one placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Loads placeholder ads. Nothing is fetched, so a load never fails or times out; the answer is
 * posted to the main thread.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * The timeout is not needed: the placeholder always arrives at once.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        PlaceholderAd.mainHandler.post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    /**
     * The ad arrives first and its video counts as cached right after.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        PlaceholderAd.mainHandler.post(() -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    /**
     * A feed ad that the caller places in its own container once rendered.
     */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        PlaceholderAd.mainHandler.post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot, false))));
    }

    /**
     * A popup ad that shows itself over the activity once rendered.
     */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        PlaceholderAd.mainHandler.post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot, true))));
    }

    /**
     * The ad arrives first and its video counts as cached right after.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        PlaceholderAd.mainHandler.post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }
}
