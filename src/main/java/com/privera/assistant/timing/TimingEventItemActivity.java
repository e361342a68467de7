package com.privera.assistant.timing;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.model.CleanBean;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.DensityUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TimingEventItemActivity extends AppCompatActivity implements View.OnClickListener {
    public static int itemType = -1;
    RelativeLayout contentLayout;
    RelativeLayout goButtonLayout;
    ImageView logoImage;
    TextView titleText;
    TextView subtitleText;
    LinearLayout progressItem;
    LinearLayout progressLayout;
    LottieAnimationView animationView;

    boolean adLoaded = false;
    String eventPrefix = "PhoneSupervise";
    int progressWidth = 360;
    CleanBean cleanBean = null;
    boolean animationFinished = false;

    TimingHandler handler;

    public static int nextItemType(Context context) {
        List<Integer> typeArray = new ArrayList<>();
        typeArray.add(EventTypes.outSpeedUpType);
        typeArray.add(EventTypes.outCpuType);
        typeArray.add(EventTypes.outSavePowerType);

        PrefsHelper sp = new PrefsHelper(context, "OUT_ITEM");
        int currentType = sp.getInt("outType", -1);
        if (currentType == -1) {
            sp.putInt("outType", typeArray.get(0));
            return typeArray.get(0);
        }

        int nextType = -1;
        for (int i = 0; i < typeArray.size(); i++) {
            if (typeArray.get(i) == currentType) {
                if (i == typeArray.size() - 1) {
                    nextType = typeArray.get(0);
                    break;
                } else {
                    nextType = typeArray.get(++i);
                    break;
                }
            }
        }

        if (nextType == -1) {
            nextType = typeArray.get(0);
        }

        sp.putInt("outType", nextType);

        return nextType;
    }

    int percent = 0;

    private float randomPercent() {
        Random rm = new Random();
        int from = 60, to = 95;
        if (itemType == EventTypes.outCpuType) {
            from = 38;
            to = 76;
        }
        percent = rm.nextInt(to - from + 1) + from;
        if (itemType == EventTypes.outCpuType) {
            return percent / 76f;
        }
        return percent / 100f;
    }

    private void openFinishActivity() {
        Intent intent = new Intent(this, TimingEventItemFinshActivity.class);
        startActivity(intent);
    }

    private void showExitAd() {
        contentLayout.setVisibility(View.GONE);
        AdManager.getInstance().loadNative(this, AdSlotIds.outItemCloseNative, new AdLoadListener() {
            @Override
            public void onAdEvent(int adScene, int state, String eventName, AdvertBean advert) {
                ApiUtil.recordOperation(TimingEventItemActivity.this.getApplicationContext(), eventName, advert);
            }

            @Override
            public void onAdReady(int adScene) {
                AdManager.getInstance().showNative(TimingEventItemActivity.this);
            }

            @Override
            public void onAdError(int adScene, String message) {
                itemType = -1;
                TimingEventItemActivity.this.finish();
            }
        });

    }

    private void initViews() {
        setContentView(R.layout.layout_item_new);
        contentLayout = findViewById(R.id.layout_content);
        goButtonLayout = findViewById(R.id.rl_btn_go);
        logoImage = findViewById(R.id.img_item_logo);
        titleText = findViewById(R.id.txt_out_title);
        subtitleText = findViewById(R.id.txt_out_title_sub);
        progressItem = findViewById(R.id.progress_item);
        progressLayout = findViewById(R.id.progress_item_layout);

        animationView = findViewById(R.id.animationView);
        animationView.setVisibility(View.GONE);


        goButtonLayout.setOnClickListener(this);
        findViewById(R.id.img_out_close).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);


        handler = new TimingHandler(this);

        // 进度条布局测量完成后再刷新界面
        progressLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                progressWidth = DensityUtil.px2dip(getApplicationContext(), progressLayout.getMeasuredWidth());

                Message message = Message.obtain();
                message.what = 230;
                handler.sendMessage(message);

                progressLayout.removeOnLayoutChangeListener(this);
            }
        });

        cleanBean = new CleanBean(TimingEventItemActivity.this, itemType);

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.GONE);
                animationFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshUi() {
        TextView btnText = findViewById(R.id.txt_btn_go);
        subtitleText.setVisibility(View.GONE);
        float targetPercent = randomPercent();

        if (itemType == EventTypes.outSpeedUpType) {
            logoImage.setImageDrawable(getDrawable(R.drawable.out_item_ram));
            titleText.setText("手机占用内存已超");
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(percent + "%");
            btnText.setText("立即加速");

            animationView.setAnimation("out_item/out_speedup_data.json");
            animationView.setImageAssetsFolder("out_item/out_speedup_data");
        }

        if (itemType == EventTypes.outCpuType) {
            logoImage.setImageDrawable(getDrawable(R.drawable.out_item_cpu));
            titleText.setText("CPU温度已达");
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(percent + "°C");
            btnText.setText("立即降温");

            animationView.setAnimation("out_item/out_cpu_data.json");
            animationView.setImageAssetsFolder("out_item/out_cpu_data");
        }

        if (itemType == EventTypes.outSavePowerType) {
            logoImage.setImageDrawable(getDrawable(R.drawable.out_item_battary));
            titleText.setText("大量应用正在耗电");
            btnText.setText("立即省电");

            animationView.setAnimation("out_item/out_elesave_data.json");
            animationView.setImageAssetsFolder("out_item/out_elesave_data");
        }

        targetPercent = targetPercent * progressWidth;

        animateWidth(progressItem, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, targetPercent, (getResources().getDisplayMetrics())));

    }


    public void animateValue(int from, int to, ValueAnimator.AnimatorUpdateListener listener, long duration) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(listener);
        anim.start();
    }

    public <V extends View> void animateWidth(V view, int width) {
        animateValue(view.getWidth(), width, animator -> {
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = Integer.valueOf(animator.getAnimatedValue().toString());
            view.setLayoutParams(lp);
        }, 200);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private void loadAd() {
        if (itemType == -1) {
            finish();
            return;
        }
        adTimeoutTimer.start();
        int adId = AdSlotIds.speedUpInterstitial;
        if (itemType == EventTypes.outCpuType) {
            adId = AdSlotIds.coolDownInterstitial;
        }
        if (itemType == EventTypes.outSavePowerType) {
            adId = AdSlotIds.powerSaveInterstitial;
        }
        AdManager.getInstance().loadInterstitial(this, false, adId, new AdLoadListener() {
            @Override
            public void onAdEvent(int adScene, int state, String eventName, AdvertBean advert) {
                ApiUtil.recordOperation(TimingEventItemActivity.this.getApplicationContext(), eventName, advert);
            }

            @Override
            public void onAdReady(int adScene) {
                LogUtil.log("AGAIN", "adLoaded");
                TimingEventItemActivity.this.adLoaded = true;
            }

            @Override
            public void onAdError(int adScene, String message) {
                LogUtil.log("AGAIN", message);
                adTimeoutTimer.cancel();
                TimingEventItemActivity.this.openFinishActivity();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.removeRegisteredName("TimingEventItemActivity");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        animationFinished = false;


        initViews();

        ApiUtil.recordSimpleOperation(getApplicationContext(), eventPrefix + "_show");

        findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (itemType == -1) {
            finish();
        }

    }

    // 广告加载完成且已等待超过3秒后展示，5秒内未展示则直接进入结果页
    CountDownTimer adTimeoutTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tickCount++;
            if (adLoaded && tickCount > 3) {
                adTimeoutTimer.cancel();
                AdManager.getInstance().showInterstitial(TimingEventItemActivity.this);
            }
        }

        @Override
        public void onFinish() {
            LogUtil.log("AGAIN", "显示广告超时0");
            openFinishActivity();
        }
    };

    int tickCount = 0;

    CountDownTimer delayTimer = new CountDownTimer(1 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            loadAd();
        }
    };


    @Override
    protected void onDestroy() {
        delayTimer.cancel();
        adTimeoutTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_btn_go || view.getId() == R.id.root) {
            // Also ignored while the animation still plays, so the clean runs once.
            if (animationFinished || animationView.isAnimating())
                return;
            contentLayout.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            ApiUtil.recordSimpleOperation(getApplicationContext(), eventPrefix + "_click");
            delayTimer.start();
            animationView.playAnimation();

            cleanBean.saveCleanData();
        }
        if (view.getId() == R.id.img_out_close) {
            showExitAd();
        }
    }

    static class TimingHandler extends Handler {
        WeakReference<TimingEventItemActivity> activityRef;

        public TimingHandler(TimingEventItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TimingEventItemActivity activity = activityRef.get();
            if (activity == null) return;
            if (msg.what == 230) {
                activity.refreshUi();
            }
        }
    }
}
