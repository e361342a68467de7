// Stand-in for the ad SDK's full-screen video ad (not the real library): only what the app calls.
// The video is a placeholder block over the whole screen, closed by a tap.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Showing it reports onAdShow; a tap closes it and reports onAdClose. The download listener is
 * kept and never called.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public int getFullVideoAdType() {
        return TTAdConstant.AD_TYPE_COMMON_VIDEO;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null)
                listener.onAdClose();
        });
        PlaceholderAd.mainHandler.post(() -> {
            if (listener != null)
                listener.onAdShow();
        });
    }
}
