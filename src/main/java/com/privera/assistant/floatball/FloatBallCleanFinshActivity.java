package com.privera.assistant.floatball;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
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
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.DensityUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.protector.R;

import java.lang.ref.WeakReference;

/**
 * Completion screen shown after a float-ball clean. The card stays at alpha 0 until the banner
 * reports a show, and the banner loads only once the card's width is known.
 */
public class FloatBallCleanFinshActivity extends AppCompatActivity {
    RelativeLayout cleanFinishLayout;
    TextView titleView;
    FinishHandler handler;
    boolean adLoaded = false;
    float dpWidth = 340;

    /**
     * Back stays blocked until the banner's onAdReady clears backBlocked.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(backBlocked)
                return true;
            else
                return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    boolean backBlocked = true;
    int fType = -1;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        fType = getIntent().getIntExtra("fType", -1);
        // A direct start cancels the alarm that would open this screen a second time.
        PendingIntent alarm = getIntent().getParcelableExtra("ALARM_INTENT_TAG");
        if (alarm != null)
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarm);

        setContentView(R.layout.layout_floatball_clean_finish);
        titleView = findViewById(R.id.txt_item_finish_title);
        cleanFinishLayout = findViewById(R.id.clean_finish);
        ImageView imgOK = findViewById(R.id.img_install_ok);
        cleanFinishLayout.setAlpha(0);
        // The default title covers the speed-up type and any unknown fType.
        titleView.setText("手机已加速至最佳状态");
        if (fType == EventTypes.cpuTempType)
            titleView.setText("手机温度已经降低啦");
        if (fType == EventTypes.cleanGarbageType)
            titleView.setText("手机已经清理干净");
        findViewById(R.id.root).setOnClickListener(v -> FloatBallCleanFinshActivity.this.finish());
        handler = new FinishHandler(this);

        // The banner is sized to the laid-out card, so loading waits for the first layout. The
        // listener removes itself so loading starts only once.
        cleanFinishLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Converts the measured pixel width to dp for the banner. The 340 default is used
                // only if this never runs.
                dpWidth = DensityUtil.px2dp(getApplicationContext(), cleanFinishLayout.getMeasuredWidth());
                // Goes through the handler instead of a direct call, so loading runs after this
                // layout callback returns.
                Message msg = Message.obtain();
                msg.what = 206;
                FloatBallCleanFinshActivity.this.handler.sendMessage(msg);
                cleanFinishLayout.removeOnLayoutChangeListener(this);
            }
        });

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatBallCleanFinshActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        countdown.cancel();
        super.onDestroy();
    }

    /**
     * Gives the banner 4 s. Each 1 s tick checks adLoaded and, if set, cancels the timer and shows
     * the banner. If no tick sees it, onFinish closes the screen.
     */
    CountDownTimer countdown = new CountDownTimer(4000, 1000) {

        public void onTick(long millisUntilFinished) {
            if (adLoaded) {
                countdown.cancel();
                AdManager adManager = AdManager.getInstance();
                adManager.showBanner(FloatBallCleanFinshActivity.this);
            }
        }

        public void onFinish() {
            FloatBallCleanFinshActivity.this.finish();
        }
    };

    /**
     * Static with a weak reference so a pending message does not keep a closed activity alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    static class FinishHandler extends android.os.Handler {
        WeakReference<FloatBallCleanFinshActivity> activityRef;

        public FinishHandler(FloatBallCleanFinshActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatBallCleanFinshActivity activity = activityRef.get();
            if (activity == null)
                return;

            if (msg.what == 206) {
                activity.loadFinishAd();
            }
        }
    }

    private void loadFinishAd() {
        // The timer starts before the request so the 4 s limit also covers the load itself.
        countdown.start();

        AdManager adManager = AdManager.getInstance();
        adManager.loadBanner(this, false, false,
                AdSlotIds.floatBallCleanFinish, dpWidth, new AdLoadListener() {

                    @Override
                    public void onAdEvent(int slotType, int state, String eventName, AdvertBean advert) {
                        ApiUtil.recordOperation(getApplicationContext(), eventName, advert);

                        // Only an event whose name contains "show" reveals the card; other events
                        // leave it hidden.
                        if (eventName.contains("show")) {
                            cleanFinishLayout.setAlpha(1);
                        }
                    }

                    @Override
                    public void onAdReady(int slotType) {
                        // The banner is ready: back is unblocked and the next tick shows it.
                        backBlocked = false;
                        adLoaded = true;
                    }

                    @Override
                    public void onAdError(int slotType, String msg) {
                        finish();
                    }
                });

    }
}
