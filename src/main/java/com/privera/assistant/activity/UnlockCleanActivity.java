package com.privera.assistant.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.BaseActivity;
import com.privera.assistant.SYApplication;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.AppInfoUtil;
import com.privera.assistant.util.DensityUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UnlockCleanActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout unlockLayout;

    LottieAnimationView animationView;
    TextView titleText;
    TextView progressText;
    RelativeLayout adLayout;
    RelativeLayout funcLayout;
    RelativeLayout closeLayout;
    UnlockHandler handler;

    int cleanType = 0;
    float adWidth = 0;
    int adTickCount = 0;
    public static boolean isUnlockShowing = false;

    CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            adTickCount++;
        }

        @Override
        public void onFinish() {
        }
    };

    private List<String> buildAnimationResources() {
        List<String> sources = new ArrayList<>();
        if (cleanType == 0) {
            sources.add("unlock_data.json");
            sources.add("unlock_data");
            titleText.setText("手机垃圾清理");
            progressText.setText("正在清理垃圾…");
        }

        if (cleanType == 1) {
            sources.add("unlock_speed.json");
            sources.add("unlock_speed");
            titleText.setText("手机自动优化");
            progressText.setText("强力加速中…");
        }

        if (cleanType == 2) {
            sources.add("unlock_cpu.json");
            sources.add("unlock_cpu");
            titleText.setText("手机快速降温");
            progressText.setText("正在降温中…");
        }

        return sources;
    }

    private void loadAd() {
        adTickCount = 0;
        LogUtil.log("UNLOCK", "initAd:" + adWidth);
        countDownTimer.start();
        AdManager.getInstance().loadBanner(this, false, false, AdSlotIds.unlockFeedSlot, adWidth, new AdLoadListener() {
            @Override
            public void onAdReady(int slot) {
                if (adTickCount > 3) {
                    LogUtil.log("UNLOCK", "ad show timeout0");
                    return;
                }
                AdManager.getInstance().showBanner(UnlockCleanActivity.this);
            }

            @Override
            public void onAdError(int slot, String msg) {

            }

            @Override
            public void onAdEvent(int slot, int state, String key, AdvertBean bean) {
                if (key.contains("show")) {
                    adLayout.setAlpha(1);
                }
                ApiUtil.recordOperation(UnlockCleanActivity.this.getApplicationContext(), key, bean);
            }
        });
    }

    private void dismissUnlock() {
        funcLayout.setVisibility(View.GONE);
        AdManager.getInstance().loadNative(this, AdSlotIds.unlockCloseSlot, new AdLoadListener() {
            @Override
            public void onAdReady(int slot) {
                AdManager.getInstance().showNative(UnlockCleanActivity.this);
            }

            @Override
            public void onAdError(int slot, String msg) {
                UnlockCleanActivity.this.finish();
                //关闭锁屏
                List<String> keys = new ArrayList<>();
                keys.add("LockScreenActivity");
                ActivityStack.finishActivitiesNamed(keys);

                if (ActivityStack.containsRegisteredName("BattaryRechangeAcitity")) {
                    AdLaunchUtil.showBatteryActivity(SYApplication.getAppContext(), true);
                }
                if (ActivityStack.containsRegisteredName("TimingEventItemActivity")) {
                    AdLaunchUtil.showTimingItemActivity(SYApplication.getAppContext(), true);
                }
            }

            @Override
            public void onAdEvent(int slot, int state, String key, AdvertBean bean) {
                ApiUtil.recordOperation(UnlockCleanActivity.this.getApplicationContext(), key, bean);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                ApiUtil.recordSimpleOperation(getApplicationContext(), "lockpopup_close_click");
                dismissUnlock();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        if ((view.getId() == R.id.img_unlock_close) || (view.getId() == R.id.root) || (view.getId() == R.id.rl_unlock_close)) {
            ApiUtil.recordSimpleOperation(getApplicationContext(), "lockpopup_close_click");
            dismissUnlock();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_clean);
        isUnlockShowing = true;

        animationView = findViewById(R.id.animationView);
        unlockLayout = findViewById(R.id.layout_unlock);
        titleText = findViewById(R.id.txt_unlock_title);
        progressText = findViewById(R.id.txt_unlock_progress);
        adLayout = findViewById(R.id.ad_layout);
        funcLayout = findViewById(R.id.layout_func);
        closeLayout = findViewById(R.id.rl_unlock_close);
        closeLayout.setVisibility(View.GONE);
        closeLayout.setOnClickListener(this);

        PrefsHelper prefs = new PrefsHelper(UnlockCleanActivity.this, "UNLOCK_CLEAN");

        // rotate through the three clean types on each show
        cleanType = prefs.getInt("cleanType", 0) + 1;
        if (cleanType > 2) cleanType = 0;
        prefs.putInt("cleanType", cleanType);

        ApiUtil.recordSimpleOperation(getApplicationContext(), "lockpopup_show");

        handler = new UnlockHandler(this);
        unlockLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adWidth = DensityUtil.pxToDp(getApplicationContext(), unlockLayout.getMeasuredWidth());
                LogUtil.log("FINISH_GETW", adWidth + ",WW=" + AppInfoUtil.getScreenWidth(getApplicationContext()) + ",ww2=" + unlockLayout.getMeasuredWidth());
                Message message = Message.obtain();
                message.what = 201;
                handler.sendMessage(message);
                unlockLayout.removeOnLayoutChangeListener(this);
            }
        });

        animationView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (cleanType == 0)
                    progressText.setText("清理完成");

                if (cleanType == 1)
                    progressText.setText("加速成功");

                if (cleanType == 2)
                    progressText.setText("降温成功");
                findViewById(R.id.root).setOnClickListener(UnlockCleanActivity.this);
                findViewById(R.id.img_unlock_close).setOnClickListener(UnlockCleanActivity.this);
                closeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        List<String> source = buildAnimationResources();
        if (source.size() > 1) {
            animationView.setAnimation(source.get(0));
            animationView.setImageAssetsFolder(source.get(1));
            animationView.playAnimation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        isUnlockShowing = false;
    }

    static class UnlockHandler extends Handler {
        WeakReference<UnlockCleanActivity> activityRef;

        public UnlockHandler(UnlockCleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UnlockCleanActivity activity = activityRef.get();
            if (activity == null) {
                LogUtil.log("UNLOCK", "handleMessage null");
                return;
            }
            if (msg.what == 201) {
                LogUtil.log("UNLOCK", "handleMessage:" + msg.what);
                activity.loadAd();
            }
        }
    }
}
