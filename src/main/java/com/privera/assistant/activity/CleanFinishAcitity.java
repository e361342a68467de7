/*
 * Shows the result screen after a scan or clean: a headline and a detail line, a banner ad, and
 * shortcut buttons to other cleaning features. onCreate reads the scan type from the intent, fills
 * the result text, closes the cleaning and full-screen video pages by name, and waits for the ad
 * container's first layout before loading the banner. The ad callbacks slide the ad and the lower
 * section up into view. The back key and the back, close and "other" buttons share one exit path;
 * the shared static ScanDataManager.cleanResultPending flag decides whether leaving also stores
 * the result in preferences and may restart MainActivity.
 */
package com.privera.assistant.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.BaseActivity;
import com.privera.assistant.MainActivity;
import com.privera.assistant.NavBarView;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.model.CleanBean;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.AppInfoUtil;
import com.privera.assistant.util.DensityUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.FormatUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.assistant.util.ScanDataManager;
import com.privera.protector.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Result page shown after a scan or clean finishes. The first back or close sets
 * ScanDataManager.cleanResultPending and may reopen MainActivity; any later one just finishes.
 */
public class CleanFinishAcitity extends BaseActivity implements View.OnClickListener {
    /**
     * Headline block that slides up once the Lottie animation ends.
     */
    RelativeLayout finishLayout;
    RelativeLayout adLayout;
    /**
     * Shortcut list; it starts at alpha 0 and only becomes visible through the ad callbacks'
     * fade-in.
     */
    LinearLayout itemsLayout;
    /**
     * Also a click target routed through the exit path in onClick; starts at alpha 0 like the
     * shortcut list.
     */
    RelativeLayout otherButtonLayout;
    NavBarView navBar;
    TextView cleanSizeText;
    /**
     * Each shortcut stays GONE unless its CleanBean reports isCanClean() in bindViews.
     */
    RelativeLayout btnClean, btnWechat, btnSpeedup, btnVirus, btnCool;

    LottieAnimationView animationView;
    /**
     * Intent extra "type", 0 when missing; 0 hides the shortcut list and shows the other-button
     * layout instead.
     */
    int scanType = 0;
    /**
     * Intent extra "notify_type", -1 when missing; saved to preferences on the first exit.
     */
    int notifyType = -1;
    /**
     * When true, the fixed message from getResultMessage is shown instead of the generated
     * figures.
     */
    boolean isClean = false;
    /**
     * Ad container width in dp, set on its first layout and passed to loadBanner.
     */
    float adWidth = 0;
    FinishHandler handler;
    /**
     * Set once a "show" ad event arrives.
     */
    boolean adShown;
    /**
     * Counts the ticks of countDownTimer, which starts when loadAd runs.
     */
    int tickCount = 0;
    /**
     * Four-second timer that ticks once a second; cancelled in onDestroy so it cannot keep ticking
     * after the page is gone.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 4, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tickCount++;
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive;
     * message 200 is the only one acted on, and it triggers loadAd.
     */
    static class FinishHandler extends Handler {
        WeakReference<CleanFinishAcitity> activityRef;

        public FinishHandler(CleanFinishAcitity me) {
            activityRef = new WeakReference<>(me);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected when the message arrives; in that case the
            // message is logged and dropped.
            CleanFinishAcitity me = activityRef.get();
            if (me == null) {
                LogUtil.log("FINISH", "handleMessage null");
                return;
            }
            if (msg.what == 200) {
                LogUtil.log("FINISH", "handleMessage:" + msg.what);
                me.loadAd();
            }
        }
    }


