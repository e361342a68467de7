/*
 * Shows the exit loading layout and waits one second. It then asks AdManager to show the exit
 * splash ad inside this activity. When the ad reports an error, it logs the message, opens
 * ExitBayBayActivity and finishes. The back key is consumed while this screen is up.
 */
package com.privera.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import com.privera.assistant.BaseActivity;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.protector.R;

public class ExitSplashLoadingActivity extends BaseActivity
{
    /**
     * Runs one second with an empty onTick; only onFinish, which starts the ad request, does any
     * work.
     */
    CountDownTimer delayTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            loadExitAd();
        }
    };

    private void loadExitAd() {
        AdManager.getInstance().showSplashInActivity(this, AdSlotIds.exitSplashSlot, new AdLoadListener() {
            @Override
            public void onAdEvent(int adScene, int state, String eventName, AdvertBean advert) {
                ApiUtil.recordOperation(ExitSplashLoadingActivity.this.getApplicationContext(),
                        eventName, advert);
            }

            @Override
            public void onAdError(int adScene, String msg) {
                // Every reported error is logged with its message before moving on. finish removes
                // this screen so back does not return to it.
                LogUtil.log("ExitSplashLoadingActivity", msg);

                Intent intent = new Intent(getApplicationContext(), ExitBayBayActivity.class);
                startActivity(intent);
                finish();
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
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_splash);
        delayTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from requesting an ad if the activity is destroyed within
        // its first second.
        delayTimer.cancel();
        super.onDestroy();
    }
}
