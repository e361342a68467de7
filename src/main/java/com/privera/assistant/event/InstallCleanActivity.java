package com.privera.assistant.event;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.SYApplication;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.AppInfoCache;
import com.privera.assistant.util.DensityUtil;
import com.privera.assistant.util.FormatUtil;
import com.privera.assistant.util.NotificationUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

import java.lang.ref.WeakReference;

/**
 * First popup after an install (eType 0) or uninstall (eType 1). Cleaning plays an animation and
 * adds the app size to a stored total. The result area then shows an embedded ad. Closing moves on
 * to InstallAgainActivity.
 */
public class InstallCleanActivity extends AppCompatActivity {
    RelativeLayout cleanLayout;
    RelativeLayout finishLayout;//展示广告区
    LottieAnimationView cleanAnimation;
    TextView sizeText;
    CleanHandler layoutHandler;
    boolean isAnimating = false;
    boolean adShown = false;
    String statPrefix = "uninstall";
    float adWidth = 340;
    boolean cleanFinished;
    String packageName = "";
    /**
     * -1 marks a missing eType extra.
     */
    int eventType = -1;

    CountDownTimer adTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (adShown) {
                adTimer.cancel();
            }
        }

        @Override
        public void onFinish() {
            cleanLayout.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
            cleanAnimation.setVisibility(View.GONE);
            isAnimating = false;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finishLayout.getLayoutParams();
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
            finishLayout.setLayoutParams(layoutParams);
        }
    };

    /**
     * Width comes from the measured finishLayout, so this must run after layout; CleanHandler
     * calls it then.
     */
    private void loadResultAd() {

        AdManager.getInstance().loadBanner(this,
                false,
                false,
                AdSlotIds.CLEAN_RESULT,
                this.adWidth,
                new AdLoadListener() {
                    @Override
                    public void onAdEvent(int slotType, int state, String eventName, AdvertBean ad) {
                        ApiUtil.recordOperation(getApplicationContext(),eventName,ad);
                        // Only event names containing "show" count as shown. They reveal the
                        // transparent result area.
                        if(eventName.contains("show")) {
                            adShown=true;
                            finishLayout.setAlpha(1);
                        }
                    }

                    @Override
                    public void onAdReady(int slotType) {
                        AdManager.getInstance().showBanner(InstallCleanActivity.this);
                    }

                    @Override
                    public void onAdError(int slotType, String errMsg) {
                        // When the ad fails, the area gets a fixed 250 dp height; at density 3
                        // that is 750 px. It is revealed without the ad.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finishLayout.getLayoutParams();
                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                        finishLayout.setLayoutParams(layoutParams);
                        finishLayout.setAlpha(1);
                    }
                });
    }

    /**
     * Skipped when the package is com.privera.assistant, the same case that gets the "first_"
     * event prefix.
     */
    private void openInstallAgain() {
        if (packageName.equals("com.privera.assistant"))
            return;

        Intent againIntent = new Intent(SYApplication.getInstance(), InstallAgainActivity.class);
        againIntent.putExtra("pName", packageName);
        againIntent.putExtra("eType", eventType);
        // NEW_TASK is required because the start comes from an application context, not an
        // activity.
        againIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        againIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SYApplication.getAppContext().startActivity(againIntent);
    }

    /**
     * Hides every panel so only the exit ad remains. On ad error, the follow-up popup opens and
     * this one closes.
     */
    private void closeWithAd() {
        finishLayout.setVisibility(View.GONE);
        cleanLayout.setVisibility(View.GONE);
        cleanAnimation.setVisibility(View.GONE);

        AdManager.getInstance().loadNative(this,

                AdSlotIds.CLEAN_CLOSE,
                new AdLoadListener() {
                    @Override
                    public void onAdEvent(int slotType, int state, String eventName, AdvertBean ad) {
                        ApiUtil.recordOperation(getApplicationContext(),eventName,ad);
                    }

                    @Override
                    public void onAdReady(int slotType) {
                        AdManager.getInstance().showNative(InstallCleanActivity.this);
                    }

                    @Override
                    public void onAdError(int slotType, String errMsg) {
                        openInstallAgain();
                        finish();

                    }
                });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!isAnimating) {
                return super.dispatchKeyEvent(event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.layout_clean);
        sizeText = findViewById(R.id.txt_clean_size);
        cleanLayout = findViewById(R.id.clean_view);
        finishLayout = findViewById(R.id.clean_finish);
        cleanAnimation = findViewById(R.id.animationView);
        finishLayout.setVisibility(View.GONE);
        cleanAnimation.setVisibility(View.GONE);
        ImageView img = findViewById(R.id.img_logo);
        TextView txt = findViewById(R.id.clean_txt);
        Button btnview = findViewById(R.id.btnClean);
        packageName = getIntent().getStringExtra("pName");

        eventType = getIntent().getIntExtra("eType", -1);

        if (packageName != null) {
            // Only finishes when pName is present but empty, or eType is missing. finish() does
            // not stop the rest of onCreate.
            if (packageName.length() <= 0 || eventType == -1)
                this.finish();
        }

        Drawable drawable = AppInfoCache.getInstance(this).getIcon(packageName);
        String appName = AppInfoCache.getInstance(this).getAppName(packageName);
        Long appSize = AppInfoCache.getInstance(this).getAppSize(packageName);

        // Install events switch the prefix to "install". Uninstall keeps "uninstall".
        if(eventType==0)
        {
            statPrefix = "install";
            if(appName.equals("应用"))
            {
                appName = "新"+appName;
            }
        }

      // Any eventType other than 1 gets the install wording.
      String cleanStr = "「" + appName + "」已安装，建议清理残留安装文件，以释放更多存储空间。";
        if (eventType == 1) {
            cleanStr = "「" + appName + "」已卸载，产生大量垃圾文件，建议立即清理";
        }
         txt.setText(cleanStr);
        img.setImageDrawable(drawable);
        sizeText.setText(FormatUtil.formatSize(appSize) + " 垃圾文件已清理");
        // Gives event names such as "first_install_window_show".
        if (packageName.equals("com.privera.assistant"))
            statPrefix = "first_" + statPrefix;
        ApiUtil.recordSimpleOperation(getApplicationContext(), statPrefix + "_window_show");

        btnview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.GONE);
                // The animator listener below drives everything after this: the back-key block,
                // the size total and the result area.
                cleanAnimation.setVisibility(View.VISIBLE);
                cleanAnimation.playAnimation();
                ApiUtil.recordSimpleOperation(getApplicationContext(), statPrefix + "_animation" + "_show");
            }
        });
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithAd();

            }
        });

        // Swallow taps on the dialog itself so they don't reach the root
        findViewById(R.id.clean_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        layoutHandler = new CleanHandler(this);
        // Once the container is measured, its width in dp sizes the ad
        finishLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adWidth = DensityUtil.pxToDp(getApplicationContext(), finishLayout.getMeasuredWidth());
                Message Handlemsg = Message.obtain();
                Handlemsg.what = 202;
                layoutHandler.sendMessage(Handlemsg);
                finishLayout.removeOnLayoutChangeListener(this);
            }
        });

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstallAgain();
                finish();
            }
        });

        cleanAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks back until the animation ends.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ApiUtil.recordSimpleOperation(getApplicationContext(), statPrefix + "_resultpage" + "_show");
                isAnimating = false;
                cleanFinished = true;
                // Add the cleaned size to the running total
                PrefsHelper prefsHelper = new PrefsHelper(InstallCleanActivity.this, "CLEAN_ACTION");
                // The running total lives in prefs "CLEAN_ACTION" under "clean_allSize". For
                // example, a stored 1000 plus an appSize of 250 stores 1250.
                Long cleanedSize = prefsHelper.getLong("clean_allSize", 0L);
                cleanedSize = cleanedSize + appSize;
                prefsHelper.putLong("clean_allSize", cleanedSize);

                cleanLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
                cleanAnimation.setVisibility(View.GONE);
                // The area stays transparent until an ad show event, or the ad error, sets alpha to 1.
                finishLayout.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        NotificationUtil.showNotification(this);
    }

    /**
     * Weak reference so a pending message cannot keep the activity alive. Message 202 starts the
     * result ad.
     */
    static class CleanHandler extends Handler {
        WeakReference<InstallCleanActivity> activityRef;

        public CleanHandler(InstallCleanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final InstallCleanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 202) {
                activity.loadResultAd();
                return;
            }

        }
    }

}