    /**
     * Starts the timer and requests a banner sized to adWidth. Each callback ends by revealing the
     * lower section: the shortcut list when scanType is not 0, otherwise the other-button layout.
     * If no event with a "show" key and no error ever arrives, both stay at the alpha 0 set in
     * onCreate.
     */
    private void loadAd() {
        LogUtil.log("FINISH", "initAd:" + adWidth);
        countDownTimer.start();
        // isAdType() and isClean are passed along with the slot chosen for this scan type; the
        // listener receives every ad event.
        AdManager.getInstance().loadBanner(this, isAdType(), isClean, AdSlotIds.resultBannerSlot(scanType), adWidth, new AdLoadListener() {
            @Override
            public void onAdEvent(int adScene, int state, String key, AdvertBean advert) {
                ApiUtil.recordOperation(getApplicationContext(), key, advert);
                // Every event is recorded, but only keys containing "show" start the reveal
                // animations.
                if (key.contains("show")) {
                    adShown = true;
                    float barHeight = DensityUtil.px2dp(getApplicationContext(), navBar.getMeasuredHeight());
                    float subHeight = DensityUtil.px2dp(getApplicationContext(), finishLayout.getMeasuredHeight());
                    float screenHeightDp = DensityUtil.px2dp(getApplicationContext(), AppInfoUtil.getScreenHeight(getApplicationContext()));
                    // Target offset is half the screen height in dp, negated; for an 800 dp screen
                    // this gives -400, and the animations below end at 50 + (-400) = -350.
                    float halfScreenOffset = screenHeightDp / 2 * (-1);
                    AnimatorSet darkSet = new AnimatorSet();
                    // The ad container fades from 0 to 1 while moving up, with both animators
                    // running together for 800 ms.
                    ObjectAnimator landscapeAnimator = ObjectAnimator.ofFloat(adLayout, "translationY", new float[]{0f, 50 + halfScreenOffset});
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(adLayout, "alpha", new float[]{0f, 1f});
                    landscapeAnimator.setDuration(800);
                    alphaAnimator.setDuration(800);
                    darkSet.play(landscapeAnimator).with(alphaAnimator);
                    darkSet.start();
                    // Same branch as in onAdError: a non-zero type reveals the shortcut list and
                    // records that it was shown, while type 0 reveals the other-button layout.
                    if (scanType != 0) {
                        ApiUtil.recordSimpleOperation(getApplicationContext(), "result_FunctionList_show");
                        AnimatorSet darkSet2 = new AnimatorSet();
                        ObjectAnimator landscapeAnimator2 = ObjectAnimator.ofFloat(itemsLayout, "translationY", new float[]{0f, 50 + halfScreenOffset});
                        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(itemsLayout, "alpha", new float[]{0f, 1f});
                        landscapeAnimator2.setDuration(800);
                        alphaAnimator2.setDuration(800);
                        darkSet2.play(landscapeAnimator2).with(alphaAnimator2);
                        darkSet2.start();
                    } else {
                        AnimatorSet darkSet2 = new AnimatorSet();
                        ObjectAnimator landscapeAnimator2 = ObjectAnimator.ofFloat(otherButtonLayout, "translationY", new float[]{0f, 50 + halfScreenOffset});
                        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(otherButtonLayout, "alpha", new float[]{0f, 1f});
                        landscapeAnimator2.setDuration(800);
                        alphaAnimator2.setDuration(800);
                        darkSet2.play(landscapeAnimator2).with(alphaAnimator2);
                        darkSet2.start();
                    }

                }

            }

            @Override
            public void onAdReady(int adScene) {
                // Once the banner is ready, it is shown right away for this activity.
                AdManager.getInstance().showBanner(CleanFinishAcitity.this);
            }

            @Override
            public void onAdError(int adScene, String msg) {
                // On failure the ad container is hidden and collapsed, so only the lower section
                // slides in, with the same offset and 800 ms timing as the success path.
                adLayout.setAlpha(0);
                adLayout.setVisibility(View.GONE);
                float screenHeightDp = DensityUtil.px2dp(getApplicationContext(), AppInfoUtil.getScreenHeight(getApplicationContext()));
                float halfScreenOffset = screenHeightDp / 2 * (-1);
                if (scanType != 0) {
                    ApiUtil.recordSimpleOperation(getApplicationContext(), "result_FunctionList_show");
                    AnimatorSet darkSet2 = new AnimatorSet();
                    ObjectAnimator landscapeAnimator2 = ObjectAnimator.ofFloat(itemsLayout, "translationY", new float[]{0f, 50 + halfScreenOffset});
                    ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(itemsLayout, "alpha", new float[]{0f, 1f});
                    landscapeAnimator2.setDuration(800);
                    alphaAnimator2.setDuration(800);
                    darkSet2.play(landscapeAnimator2).with(alphaAnimator2);
                    darkSet2.start();
                } else {
                    AnimatorSet darkSet2 = new AnimatorSet();
                    ObjectAnimator landscapeAnimator2 = ObjectAnimator.ofFloat(otherButtonLayout, "translationY", new float[]{0f, 50 + halfScreenOffset});
                    ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(otherButtonLayout, "alpha", new float[]{0f, 1f});
                    landscapeAnimator2.setDuration(800);
                    alphaAnimator2.setDuration(800);
                    darkSet2.play(landscapeAnimator2).with(alphaAnimator2);
                    darkSet2.start();
                }
            }
        });
    }

