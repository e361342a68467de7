/*
 * Shows a full-screen gift animation. On the first tap on the animation or the root view, it waits
 * about 100 ms and then asks AdManager to show a splash ad in this activity on the gift slot. Each
 * ad event is reported through ApiUtil. An ad error finishes every activity tracked by
 * ActivityStack. The back key is consumed.
 */
package com.privera.assistant.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.BaseActivity;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.ApiUtil;
import com.privera.protector.R;

public class DesktopGiftActivity extends BaseActivity implements View.OnClickListener {
    public static boolean giftShown = false;
    LottieAnimationView animationView;
    /**
     * Set by the first tap, so later taps do not load and show the gift ad again.
     */
    boolean giftOpened = false;


    /**
     * Runs 100 ms in 50 ms steps, and onTick is empty. Only onFinish matters, so loadGiftAd runs
     * after the tap handler has returned.
     */
    CountDownTimer delayTimer = new CountDownTimer(100, 50) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            loadGiftAd();
        }
    };

    private void loadGiftAd() {
        AdManager.getInstance().showSplashInActivity(this, AdSlotIds.desktopGiftSlot, new AdLoadListener() {
            @Override
            public void onAdEvent(int adScene, int state, String eventName, AdvertBean advert) {
                ApiUtil.recordOperation(DesktopGiftActivity.this.getApplicationContext(),
                        eventName, advert);
            }

            @Override
            public void onAdError(int adScene, String msg) {
                // Closes every activity ActivityStack tracks, not only this one.
                ActivityStack.finishAllActivities();
            }

            @Override
            public void onAdReady(int adScene) {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back press and release are both consumed; other keys pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return true;

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // A tap on any other view id, or any tap after the first, does nothing, even if the ad
        // never appears.
        if ((v.getId() == R.id.animationView || v.getId() == R.id.root) && !giftOpened) {
            // The animation view and the root both trigger the same delayed ad load, once.
            giftOpened = true;
            delayTimer.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_desktop_gift);

        findViewById(R.id.root).setOnClickListener(this);
        animationView = findViewById(R.id.animationView);
        animationView.setOnClickListener(this);

        animationView.setAnimation("desktop_gift.json");
        animationView.setImageAssetsFolder("desktop_gift");
        animationView.playAnimation();
    }
}
