package com.privera.assistant.event;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.AppInfoCache;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.NotificationUtil;
import com.privera.protector.R;

/**
 * Popup shown after a package event. eType 0 selects the security-scan variant and any other value
 * the cleanup variant. The button plays a progress animation, then a result ad is tried before
 * InstallAgainFinishActivity opens.
 */
public class InstallAgainActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout againLayout;
    ImageView logoImage;
    TextView titleText;
    View cleanStateView;//清理的状态
    View securityStateView;//安全扫描的状态
    RelativeLayout cleanButton;
    ImageView closeImage;
    LottieAnimationView buttonAnimation;
    RelativeLayout progressLayout;//进度界面
    TextView progressText;//进度提示
    LottieAnimationView progressAnimation;//进度动画效果
    int eventType = 0;
    boolean isAnimating = false;
    boolean adLoaded = false;
    String statPrefix = "UninstallDeepClean";
    /**
     * Static so other classes can read which variant is on screen. InstallAgainFinishActivity
     * resets it to -1 when it is created.
     */
    public static int currentEventType = -1;


    // Shows the ad once it has loaded, or moves on to the result page after the timeout
    CountDownTimer adTimeoutTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // CountDownTimer ticks once at start and then about every second until 5 s. Cancelling
            // before showing the ad stops a later tick, or onFinish, from acting again.
            if(adLoaded)
            {
                adTimeoutTimer.cancel();
                AdManager.getInstance().showInterstitial(InstallAgainActivity.this);
            }
        }

        @Override
        public void onFinish() {
            LogUtil.log("AGAIN","显示广告超时0");
                // Runs when no tick saw adLoaded within the 5 s window.
                openFinishPage();
        }
    };

    /**
     * The progress screen stays for a fixed 2 s whatever the animation length. Only after that is
     * the result ad requested.
     */
    CountDownTimer progressTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isAnimating=false;
            loadResultAd();
        }
    };
    private void openFinishPage() {
        // The event name depends on the variant: "result_SafeScan_show" for eType 0,
        // "result_UninstallDeepClean_show" otherwise.
        ApiUtil.recordSimpleOperation(getApplicationContext(), "result_" + statPrefix+"_"+"show");
        Intent FinishAct = new Intent(InstallAgainActivity.this,InstallAgainFinishActivity.class);
        FinishAct.putExtra("eType",eventType);
        startActivity(FinishAct);
    }

    /**
     * Reads eventType, so it must run after initContent has parsed the intent.
     */
    private void initAnimations() {
        buttonAnimation.setAnimation("install_again_btn.json");
        buttonAnimation.setImageAssetsFolder("install_again_btn");
        buttonAnimation.playAnimation();
        if (eventType == 0) {
            progressAnimation.setAnimation("install_again_security.json");
            progressAnimation.setImageAssetsFolder("install_again_security");
        } else {
            progressAnimation.setAnimation("install_again_clean.json");
            progressAnimation.setImageAssetsFolder("install_again_clean");
        }

    }

    private void initContent() {
        TextView txt = findViewById(R.id.txt_install_again_btn);
        String pName = getIntent().getStringExtra("pName");
        // -1 means the extra was absent.
        eventType = getIntent().getIntExtra("eType", -1);
        currentEventType = eventType;
        // Only finishes when pName is present but empty, or eType is missing. finish() does not
        // return early, so the rest of this method still runs.
        if (pName != null) {
            if (pName.length() <= 0 || eventType == -1)
                this.finish();
        }
        Drawable drawable = AppInfoCache.getInstance(this).getIcon(pName);
        logoImage.setImageDrawable(drawable);

        // Variant 0 switches statPrefix to "SafeScan". Other values keep "UninstallDeepClean".
        if (eventType == 0) {
            statPrefix = "SafeScan";
            titleText.setText("发现新安装应用");
            cleanStateView.setVisibility(View.GONE);
            securityStateView.setVisibility(View.VISIBLE);
            txt.setText("立即扫描");
            progressText.setText("新应用风险扫描中…");
        } else {
            titleText.setText("发现应用卸载残留");
            cleanStateView.setVisibility(View.VISIBLE);
            securityStateView.setVisibility(View.GONE);
            txt.setText("立即清理");
            progressText.setText("应用卸载残留清理中…");
        }
    }

    private void initViews() {
        setContentView(R.layout.layout_clean_again);
        againLayout = findViewById(R.id.layout_install_again);
        logoImage = findViewById(R.id.img_logo);
        titleText = findViewById(R.id.txt_again_title);
        cleanStateView = findViewById(R.id.view_again_clean);
        securityStateView = findViewById(R.id.view_again_security);
        cleanButton = findViewById(R.id.btnClean);
        closeImage = findViewById(R.id.img_install_again_close);
        buttonAnimation = findViewById(R.id.animatBtn);
        progressLayout = findViewById(R.id.layout_install_progress);
        progressText = findViewById(R.id.txt_install_progress);
        progressAnimation = findViewById(R.id.animationView);

        closeImage.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        progressLayout.setVisibility(View.GONE);
        // Order matters: initContent sets eventType, which initAnimations uses to pick its assets.
        initContent();
        initAnimations();
    }

    private void loadResultAd() {
        // Started before the request, so the 5 s timeout counts from the load call.
        adTimeoutTimer.start();
        AdManager.getInstance().loadInterstitial(this, false, AdSlotIds.AGAIN_RESULT, new AdLoadListener() {
            @Override
            public void onAdEvent(int slotType, int state, String eventName, AdvertBean ad) {
                ApiUtil.recordOperation(getApplicationContext(),eventName,ad);
            }

            @Override
            public void onAdReady(int slotType) {
                LogUtil.log("AGAIN","adLoaded");
               // This flag is what adTimeoutTimer polls before showing the preloaded ad.
               adLoaded = true;
            }

            @Override
            public void onAdError(int slotType, String errMsg) {
                LogUtil.log("AGAIN",errMsg);
               adTimeoutTimer.cancel();
               openFinishPage();
            }
        });
    }

    /**
     * Hides both panels so only the exit ad remains. If the ad fails, the activity simply
     * finishes.
     */
    private void closeWithAd() {
        progressLayout.setVisibility(View.GONE);
        againLayout.setVisibility(View.GONE);
        AdManager.getInstance().loadNative(this,
                AdSlotIds.AGAIN_CLOSE,
                new AdLoadListener() {
                    @Override
                    public void onAdEvent(int slotType, int state, String eventName, AdvertBean ad) {
                        ApiUtil.recordOperation(getApplicationContext(),eventName,ad);
                    }

                    @Override
                    public void onAdReady(int slotType) {
                        AdManager.getInstance().showNative(InstallAgainActivity.this);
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
            // Back is swallowed while isAnimating is true.
            if (!isAnimating) {
                return super.dispatchKeyEvent(event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnClean) {
            isAnimating = true;
            againLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressAnimation.playAnimation();
            ApiUtil.recordSimpleOperation(getApplicationContext(), statPrefix+"_click");
            ApiUtil.recordSimpleOperation(getApplicationContext(), statPrefix+"Animation_show");
            // The result flow continues from progressTimer.onFinish, not from the animation
            // itself.
            progressTimer.start();
        }
        if (view.getId() == R.id.img_install_again_close) {
            isAnimating=false;
            againLayout.setVisibility(View.GONE);
            ApiUtil.recordSimpleOperation(getApplicationContext(), statPrefix+"Close_click");
            closeWithAd();
        }
    }

    @Override
    protected void onDestroy() {
        progressTimer.cancel();
        adTimeoutTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are applied only from API 22 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        initViews();
        // initViews has already set statPrefix, so this sends "SafeScan_show" or
        // "UninstallDeepClean_show".
        ApiUtil.recordSimpleOperation(getApplicationContext(), statPrefix+"_show");
        // A tap outside the dialog closes it through the exit-ad path.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithAd();
            }
        });

        // Swallow taps on the dialog itself so they don't reach the root
        findViewById(R.id.layout_install_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        NotificationUtil.showNotification(this);
    }


}