    /**
     * Fills the headline and detail text for the scan type. Each group of types makes its own
     * random pick within a fixed range. Clean-style types and deep clean also add their size to
     * the running total "clean_allSize" in the "CLEAN_ACTION" preferences. Types that match no
     * branch leave the layout's text unchanged.
     */
    private void showCleanResult() {
        TextView resultOK = findViewById(R.id.txt_clean_ok);
        TextView resultDesc = findViewById(R.id.txt_clean_desc);
        if (scanType == EventTypes.cleanGarbageType
                || scanType == EventTypes.phoneRamType
                || scanType == EventTypes.speedUpType
                || scanType == EventTypes.wechatCleanType
                || scanType == EventTypes.shortVideoCleanType
                || scanType == EventTypes.imageCleanType
                || scanType == EventTypes.qqCleanType
        ) {
            // Range bounds are in bytes: 100 MiB = 104857600 and 1234 MiB = 1293942784, both well
            // within int.
            Integer minSize = 100 * 1024 * 1024;
            Integer maxSize = 1234 * 1024 * 1024;
            // nextInt(1189085185) returns 0..1189085184; adding the minimum gives a size from
            // 104857600 to 1293942784 inclusive.
            long totalSize = new Random().nextInt(maxSize - minSize + 1) + minSize;
            // Garbage clean replaces the random pick with the size stored by ScanDataManager.
            if (scanType == EventTypes.cleanGarbageType) {
                totalSize = ScanDataManager.getInstance(getApplicationContext()).getDataSize();
                LogUtil.log("FFFNNIISSHH", scanType + "," + totalSize);
            }
            String unit = "垃圾";
            if (scanType == EventTypes.speedUpType || scanType == EventTypes.phoneRamType) {
                unit = "内存";
            }
            resultOK.setText(Html.fromHtml("本次共清理<font color=\"#28EFCD\">" + FormatUtil.formatSize(totalSize) + "</font>" + unit));
            // nextInt(21) + 10 gives a percentage from 10 to 30 inclusive.
            int speedPercent = new Random().nextInt(30 - 10 + 1) + 10;
            if (scanType == EventTypes.shortVideoCleanType
                    || scanType == EventTypes.imageCleanType
                    || scanType == EventTypes.qqCleanType) {
                resultDesc.setText("手机运行更流畅了~");
            } else {
                if (scanType == EventTypes.wechatCleanType) {
                    resultDesc.setText("微信聊天流畅度提升" + speedPercent + "%");
                } else {
                    resultDesc.setText("加速后提升" + speedPercent + "%运行速度");
                }

            }
            // Overrides the detail text set just above, but only for garbage clean.
            if (scanType == EventTypes.cleanGarbageType) {
                resultDesc.setText("再去试试其他功能优化手机吧~");
            }
            // 保存 本次清理的 总大小
            PrefsHelper prefs = new PrefsHelper(this, "CLEAN_ACTION");
            // Adds this run's size to the stored total, which starts at 0 when the key is absent.
            long allSize = prefs.getLong("clean_allSize", 0L);
            allSize = allSize + totalSize;
            prefs.putLong("clean_allSize", allSize);
        }
        if (scanType == EventTypes.deepCleanType) {
            // Deep clean uses a smaller range: 52428800 to 104857600 bytes (50 to 100 MiB).
            Integer minSize = 50 * 1024 * 1024;
            Integer maxSize = 100 * 1024 * 1024;
            long totalSize = new Random().nextInt(maxSize - minSize + 1) + minSize;
            resultOK.setText(Html.fromHtml("本次共清理<font color=\"#28EFCD\">" + FormatUtil.formatSize(totalSize) + "</font>顽固垃圾"));
            resultDesc.setText("手机运行更流畅了~");
            // 保存 本次清理的 总大小
            PrefsHelper prefs = new PrefsHelper(this, "CLEAN_ACTION");
            long allSize = prefs.getLong("clean_allSize", 0L);
            allSize = allSize + totalSize;
            prefs.putLong("clean_allSize", allSize);
        }
        if (scanType == EventTypes.cpuTempType || scanType == EventTypes.tempDownType) {
            Integer minSize = 2;
            Integer maxSize = 8;
            // nextInt(7) + 2 gives a drop of 2 to 8 degrees inclusive; temperature results are not
            // added to the stored total.
            long tempDrop = new Random().nextInt(maxSize - minSize + 1) + minSize;
            resultOK.setText(Html.fromHtml("手机温度降低<font color=\"#28EFCD\">" + tempDrop + "℃</font>"));
            resultDesc.setText("约在3分钟后降温");
        }
        if (scanType == EventTypes.standbyTimeType || scanType == EventTypes.elecSaveType) {
            Integer minSize = 20;
            Integer maxSize = 30;
            // nextInt(11) + 20 gives 20 to 30 minutes inclusive.
            int minutesGained = new Random().nextInt(maxSize - minSize + 1) + minSize;
            resultOK.setText("手机续航提升");
            resultDesc.setText("优化后续航提升" + minutesGained + "分钟");
        }
        if (scanType == EventTypes.netSpeedUpType) {
            Integer minSize = 20;
            Integer maxSize = 100;
            // nextInt(81) + 20 gives a percentage from 20 to 100 inclusive.
            int speedPercent = new Random().nextInt(maxSize - minSize + 1) + minSize;
            resultOK.setText("手机网速已经提升了");
            resultDesc.setText("网速提升" + speedPercent + "%");
        }
        // Virus and detection results use fixed text with no random values.
        if (scanType == EventTypes.virusType) {
            resultOK.setText("无手机病毒");
            resultDesc.setText("手机防御保护中");
        }
        if (scanType == EventTypes.detectionType) {
            resultOK.setText("当前手机安全");
            resultDesc.setText("手机保护中");
        }

    }

