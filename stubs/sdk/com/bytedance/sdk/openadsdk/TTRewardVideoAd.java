// Stand-in for the ad SDK's reward video ad (not the real library): only what the app calls. The
// video is a placeholder block over the whole screen, closed by a tap.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Showing it reports onAdShow; a tap ends it, reports the reward as verified, then onAdClose. No
 * reward amount or name was asked for, so they are 0 and "". The download listener is kept and
 * never called.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd() {
    }

    public int getRewardVideoAdType() {
        return TTAdConstant.AD_TYPE_COMMON_VIDEO;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onRewardVerify(true, 0, "", 0, "");
                listener.onAdClose();
            }
        });
        PlaceholderAd.mainHandler.post(() -> {
            if (listener != null)
                listener.onAdShow();
        });
    }
}
