package com.privera.assistant.event;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.DensityUtil;
import com.privera.protector.R;

import java.lang.ref.WeakReference;

/**
 * Result page for the InstallAgain flow. An embedded ad is sized to the measured container, and
 * the container stays transparent until an ad "show" event arrives.
 */
public class InstallAgainFinishActivity extends AppCompatActivity {
    RelativeLayout finishLayout;
    TextView resultText;
    ImageView okImage;
    boolean adLoaded = false;
    float adWidth=340;
    /**
     * Back stays blocked until onAdReady clears this flag.
     */
    boolean blockBack=true;
    FinishHandler layoutHandler;
    /**
     * Polls for up to 4 s. If adLoaded is never set, every activity in ActivityStack is closed.
     */
    CountDownTimer adTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(adLoaded)
            {
                adTimer.cancel();
                AdManager.getInstance().showBanner(InstallAgainFinishActivity.this);
            }
        }

        @Override
        public void onFinish() {
            ActivityStack.finishAllActivities();
        }
    };

    private void loadAd() {
        // Started before the request, so the 4 s window counts from the load call.
        adTimer.start();
        AdManager.getInstance().loadBanner(this,
                false,
                false,
                AdSlotIds.AGAIN_FINISH,
                this.adWidth,
                new AdLoadListener() {
                    @Override
                    public void onAdEvent(int slotType, int state, String eventName, AdvertBean ad) {
                        ApiUtil.recordOperation(getApplicationContext(),eventName,ad);
                        // Only events whose eventName contains "show" make the container visible
                        // again.
                        if(eventName.contains("show"))
                        {
                            finishLayout.setAlpha(1);
                        }
                    }

                    @Override
                    public void onAdReady(int slotType) {
                        blockBack=false;
                        adLoaded=true;
                    }

                    @Override
                    public void onAdError(int slotType, String errMsg) {
                        finish();

                    }
                });
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!blockBack) {
                return super.dispatchKeyEvent(event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Clears the static variant marker now that the popup has moved on to its result.
        InstallAgainActivity.currentEventType = -1;
        setContentView(R.layout.layout_clean_again_finish);
        resultText = findViewById(R.id.txt_clean_size);
        finishLayout = findViewById(R.id.clean_finish);
        okImage = findViewById(R.id.img_install_ok);
        // Kept invisible until an ad show event sets alpha back to 1.
        finishLayout.setAlpha(0);
        // The default here is 0, so a missing extra shows the scan result text.
        int eType = getIntent().getIntExtra("eType", 0);
        if (eType == 0) {
            resultText.setText("经检测，该应用安全无风险");
            okImage.setImageDrawable(getDrawable(R.drawable.install_again_ok2));
        } else {
            resultText.setText("应用卸载残留清理完成");
            okImage.setImageDrawable(getDrawable(R.drawable.install_again_ok1));
        }
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                ActivityStack.finishAllActivities();
            }
        });
        layoutHandler= new FinishHandler(this);
        // Once the container is measured, its width in dp sizes the ad
        finishLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The ad width is taken in dp from the measured pixel width.
                adWidth = DensityUtil.pxToDp(getApplicationContext(), finishLayout.getMeasuredWidth());
                // The load is deferred through the handler instead of running inside the layout
                // callback.
                Message Handlemsg = Message.obtain();
                Handlemsg.what =205;
                layoutHandler.sendMessage(Handlemsg);
                // Removing the listener makes this run once, so the ad is requested only one time.
                finishLayout.removeOnLayoutChangeListener(this);
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                ActivityStack.finishAllActivities();
            }
        });
    }

    @Override
    protected void onDestroy() {
        adTimer.cancel();
        super.onDestroy();
    }
    /**
     * Holds the activity weakly so a queued message does not keep it alive. After the activity is
     * collected, messages are ignored.
     */
    static class FinishHandler extends Handler
    {
        WeakReference<InstallAgainFinishActivity>activityRef;
        public FinishHandler(InstallAgainFinishActivity activity) {
            this.activityRef= new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final InstallAgainFinishActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 205 is the only message handled: it triggers loadAd.
            if(msg.what==205 ) {
                activity.loadAd();
                return;
            }
        }
    }

}