    /**
     * Used when isClean is true: the headline comes from getResultMessage, the detail line is
     * cleared, and nothing is added to the stored total.
     */
    private void showDefaultResult() {
        TextView resultOK = findViewById(R.id.txt_clean_ok);
        resultOK.setText(getResultMessage());
        TextView resultDesc = findViewById(R.id.txt_clean_desc);
        resultDesc.setText("");
    }

    /**
     * True only for scan types 1, 2 and 3; the value is passed as-is to loadBanner.
     */
    private boolean isAdType() {
        return scanType == 1 || scanType == 2 || scanType == 3;
    }

    /**
     * Checks run in order with no early return, so the last matching check sets the text; a type
     * that matches none keeps the opening default.
     */
    private String getResultMessage() {
        String txt = "已经完成清理";
        if (scanType == EventTypes.cleanGarbageType || scanType == EventTypes.deepCleanType) {
            txt = "手机已经清理的很干净啦";
        }
        if (scanType == EventTypes.speedUpType || scanType == EventTypes.phoneRamType) {
            txt = "加速已至最佳状态";
        }
        if (scanType == EventTypes.wechatCleanType) {
            txt = "微信没有多余的垃圾了";
        }
        if (scanType == EventTypes.cpuTempType || scanType == EventTypes.tempDownType) {
            txt = "手机温度已经降低啦";
        }
        if (scanType == EventTypes.standbyTimeType || scanType == EventTypes.elecSaveType) {
            txt = "手机续航已经提升了";
        }
        if (scanType == EventTypes.netSpeedUpType) {
            txt = "手机网速已经提升了";
        }
        if (scanType == EventTypes.virusType) {
            txt = "没有检测到手机病毒";
        }
        if (scanType == EventTypes.detectionType) {
            txt = "没有检测到账号风险";
        }
        if (scanType == EventTypes.shortVideoCleanType
                || scanType == EventTypes.imageCleanType
                || scanType == EventTypes.qqCleanType) {
            txt = "已经清理的很干净啦~";
        }
        return txt;
    }

