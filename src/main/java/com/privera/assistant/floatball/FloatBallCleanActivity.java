package com.privera.assistant.floatball;

import android.animation.Animator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.SYApplication;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.fragment.MainFragment;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.PrefsHelper;
import com.privera.assistant.util.ScanDataManager;
import com.privera.protector.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the clean animation for the type given in the "fType" extra. At the end it shows a native
 * ad if one is ready, and otherwise closes.
 */
public class FloatBallCleanActivity extends AppCompatActivity implements View.OnClickListener {
    LottieAnimationView animationView;
    boolean animationEnded;
    boolean adReady = false;
    int fType = -1;

    /**
     * Back is swallowed for the whole life of this screen. The screen closes only through finish
     * at animation end or on an ad error.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return true;
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * fType selects one of three animations. Any other value, including the -1 default, sets none,
     * but the clean data is still saved under that type.
     */
    private void applyAnimation() {
        if (fType == EventTypes.phoneRamType) {
            animationView.setAnimation("floatball/floatball_speedup.json");
            animationView.setImageAssetsFolder("floatball/floatball_speedup");
        }
        if (fType == EventTypes.cpuTempType) {
            animationView.setAnimation("floatball/floatball_cool.json");
            animationView.setImageAssetsFolder("floatball/floatball_cool");
        }
        if (fType == EventTypes.cleanGarbageType) {
            animationView.setAnimation("floatball/floatball_clean.json");
            animationView.setImageAssetsFolder("floatball/floatball_clean");
        }

        animationView.playAnimation();

        ScanDataManager.getInstance(getApplicationContext()).saveCleanData(fType);

        // Adds this run's scan size to the running total under "clean_allSize", starting from 0
        // the first time. For example, 30000 stored plus 12000 scanned gives 42000.
        if (fType == EventTypes.cleanGarbageType) {
            long allSize = ScanDataManager.getInstance(getApplicationContext()).getDataSize();
            PrefsHelper helper = new PrefsHelper(this, "CLEAN_ACTION");
            long lastSize = helper.getLong("clean_allSize", 0L);
            helper.putLong("clean_allSize", lastSize + allSize);
        }
    }

    private void initView() {
        setContentView(R.layout.layout_floatball_clean);
        animationView = findViewById(R.id.animationView);
        findViewById(R.id.root).setOnClickListener(this);

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                animationView.setVisibility(View.GONE);

                FloatBallManager.getInstance(SYApplication.getAppContext()).refreshState();

                List<String> activityNames = new ArrayList<>();
                activityNames.add("MainActivity");
                // The main fragment hears about the result only when a "MainActivity" is on the
                // stack.
                int activityCnt = ActivityStack.countActivitiesNamed(activityNames);
                if (activityCnt > 0)
                    MainFragment.getInstance().onCleanResult(fType, true);

                // adReady becomes true only in onAdReady from loadAd. If that has not fired yet,
                // the screen closes and no ad is shown.
                if (adReady) {
                    AdManager adManager = AdManager.getInstance();
                    adManager.showNative(FloatBallCleanActivity.this);
                } else {
                    finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        applyAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.removeRegisteredName("TimingEventItemActivity");
        // Translucent status and navigation bars are applied only from API 22 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Falls back to -1 when the extra is missing; see applyAnimation.
        fType = getIntent().getIntExtra("fType", -1);
        // A direct start cancels the alarm that would open this screen a second time.
        PendingIntent alarm = getIntent().getParcelableExtra("ALARM_INTENT_TAG");
        if (alarm != null)
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarm);
        initView();
        // The ad loads while the animation plays, and an ad error finishes the screen even
        // mid-animation.
        loadAd();
    }


    private void loadAd() {
        AdManager adManager = AdManager.getInstance();
        adManager.loadNative(this, AdSlotIds.floatBallClean,
                new AdLoadListener() {
                    @Override
                    public void onAdEvent(int slotType, int state, String eventName, AdvertBean advert) {
                        ApiUtil.recordOperation(getApplicationContext(), eventName, advert);
                    }

                    @Override
                    public void onAdReady(int slotType) {
                        adReady = true;
                    }

                    @Override
                    public void onAdError(int slotType, String msg) {
                        finish();
                    }
                });
    }

}
