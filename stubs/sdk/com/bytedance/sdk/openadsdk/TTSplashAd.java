// Stand-in for the ad SDK's splash ad (not the real library): only what the app calls. The ad is a
// placeholder block that ends by itself after a short countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * A splash ad whose view the caller places in its container. Setting the listener starts the
 * show: onAdShow, then onAdTimeOver when the countdown ends, or onAdClicked and onAdSkip when the
 * view is tapped first. Only one of the two endings is reported.
 */
public class TTSplashAd {
    private static final long COUNTDOWN_MS = 3000;

    private final View splashView;
    private AdInteractionListener listener;
    private boolean shown = false;
    private boolean ended = false;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            ended = true;
            listener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context) {
        splashView = PlaceholderAd.newView(context);
        splashView.setOnClickListener(v -> {
            if (!shown || ended)
                return;
            ended = true;
            PlaceholderAd.mainHandler.removeCallbacks(timeOver);
            listener.onAdClicked(splashView, PlaceholderAd.INTERACTION_TYPE);
            listener.onAdSkip();
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener interactionListener) {
        listener = interactionListener;
        PlaceholderAd.mainHandler.post(() -> {
            shown = true;
            listener.onAdShow(splashView, PlaceholderAd.INTERACTION_TYPE);
            PlaceholderAd.mainHandler.postDelayed(timeOver, COUNTDOWN_MS);
        });
    }
}
