/*
 * Plays a cleaning screen for the clean type in the intent's "type" extra, then opens
 * CleanFinishAcitity with that type and notify_type. onCreate reads the extras, lets bindViews
 * pick views by type, requests an interstitial unless the type is deep clean, and plays a Lottie
 * animation chosen by type. Garbage cleaning runs a byte counter and scanTimer. Other types reach
 * finishTimer through message 102, posted when the main animation ends or, for detection, when
 * stepTimer ends. Timer ticks read the shared adReady flag to show the ad early. An ad error or
 * close, or a timer running out, opens the finish screen.
 */
package com.privera.assistant.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.BaseActivity;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.ScanDataManager;
import com.privera.assistant.util.FormatUtil;
import com.privera.protector.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CleanActivity extends BaseActivity
{
    /**
     * This field is static, so every instance shares it and it outlives the activity. It stays -1
     * until the first onCreate, then holds the latest cleanType.
     */
    public static int currentType = -1;

    @SuppressLint("HandlerLeak")
    public static class CleanHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages for it are still
         * queued.
         */
        WeakReference<CleanActivity> activityRef;

        public CleanHandler(CleanActivity activity) {
            this.activityRef = new WeakReference<CleanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CleanActivity activity = activityRef.get();
            // A message that arrives after the activity has been collected, or once it is
            // finishing, is dropped.
            if (activity == null || activity.isFinishing())
                return;

            // 102: start the countdown to the finish screen
            if (msg.what == 102) {
                activity.finishTimer.start();
            }
        }
    }

    /**
     * Created in onCreate before bindViews, because the detection path starts stepTimer, whose
     * onFinish posts through this handler.
     */
    CleanHandler handler;

    /**
     * Read from the "type" extra, 0 when absent. It is compared with EventTypes constants to
     * choose background, animation, ad slot and timers.
     */
    int cleanType = 0;

    /**
     * Starts as the "datasize" extra. For garbage cleaning, startSizeCounter overwrites it with
     * ScanDataManager's value before the counter runs.
     */
    long dataSize = 0;

    /**
     * Passed from the incoming intent to the finish screen as it is; -1 when the extra is absent.
     */
    int notifyType = -1;

    /**
     * Set only in onAdReady, which reports the interstitial's video cached. Each timer tick reads
     * it, so the ad can show early; its close, reported as onAdError, opens the finish screen.
     */
    boolean adReady = false;

    /**
     * Runs up to 4 s after message 102. If the ad is ready, the next tick cancels it and shows
     * the interstitial. onFinish, and with it the finish screen, runs only when the timer
     * runs out.
     */
    CountDownTimer finishTimer = new CountDownTimer(4000, 1000) {

        // CountDownTimer ticks once as it starts. So if adReady is already set when message 102
        // arrives, the ad shows at once and onFinish never runs.
        @Override
        public void onTick(long millisUntilFinished) {
            if(adReady)
            {
                finishTimer.cancel();
                AdManager.getInstance().showInterstitial(CleanActivity.this);
            }
        }

        // Reached only when no tick saw adReady within the 4 s, so the finish screen opens without
        // the ad.
        @Override
        public void onFinish() {
            Intent intent = new Intent(CleanActivity.this, CleanFinishAcitity.class);
            intent.putExtra("type", cleanType);
            intent.putExtra("notify_type", notifyType);

            startActivity(intent);
            finish();
        }
    };

    /**
     * Counts scanTimer ticks; only garbage cleaning starts that timer.
     */
    int scanTicks = 0;

    /**
     * Used for garbage cleaning only, started at the end of onCreate. It runs 8 s in 1 s steps,
     * and the ad is held back until scanTicks exceeds 3. The first tick comes at start, so an ad
     * ready after one second still waits for the fourth tick, about three seconds in.
     */
    CountDownTimer scanTimer = new CountDownTimer(8000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            scanTicks++;

            if (adReady && scanTicks > 3) {
                scanTimer.cancel();
                AdManager.getInstance().showInterstitial(CleanActivity.this);
            }
        }

        // Runs when 8 s pass without a ready ad. sizeTimer has the same 8 s length, so by then the
        // counter has nearly reached dataSize.
        @Override
        public void onFinish() {
            Intent intent = new Intent(CleanActivity.this, CleanFinishAcitity.class);
            intent.putExtra("type", cleanType);
            intent.putExtra("notify_type", notifyType);

            startActivity(intent);
            finish();
        }
    };

    /**
     * Counts stepTimer ticks. updateAccountSteps maps the values 2 to 5 to more finished steps and
     * any other value to the first-step look.
     */
    int elapsedSeconds = 0;

    /**
     * Used for the detection type only, started from the account animation's onAnimationStart.
     * Each tick advances the step display. On finish it posts message 102 so the handler starts
     * finishTimer, whatever step was reached.
     */
    CountDownTimer stepTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onFinish() {
            // Sending through the handler means the message is dropped if the activity is already
            // finishing or collected.
            Message msg = Message.obtain();
            msg.what = 102;
            handler.sendMessage(msg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            elapsedSeconds++;

            updateAccountSteps();
        }
    };

    /**
     * The step views are bound only in bindViews for the detection type, so this may run only on
     * that path. Each branch sets visibility, text and colour for all four rows. Example: at 3,
     * rows one and two show the ok icon with green text, row three the scanning look with dark
     * text, and row four the idle icon with grey text.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateAccountSteps() {

        LogUtil.log("changeAccountStep", "" + elapsedSeconds+ " s");

        // A scanning row shows the done icon with dark text. A finished row shows the done icon
        // with clean_account_step_ok and green text. A waiting row shows the idle icon with grey
        // text. The last row has no line view.
        if (elapsedSeconds == 2) {
            stepOneDone.setVisibility(View.VISIBLE);
            stepOneDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepOneIdle.setVisibility(View.INVISIBLE);
            stepOneText.setText("安全");
            stepOneText.setTextColor(Color.parseColor("#36C427"));
            stepOneLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepTwoDone.setVisibility(View.VISIBLE);
            stepTwoIdle.setVisibility(View.INVISIBLE);
            stepTwoText.setText("扫描中…");
            stepTwoText.setTextColor(Color.parseColor("#333333"));
            stepTwoLine.setBackground(getDrawable(R.drawable.line_vertical1));

            stepThreeDone.setVisibility(View.INVISIBLE);
            stepThreeIdle.setVisibility(View.VISIBLE);
            stepThreeText.setText("等待中…");
            stepThreeText.setTextColor(Color.parseColor("#999999"));
            stepThreeLine.setBackground(getDrawable(R.drawable.line_vertical1));

            stepFourDone.setVisibility(View.INVISIBLE);
            stepFourIdle.setVisibility(View.VISIBLE);
            stepFourText.setText("等待中…");
            stepFourText.setTextColor(Color.parseColor("#999999"));
        }
        else if (elapsedSeconds == 3) {
            stepOneDone.setVisibility(View.VISIBLE);
            stepOneDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepOneIdle.setVisibility(View.INVISIBLE);
            stepOneText.setText("安全");
            stepOneText.setTextColor(Color.parseColor("#36C427"));
            stepOneLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepTwoDone.setVisibility(View.VISIBLE);
            stepTwoDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepTwoIdle.setVisibility(View.INVISIBLE);
            stepTwoText.setText("安全");
            stepTwoText.setTextColor(Color.parseColor("#36C427"));
            stepTwoLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepThreeDone.setVisibility(View.VISIBLE);
            stepThreeIdle.setVisibility(View.INVISIBLE);
            stepThreeText.setText("扫描中…");
            stepThreeText.setTextColor(Color.parseColor("#333333"));
            stepThreeLine.setBackground(getDrawable(R.drawable.line_vertical1));

            stepFourDone.setVisibility(View.INVISIBLE);
            stepFourIdle.setVisibility(View.VISIBLE);
            stepFourText.setText("等待中…");
            stepFourText.setTextColor(Color.parseColor("#999999"));
        }
        else if (elapsedSeconds == 4) {
            stepOneDone.setVisibility(View.VISIBLE);
            stepOneDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepOneIdle.setVisibility(View.INVISIBLE);
            stepOneText.setText("安全");
            stepOneText.setTextColor(Color.parseColor("#36C427"));
            stepOneLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepTwoDone.setVisibility(View.VISIBLE);
            stepTwoDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepTwoIdle.setVisibility(View.INVISIBLE);
            stepTwoText.setText("安全");
            stepTwoText.setTextColor(Color.parseColor("#36C427"));
            stepTwoLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepThreeDone.setVisibility(View.VISIBLE);
            stepThreeDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepThreeIdle.setVisibility(View.INVISIBLE);
            stepThreeText.setText("安全");
            stepThreeText.setTextColor(Color.parseColor("#36C427"));
            stepThreeLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepFourDone.setVisibility(View.VISIBLE);
            stepFourDone.setBackground(getDrawable(R.drawable.clean_account_step));
            stepFourIdle.setVisibility(View.INVISIBLE);
            stepFourText.setText("扫描中…");
            stepFourText.setTextColor(Color.parseColor("#333333"));
        }
        else if (elapsedSeconds == 5) {
            stepOneDone.setVisibility(View.VISIBLE);
            stepOneDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepOneIdle.setVisibility(View.INVISIBLE);
            stepOneText.setText("安全");
            stepOneText.setTextColor(Color.parseColor("#36C427"));
            stepOneLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepTwoDone.setVisibility(View.VISIBLE);
            stepTwoDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepTwoIdle.setVisibility(View.INVISIBLE);
            stepTwoText.setText("安全");
            stepTwoText.setTextColor(Color.parseColor("#36C427"));
            stepTwoLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepThreeDone.setVisibility(View.VISIBLE);
            stepThreeDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepThreeIdle.setVisibility(View.INVISIBLE);
            stepThreeText.setText("安全");
            stepThreeText.setTextColor(Color.parseColor("#36C427"));
            stepThreeLine.setBackground(getDrawable(R.drawable.line_vertical2));

            stepFourDone.setVisibility(View.VISIBLE);
            stepFourDone.setBackground(getDrawable(R.drawable.clean_account_step_ok));
            stepFourIdle.setVisibility(View.INVISIBLE);
            stepFourText.setText("安全");
            stepFourText.setTextColor(Color.parseColor("#36C427"));
        }
        else {
            // Covers any value outside 2 to 5. This includes 0 from the first call in bindViews
            // and 1 from the first tick: row one is scanning and rows two to four are waiting.
            stepOneDone.setVisibility(View.VISIBLE);
            stepOneDone.setBackground(getDrawable(R.drawable.clean_account_step));
            stepOneIdle.setVisibility(View.INVISIBLE);
            stepOneText.setText("扫描中…");
            stepOneText.setTextColor(Color.parseColor("#333333"));
            stepOneLine.setBackground(getDrawable(R.drawable.line_vertical1));

            stepTwoDone.setVisibility(View.INVISIBLE);
            stepTwoIdle.setVisibility(View.VISIBLE);
            stepTwoText.setText("等待中…");
            stepTwoText.setTextColor(Color.parseColor("#999999"));
            stepTwoLine.setBackground(getDrawable(R.drawable.line_vertical1));

            stepThreeDone.setVisibility(View.INVISIBLE);
            stepThreeIdle.setVisibility(View.VISIBLE);
            stepThreeText.setText("等待中…");
            stepThreeText.setTextColor(Color.parseColor("#999999"));
            stepThreeLine.setBackground(getDrawable(R.drawable.line_vertical1));

            stepFourDone.setVisibility(View.INVISIBLE);
            stepFourIdle.setVisibility(View.VISIBLE);
            stepFourText.setText("等待中…");
            stepFourText.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Used for garbage cleaning only, called from bindViews after sizeText is bound. progressStep
     * is the bytes added per 100 ms tick, so that 80 ticks over 8 s reach dataSize. For 80,000,000
     * bytes it is 1,000,000 per tick, and tick 40 shows 40,000,000.
     */
    private void startSizeCounter() {

        dataSize = ScanDataManager.getInstance(this.getApplicationContext()).getDataSize();

        // Dividing by 8000f gives bytes per millisecond in float arithmetic; multiplying by 100
        // gives bytes per tick.
        progressStep = dataSize / 8000f * 100;

        sizeTimer.start();
    }

    /**
     * Shared between startSizeCounter and sizeTimer: the step per tick, the ticks counted so far
     * and the value last shown.
     */
    float progressStep = 0;
    int tickIndex = 0;
    long currentSize = 0;

    CountDownTimer sizeTimer = new CountDownTimer(8000, 100) {

        @Override
        public void onTick(long millisUntilFinished) {
            tickIndex++;
            // The shown size grows linearly with the tick count; the cast drops any fraction of a
            // byte.
            currentSize = (long) (tickIndex * progressStep);

            sizeText.setText(FormatUtil.formatSize(currentSize));
        }

        // Nothing happens on finish; the text keeps its last value and scanTimer handles the
        // hand-off.
        @Override
        public void onFinish() {

        }
    };

    /**
     * Returns the Lottie JSON asset at index 0 and its image folder at index 1 for the current
     * type. Types with no entry, such as detection, get an empty list, and onCreate then plays no
     * main animation.
     */
    private List<String> getAnimationFiles() {
        List<String> files = new ArrayList<>();

        //清理垃圾
        if (cleanType == EventTypes.cleanGarbageType) {
            files.add("clean_data.json");
            files.add("clean_data");
        }

        //手机加速、手机释放内存
        if (cleanType == EventTypes.speedUpType || cleanType == EventTypes.phoneRamType) {
            files.add("clean_speedup.json");
            files.add("clean_speedup");
        }

        //CPU降温、手机高温
        if (cleanType == EventTypes.cpuTempType || cleanType == EventTypes.tempDownType) {
            files.add("clean_cpu.json");
            files.add("clean_cpu");
        }

        //耗电过快、自动省电
        if (cleanType == EventTypes.standbyTimeType || cleanType == EventTypes.elecSaveType) {
            files.add("clean_battary.json");
            files.add("clean_battary");
        }

        //微信清理
        if (cleanType == EventTypes.wechatCleanType) {
            files.add("clean_wechat.json");
            files.add("clean_wechat");
        }

        //网络加速
        if (cleanType == EventTypes.netSpeedUpType) {
            files.add("clean_wifi.json");
            files.add("clean_wifi");
        }

        //病毒查杀
        if (cleanType == EventTypes.virusType) {
            files.add("clean_virus.json");
            files.add("clean_virus");
        }

        //深度清理
        if (cleanType == EventTypes.deepCleanType) {
            files.add("clean_deep.json");
            files.add("clean_deep");
        }

        //短视频清理
        if (cleanType == EventTypes.shortVideoCleanType) {
            files.add("clean_shortvideo.json");
            files.add("clean_shortvideo");
        }

        if (cleanType == EventTypes.imageCleanType) {
            files.add("clean_image.json");
            files.add("clean_image");
        }

        //QQ清理
        if (cleanType == EventTypes.qqCleanType) {
            files.add("clean_qq.json");
            files.add("clean_qq");
        }

        return files;
    }

    /**
     * Compares the raw values 1, 2 and 3 rather than EventTypes constants; the result is passed to
     * loadInterstitial.
     */
    private boolean isCoreType() {
        if (cleanType == 1 || cleanType == 2 || cleanType == 3)
            return true;

        return false;
    }

    /**
     * The step views below are bound only for the detection type and stay null otherwise.
     */
    TextView sizeText;
    LottieAnimationView animationView;
    ImageView backgroundImage;

    ImageView stepOneDone;
    ImageView stepOneIdle;
    TextView stepOneText;
    View stepOneLine;

    ImageView stepTwoDone;
    ImageView stepTwoIdle;
    TextView stepTwoText;
    View stepTwoLine;

    ImageView stepThreeDone;
    ImageView stepThreeIdle;
    TextView stepThreeText;
    View stepThreeLine;

    ImageView stepFourDone;
    ImageView stepFourIdle;
    TextView stepFourText;

    /**
     * Must run after cleanType is set, since every choice here depends on it. The account layout
     * is hidden first and shown again only for detection. The background follows the type. Garbage
     * cleaning also shows the size row and starts sizeTimer.
     */
    private void bindViews() {
        sizeText = findViewById(R.id.txt_data_size);
        animationView = findViewById(R.id.animationView);
        RelativeLayout accountLayout = findViewById(R.id.layout_account);
        accountLayout.setVisibility(View.GONE);

        backgroundImage = findViewById(R.id.img_clean_bg);

        

        if (cleanType == EventTypes.cleanGarbageType ||
                cleanType == EventTypes.phoneRamType ||
                cleanType == EventTypes.speedUpType ||
                cleanType == EventTypes.netSpeedUpType  ||
                cleanType == EventTypes.deepCleanType ||
                cleanType == EventTypes.shortVideoCleanType  ||
                cleanType == EventTypes.imageCleanType  ||
                cleanType == EventTypes.qqCleanType  ) {
            backgroundImage.setBackgroundResource(R.drawable.clean_data_bg);

            if (cleanType == EventTypes.cleanGarbageType) {
                LinearLayout sizeLayout = findViewById(R.id.layout_data_size);
                sizeLayout.setVisibility(View.VISIBLE);
                sizeText.setText("0B");


                // sizeTimer starts here at bind time, shortly before scanTimer starts at the end
                // of onCreate; both run 8 s.
                startSizeCounter();
            }
        }
        

        if (cleanType == EventTypes.cpuTempType || cleanType == EventTypes.tempDownType)
            backgroundImage.setBackgroundResource(R.drawable.clean_cpu_bg);

        if (cleanType == EventTypes.standbyTimeType || cleanType == EventTypes.elecSaveType)
            backgroundImage.setBackgroundResource(R.drawable.clean_battary_bg);

        if (cleanType == EventTypes.wechatCleanType)
            backgroundImage.setBackgroundResource(R.drawable.clean_wechat_bg);

        if (cleanType == EventTypes.virusType)
            backgroundImage.setBackgroundResource(R.drawable.clean_virus_bg);

        // Detection swaps the background and main animation for the four-step account layout and
        // its own animation.
        if (cleanType == EventTypes.detectionType) {
            stepOneDone = findViewById(R.id.img_account_step1);
            stepOneIdle = findViewById(R.id.img_account_notstep1);
            stepOneText = findViewById(R.id.txt_account_step1);
            stepOneLine = findViewById(R.id.line_account_step1);

            stepTwoDone = findViewById(R.id.img_account_step2);
            stepTwoIdle = findViewById(R.id.img_account_notstep2);
            stepTwoText = findViewById(R.id.txt_account_step2);
            stepTwoLine = findViewById(R.id.line_account_step2);

            stepThreeDone = findViewById(R.id.img_account_step3);
            stepThreeIdle = findViewById(R.id.img_account_notstep3);
            stepThreeText = findViewById(R.id.txt_account_step3);
            stepThreeLine = findViewById(R.id.line_account_step3);

            stepFourDone = findViewById(R.id.img_account_step4);
            stepFourIdle = findViewById(R.id.img_account_notstep4);
            stepFourText = findViewById(R.id.txt_account_step4);

            backgroundImage.setVisibility(View.GONE);
            animationView.setVisibility(View.GONE);

            accountLayout.setVisibility(View.VISIBLE);
            // This local shadows the field, so the listener and playAnimation below act on the
            // account animation. The field still refers to the hidden main view, which onCreate
            // configures later.
            LottieAnimationView animationView = findViewById(R.id.animationAccountView);

            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Step timing begins only once the account animation actually starts playing.
                    stepTimer.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) { }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }
            });

            // elapsedSeconds is still 0 here, so this sets the first-step look before any tick.
            updateAccountSteps();

            animationView.playAnimation();
        }
    }

    /**
     * Consumes the back key, both press and release, so back cannot leave the screen; other keys
     * go to default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return true;

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);

        // Created before bindViews, which may start timers that post through the handler.
        handler = new CleanHandler(this);

        cleanType = getIntent().getIntExtra("type", 0);
        dataSize = getIntent().getLongExtra("datasize", 0);
        notifyType = getIntent().getIntExtra("notify_type", -1);

        currentType = cleanType;

        bindViews();

        // Deep clean requests no interstitial; its main animation's end opens the finish screen
        // directly.
        if (cleanType != EventTypes.deepCleanType) {
            AdManager.getInstance().loadInterstitial(CleanActivity.this, isCoreType(),
                    AdSlotIds.cleanFullVideoSlot(cleanType),
                    new AdLoadListener() {

                        @Override
                        public void onAdEvent(int adScene, int state, String eventName, AdvertBean advert) {
                            ApiUtil.recordOperation(CleanActivity.this.getApplicationContext(),
                                    eventName, advert);

                            // For garbage cleaning, an event name containing "show" stops the size
                            // counter.
                            if (cleanType == EventTypes.cleanGarbageType && eventName.contains("show")) {
                                sizeTimer.cancel();
                                animationView.cancelAnimation();
                            }
                        }

                        @Override
                        public void onAdError(int adScene, String msg) {
                            // When the ad fails or is closed, the finish screen opens straight
                            // away, and the timers still running are stopped.
                            finishTimer.cancel();
                            scanTimer.cancel();
                            Intent intent = new Intent(CleanActivity.this, CleanFinishAcitity.class);
                            intent.putExtra("type", cleanType);
                            intent.putExtra("notify_type", notifyType);

                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onAdReady(int adScene) {
                            // The video is cached: the running timer sees this on its next
                            // tick, cancels itself and shows the ad.
                            adReady = true;
                        }
                    });
        }

        // Recorded for every type, including deep clean, whether or not an ad was requested.
        String eventName = EventTypes.getEventName(cleanType, false, false, false);

        ApiUtil.recordSimpleOperation(this, eventName);

        // The main animation's end decides the next step by type. For detection this listener
        // never fires, because no main animation is set.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (cleanType == EventTypes.deepCleanType) {
                    Intent intent = new Intent(CleanActivity.this, CleanFinishAcitity.class);
                    intent.putExtra("type", cleanType);
                    intent.putExtra("notify_type", notifyType);

                    startActivity(intent);
                    finish();

                    return;
                }

                // Garbage cleaning waits on scanTimer and the ad callbacks instead.
                if (cleanType == EventTypes.cleanGarbageType)
                    return;

                // Other types move on through the handler, which starts finishTimer; the ad may
                // still show on its first tick.
                Message msg = Message.obtain();
                msg.what = 102;
                handler.sendMessage(msg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        List<String> files = getAnimationFiles();

        // Both the asset name and the folder are needed. For a type with an empty list, the view
        // is left with nothing to play.
        if (files.size() > 1) {
            animationView.setAnimation(files.get(0));
            animationView.setImageAssetsFolder(files.get(1));

            animationView.playAnimation();
        }

        // Only garbage cleaning uses scanTimer; the other types leave timing to the animation end
        // or stepTimer.
        if (cleanType == EventTypes.cleanGarbageType) {
            scanTimer.start();
        }
    }
}