    /**
     * Hides all five shortcuts, then shows each one whose CleanBean for the matching type reports
     * isCanClean(). When none qualify, the list stays empty but is still faded in later by the ad
     * callbacks.
     */
    private void bindViews() {
        CleanBean cleanBean = new CleanBean(this, EventTypes.cleanGarbageType);
        CleanBean speedupBean = new CleanBean(this, EventTypes.phoneRamType);
        CleanBean coolBean = new CleanBean(this, EventTypes.cpuTempType);
        CleanBean wechatBean = new CleanBean(this, EventTypes.wechatCleanType);
        CleanBean virusBean = new CleanBean(this, EventTypes.virusType);
        // 默认全部隐藏
        btnClean.setVisibility(View.GONE);
        btnWechat.setVisibility(View.GONE);
        btnSpeedup.setVisibility(View.GONE);
        btnVirus.setVisibility(View.GONE);
        btnCool.setVisibility(View.GONE);

        // The garbage shortcut also shows the size ScanDataManager currently holds as waiting to
        // be cleaned.
        if (cleanBean.isCanClean()) {
            long dataSize = ScanDataManager.getInstance(getApplicationContext()).getDataSize();
            cleanSizeText.setText(FormatUtil.formatSize(dataSize) + "垃圾未清理");
            btnClean.setVisibility(View.VISIBLE);
        }
        if (speedupBean.isCanClean()) {
            btnSpeedup.setVisibility(View.VISIBLE);
        }
        if (coolBean.isCanClean()) {
            btnCool.setVisibility(View.VISIBLE);
        }
        if (wechatBean.isCanClean()) {
            btnWechat.setVisibility(View.VISIBLE);
        }
        if (virusBean.isCanClean()) {
            btnVirus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the back key on every action except ACTION_UP, so one press is acted on as it goes
     * down. It mirrors the exit path in onClick, so changes to one must be made in the other.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // 返回 按钮事件
        if ((code == KeyEvent.KEYCODE_BACK) && (event.getAction() != KeyEvent.ACTION_UP)) {
            LogUtil.log("FINSIH2", "onClick");
            // If the flag is already set, the page only closes, and the event is still passed on
            // to the superclass.
            if (ScanDataManager.cleanResultPending) {
                finish();
                return super.dispatchKeyEvent(event);
            }
            // The flag is static and set before anything is saved; the shown code never clears it,
            // so only the first exit takes the full path.
            ScanDataManager.cleanResultPending = true;
            LogUtil.log("FINSIH2", "onClick=" + ScanDataManager.cleanResultPending);
            // 设置 通知结果
            PrefsHelper prefs = new PrefsHelper(CleanFinishAcitity.this, "CLEAN_ACTION");
            prefs.putInt("scanType", scanType);
            prefs.putInt("notify_type", notifyType);
            List<String> activityNamesMain = new ArrayList<>();
            activityNamesMain.add("MainActivity");
            // Counts open activities named MainActivity.
            int mainCount = ActivityStack.countActivitiesNamed(activityNamesMain);
            // With no MainActivity open, or AdLaunchUtil.hasPendingFinish set, any MainActivity
            // instances are finished and a new one started; the pending flag is cleared so the
            // next exit does not repeat the restart.
            if (mainCount == 0 || AdLaunchUtil.hasPendingFinish) {
                ActivityStack.finishActivitiesNamed(activityNamesMain);
                AdLaunchUtil.hasPendingFinish = false;
                Intent intent = new Intent(CleanFinishAcitity.this, MainActivity.class);
                startActivity(intent);
            }
            // Returning true consumes the key, so the superclass back handling does not also run.
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back, close and the other-button layout share the exit path described for dispatchKeyEvent.
     * Any other clicked view records a function-list click, then opens the matching shortcut.
     */
    @Override
    public void onClick(View view) {
        // action_close is included even though onCreate hides the close button on the nav bar.
        if ((view.getId() == R.id.action_back) || (view.getId() == R.id.action_close) || (view.getId() == R.id.layout_btn_other)) {
            // A second exit after the flag is set only finishes this page, with no preference
            // writes or restart.
            if (ScanDataManager.cleanResultPending) {
                finish();
                return;
            }
            ScanDataManager.cleanResultPending = true;
            // 设置 通知结果
            PrefsHelper prefs = new PrefsHelper(CleanFinishAcitity.this, "CLEAN_ACTION");
            prefs.putInt("scanType", scanType);
            prefs.putInt("notify_type", notifyType);
            List<String> activityNamesMain = new ArrayList<>();
            activityNamesMain.add("MainActivity");
            int mainCount = ActivityStack.countActivitiesNamed(activityNamesMain);
            LogUtil.log("FINSIH1", "onClick=" + ScanDataManager.cleanResultPending + ",count=" + mainCount);
            // Same restart rule as the back key: restart when no MainActivity is open or a pending
            // finish is flagged.
            if (mainCount == 0 || AdLaunchUtil.hasPendingFinish) {
                ActivityStack.finishActivitiesNamed(activityNamesMain);
                AdLaunchUtil.hasPendingFinish = false;
                Intent intent = new Intent(CleanFinishAcitity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            // Recorded before the ID checks, so it is logged for any view that is not an exit
            // control.
            ApiUtil.recordSimpleOperation(getApplicationContext(), "result_FunctionList_click");
            if (view.getId() == R.id.rl_btn_clean) {
                Intent intent = new Intent(getApplicationContext(), CleanActivity.class);
                // Each shortcut opens CleanActivity with its own EventTypes type and a
                // data size of 0, then closes this page.
                intent.putExtra("type", EventTypes.cleanGarbageType);
                intent.putExtra("datasize", 0);
                startActivity(intent);
                finish();
            }
            if (view.getId() == R.id.rl_btn_wechat) {
                Intent intent = new Intent(getApplicationContext(), CleanActivity.class);
                intent.putExtra("type", EventTypes.wechatCleanType);
                intent.putExtra("datasize", 0);
                startActivity(intent);
                finish();
            }
            if (view.getId() == R.id.rl_btn_speedup) {
                Intent intent = new Intent(getApplicationContext(), CleanActivity.class);
                intent.putExtra("type", EventTypes.phoneRamType);
                intent.putExtra("datasize", 0);
                startActivity(intent);
                finish();
            }
            if (view.getId() == R.id.rl_btn_virus) {
                Intent intent = new Intent(getApplicationContext(), CleanActivity.class);
                intent.putExtra("type", EventTypes.virusType);
                intent.putExtra("datasize", 0);
                startActivity(intent);
                finish();
            }
            if (view.getId() == R.id.rl_btn_cool) {
                Intent intent = new Intent(getApplicationContext(), CleanActivity.class);
                intent.putExtra("type", EventTypes.cpuTempType);
                intent.putExtra("datasize", 0);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Reads the extras, wires the views, and chooses which result text to show. It closes the
     * pages that led here, stores the clean data, and fills the shortcuts. Ad loading waits for
     * the ad container's first layout, and the headline slides up when the Lottie animation ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleanfinish);
        // Defaults: type 0, isClean false, notify_type -1.
        scanType = getIntent().getIntExtra("type", 0);
        isClean = getIntent().getBooleanExtra("isClean", false);
        notifyType = getIntent().getIntExtra("notify_type", -1);
        finishLayout = findViewById(R.id.layout_finish);
        animationView = findViewById(R.id.animationCleanView);
        adLayout = findViewById(R.id.ad_layout);
        itemsLayout = findViewById(R.id.layout_items);
        otherButtonLayout = findViewById(R.id.layout_btn_other);
        btnClean = findViewById(R.id.rl_btn_clean);
        btnWechat = findViewById(R.id.rl_btn_wechat);
        btnSpeedup = findViewById(R.id.rl_btn_speedup);
        btnVirus = findViewById(R.id.rl_btn_virus);
        btnCool = findViewById(R.id.rl_btn_cool);
        cleanSizeText = findViewById(R.id.txt_willcleansize);
        btnClean.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnSpeedup.setOnClickListener(this);
        btnVirus.setOnClickListener(this);
        btnCool.setOnClickListener(this);
        findViewById(R.id.img_clean_finish_bg).setBackgroundResource(R.drawable.cleanfinish_bg);
        navBar = findViewById(R.id.nav_bar);
        navBar.setNavTitleTwo(EventTypes.getTypeTitle(scanType));
        navBar.setBackVisible(true);
        navBar.setCloseVisible(false);
        navBar.clearBackground();
        navBar.setBackListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
        otherButtonLayout.setOnClickListener(this);
        LogUtil.log("FINISH", "notify_type=" + notifyType);
        // Both lower sections start fully transparent; only the ad callbacks' fade-in makes them
        // visible.
        itemsLayout.setAlpha(0);
        otherButtonLayout.setAlpha(0);
        // Type 0 removes the shortcut list from layout entirely; the other-button layout is
        // revealed instead.
        if (scanType == 0) {
            itemsLayout.setVisibility(View.GONE);
        }
        // isClean picks the fixed message; otherwise the generated figures are shown.
        if (isClean) {
            showDefaultResult();
        } else {
            showCleanResult();
        }
        // Finishes the cleaning page and the two full-screen video pages by class name, so going
        // back from here does not return to them.
        List<String> activityNamesFullscreen = new ArrayList<>();
        activityNamesFullscreen.add("CleanActivity");
        activityNamesFullscreen.add("TTFullScreenExpressVideoActivity");
        activityNamesFullscreen.add("TTRewardExpressVideoActivity");
        ActivityStack.finishActivitiesNamed(activityNamesFullscreen);
        // Stores clean data for this scan type before bindViews reads ScanDataManager to decide on
        // and label the garbage shortcut.
        ScanDataManager.getInstance(getApplicationContext()).saveCleanData(scanType);
        bindViews();
        // Assigned before the layout listener is added, so it is set by the time onLayoutChange
        // posts to it.
        handler = new FinishHandler(this);
        // 广告位宽度确定后再加载广告
        adLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Measured width converted to dp; this is the value loadBanner later receives.
                adWidth = DensityUtil.px2dp(getApplicationContext(), adLayout.getMeasuredWidth());
                LogUtil.log("FINISH_GETW", adWidth + ",WW=" + AppInfoUtil.getScreenWidth(getApplicationContext()) + ",ww2=" + adLayout.getMeasuredWidth() + ",HH2=" + DensityUtil.px2dp(getApplicationContext(), AppInfoUtil.getScreenHeight(getApplicationContext())));
                Message hmsg = Message.obtain();
                hmsg.what = 200;
                handler.sendMessage(hmsg);
                // Removing the listener after the first layout means only one message 200 is sent,
                // so loadAd runs once; posting through the handler moves it out of the layout
                // callback.
                adLayout.removeOnLayoutChangeListener(this);
            }
        });
        // Records the page-view event derived from scan type and isClean.
        String eventName = EventTypes.getEventName(scanType, isClean, true, false);
        ApiUtil.recordSimpleOperation(this, eventName);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                float barHeight = DensityUtil.px2dp(getApplicationContext(), navBar.getMeasuredHeight());
                float subHeight = DensityUtil.px2dp(getApplicationContext(), finishLayout.getMeasuredHeight());
                float screenHeightDp = DensityUtil.px2dp(getApplicationContext(), AppInfoUtil.getScreenHeight(getApplicationContext()));
                // Same offset formula as the ad animations: for an 800 dp screen the headline ends
                // at 50 - 400 = -350.
                float halfScreenOffset = screenHeightDp / 2 * (-1);
                LogUtil.log("FINISH_GETW", "barHeight=" + barHeight + ",subHeight=" + subHeight + ",sheight=" + screenHeightDp + ",yuheight=" + halfScreenOffset);
                AnimatorSet darkSet = new AnimatorSet();
                ObjectAnimator landscapeAnimator = ObjectAnimator.ofFloat(finishLayout, "translationY", new float[]{0f, 50 + halfScreenOffset});
                // Alpha goes from 1 to 1, so the headline stays fully opaque while it moves for
                // 500 ms.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(finishLayout, "alpha", new float[]{1f, 1f});
                landscapeAnimator.setDuration(500);
                alphaAnimator.setDuration(500);
                darkSet.play(landscapeAnimator).with(alphaAnimator);
                darkSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The listener is attached before playback starts, so the end callback is received.
        animationView.playAnimation();
    }

    /**
     * Cancels the countdown timer when the page is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
