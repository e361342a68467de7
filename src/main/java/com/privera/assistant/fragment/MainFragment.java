/*
 * Drives a phone-cleaning home screen: it shows junk size, memory, temperature and battery state,
 * and opens clean screens for each item. onCreateView binds the views, registers cleanListener
 * with the shared ScanDataManager and, once layout is done, posts MSG_START_SCAN to MainHandler,
 * which calls startScan. The manager reports back through cleanListener, which colours the items,
 * animates bar widths and starts a background count whose messages update the junk-size text.
 * Clicks go through gotoCleanAction, which picks a clean or finish screen from the manager's
 * per-type cleanable flags. On return, onResume replays the stored "scanType" into onCleanResult
 * when the static ScanDataManager.cleanResultPending flag is set.
 */
package com.privera.assistant.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.MainActivity;
import com.privera.assistant.activity.CleanActivity;
import com.privera.assistant.activity.CleanFinishAcitity;
import com.privera.assistant.activity.ProtocolActivity;
import com.privera.assistant.gift.CleanPopupDialog;
import com.privera.assistant.gift.DeepUnlockDialog;
import com.privera.assistant.gift.SizeListener;
import com.privera.assistant.model.CleanBean;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.DensityUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.FormatUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.NotificationUtil;
import com.privera.assistant.util.PermissionDialog;
import com.privera.assistant.util.PermissionUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.assistant.util.ScanDataManager;
import com.privera.assistant.view.WaveProgressView;
import com.privera.protector.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the item views and as the SizeListener passed to the two gift
 * dialogs, whose result codes arrive in onSizeChanged.
 */
public class MainFragment extends Fragment implements View.OnClickListener, SizeListener {

    /**
     * The visibility of this icon doubles as the "storage permission missing" state: while it is
     * VISIBLE, onClick sends every click to the permission dialog instead of handling it.
     */
    ImageView permissionImage;

    /**
     * Backed by the "Permission" group and holds the "storage", "agree" and "GIFT_ACTION" keys; it
     * must be created before checkStoragePermission runs.
     */
    PrefsHelper prefs;
    Dialog warmPromptDialog;
    Dialog authorityDialog;

    WaveProgressView waveProgress;
    /**
     * Static slot filled by setInstance or lazily by getInstance; showPermissionDialog requests
     * permission through this instance rather than through this.
     */
    private static MainFragment instance;

    CleanPopupDialog cleanPopupDialog;
    DeepUnlockDialog deepUnlockDialog;

    boolean privacyAgreed = false;        //用户是否同意隐私协议
    boolean scanning = false;         //表示当前是否正在扫描
    /**
     * Last datasize reported by onDataSize with cleanState 0; it is passed to the clean screen and
     * scaled for the chat-cache item.
     */
    long cleanableSize = 0;
    /**
     * Width in dp that a bar reaches at percent 1.0; the 360 default is replaced with the measured
     * width of memoryProgressLayout after the first layout pass.
     */
    int maxBarWidth = 360;
    /**
     * Last type chosen by a click or dialog callback; written before each navigation.
     */
    int selectedType = 0;
    /**
     * Static, so other classes can read it; every navigation from this screen sets it back to
     * true.
     */
    public static boolean cleanFlag = true;

    //清理按钮的布局
    View cleanButton;
    //立即清理和正在扫描中等文字
    TextView cleanButtonText;
    //扫描或者清理过程中的旋转图片
    ImageView cleaningImage;
    //扫描开始时播放的动画
    LottieAnimationView scanAnimation;
    //垃圾文件的大小数据
    TextView scanSizeText;
    //垃圾文件的数据大小单位
    TextView scanUnitText;
    //垃圾文件过多提示
    TextView cleanTipText;
    //清理提示的图片
    ImageView cleanTipImage;

    //清理完成的动画
    LottieAnimationView finishAnimation;

    //清理动画的布局
    View progressLayout;

    //倒计时的计数
    int elapsedSeconds = 0;

    /**
     * Created in onCreateView on the main thread; both the post-layout runnable and the size-count
     * thread send their messages through it.
     */
    MainHandler handler;

    /**
     * Shared manager instance that runs the scans and holds the per-type cleanable flags read by
     * gotoCleanAction.
     */
    ScanDataManager cleanManager;

    /**
     * Created on first use by startPulseAnimation and then reused; garbage-clean clicks and
     * garbage-clean results cancel it.
     */
    AnimatorSet pulseAnimator;

    View speedUpButton;
    TextView speedUpState;

    //降温
    View coolingButton;
    TextView coolingState;

    //省电
    View batteryButton;
    TextView batteryState;

    //微信清理
    View wechatCleanButton;
    TextView wechatCleanState;

    //清理内存
    View memoryButton;
    TextView memoryTitle;
    LinearLayout memoryProgress;
    TextView memoryState;
    LinearLayout memoryProgressLayout;

    //清理存储
    View storageButton;

    //降低手机温度
    View temperatureButton;
    TextView temperatureTitle;
    LinearLayout temperatureProgress;
    TextView temperatureState;

    //提升手机续航
    View standbyTimeButton;
    TextView standbyTimeTitle;
    LinearLayout standbyTimeProgress;
    TextView standbyTimeState;


    //网络加速
    RelativeLayout wifiButton;
    //手机查毒
    RelativeLayout virusButton;
    //账号异常检测
    RelativeLayout accountButton;
    //深度清理
    RelativeLayout deepCleanButton;
    //短视频残留
    RelativeLayout shortVideoButton;
    //图片专清
    RelativeLayout imageCleanButton;

	//Lottie
	LottieAnimationView giftAnimation;
    /**
     * Set to true in onCreateView and cleared by the first message the handler takes. onResume()
     * reads it to decide whether a pending cleanResultPending flag should still be left for the handler to
     * consume.
     */
    boolean viewCreated = true;

    /**
     * Receives all scan results while this view exists and routes them by EventTypes type to the
     * matching widgets; types that no branch matches are ignored.
     */
    private ScanDataManager.ScanCallback cleanListener = new ScanDataManager.ScanCallback() {
        @Override
        public void setText(int type, String value) {
            // Only the memory, CPU temperature and standby-time types carry a text value here; the
            // value is shown unchanged.
            if (type == EventTypes.phoneRamType) {
                memoryState.setText(value);
            }
            if (type == EventTypes.cpuTempType) {
                temperatureState.setText(value);
            }
            if (type == EventTypes.standbyTimeType) {
                standbyTimeState.setText(value);
            }
        }

        @Override
        public void setStatus(int type, String value) {
            // The value argument is not read; each of the three action types just marks its item
            // as optimized in the sub colour.
            if (type == EventTypes.speedUpType) {
                speedUpState.setText("已优化");
                speedUpState.setTextColor(getActivity().getResources().getColor(R.color.home_item_sub_color));
            }
            if (type == EventTypes.tempDownType) {
                coolingState.setText("已优化");
                coolingState.setTextColor(getActivity().getResources().getColor(R.color.home_item_sub_color));
            }
            if (type == EventTypes.elecSaveType) {
                batteryState.setText("已优化");
                batteryState.setTextColor(getActivity().getResources().getColor(R.color.home_item_sub_color));
            }
        }

        @Override
        public void setPercent(int type, float percent) {
            // getContext() is null once the fragment is detached, so this callback returns before
            // touching resources.
            if (getContext() == null) {
                return;
            }
            // Memory uses two thresholds: below 0.5 and from 0.5 up to 0.8 both keep the normal
            // title and button with different bar drawables, and 0.8 or more switches to the alarm
            // drawables, a red title and an orange warning text. For example, 0.65 picks
            // bg_progress4 with bg_item_btn1.
            if (type == EventTypes.phoneRamType || type == EventTypes.speedUpType) {
                if (percent < 0.5) {
                    memoryProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress2));
                    memoryButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn1));
                    memoryTitle.setTextColor(getActivity().getResources().getColor(R.color.home_item_normal_color));
                    speedUpState.setText("释放内存空间");
                    speedUpState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
                } else if (percent >= 0.5 && percent < 0.8) {
                    memoryProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress4));
                    memoryButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn1));
                    memoryTitle.setTextColor(getActivity().getResources().getColor(R.color.home_item_normal_color));
                    speedUpState.setText("释放内存空间");
                    speedUpState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
                } else {
                    memoryProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress3));
                    memoryButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn2));
                    memoryTitle.setTextColor(Color.parseColor("#FF3B30"));
                    speedUpState.setText("内存占用高");
                    speedUpState.setTextColor(Color.parseColor("#F79600"));
                }
                // The target width is maxBarWidth times percent in dp, converted to pixels and
                // truncated. For example, 360 dp at 0.65 gives 234 dp, which is 702 px at a
                // density of 3.
                setBarWidth(memoryProgress, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        maxBarWidth * percent, getActivity().getResources().getDisplayMetrics()));
            }

            if (type == EventTypes.cpuTempType || type == EventTypes.tempDownType) {
                // Temperature uses lower thresholds than memory: below 0.33, from 0.33 up to 0.5,
                // and 0.5 or more, which is the alarm state.
                if (percent < 0.33) {
                    temperatureProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress2));
                    temperatureButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn1));
                    temperatureTitle.setTextColor(getActivity().getResources().getColor(R.color.home_item_normal_color));
                    coolingState.setText("降低手机温度");
                    coolingState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
                } else if (percent >= 0.33 && percent < 0.5) {
                    temperatureProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress4));
                    temperatureButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn1));
                    temperatureTitle.setTextColor(getActivity().getResources().getColor(R.color.home_item_normal_color));
                    coolingState.setText("降低手机温度");
                    coolingState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
                } else {
                    temperatureProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress3));
                    temperatureButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn2));
                    temperatureTitle.setTextColor(Color.parseColor("#FF3B30"));
                    coolingState.setText("手机温度过高");
                    coolingState.setTextColor(Color.parseColor("#F79600"));
                }
                setBarWidth(temperatureProgress, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        maxBarWidth * percent, getActivity().getResources().getDisplayMetrics()));
            }
            if (type == EventTypes.standbyTimeType || type == EventTypes.elecSaveType) {
                // Battery is inverted: a low percent is the alarm case (below 0.2), while 0.2 and
                // above keep the normal colours with two different bar drawables.
                if (percent < 0.2) {
                    standbyTimeProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress3));
                    standbyTimeButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn2));
                    standbyTimeTitle.setTextColor(Color.parseColor("#FF3B30"));
                    batteryState.setText("手机耗电过快");
                    batteryState.setTextColor(Color.parseColor("#F79600"));
                } else if (percent >= 0.2 && percent < 0.6) {
                    standbyTimeProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress4));
                    standbyTimeButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn1));
                    standbyTimeTitle.setTextColor(getActivity().getResources().getColor(R.color.home_item_normal_color));
                    batteryState.setText("提升手机续航");
                    batteryState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
                } else {
                    standbyTimeProgress.setBackground(getContext().getDrawable(R.drawable.bg_progress2));
                    standbyTimeButton.setBackground(getContext().getDrawable(R.drawable.bg_item_btn1));
                    standbyTimeTitle.setTextColor(getActivity().getResources().getColor(R.color.home_item_normal_color));
                    batteryState.setText("提升手机续航");
                    batteryState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
                }
                setBarWidth(standbyTimeProgress, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        percent * maxBarWidth, getActivity().getResources().getDisplayMetrics()));
            }
        }

        @Override
        public void onDataSize(int type, long datasize, long garbageSize, int cleanState) {
            // cleanState 0 means junk was found: the wave fills to 100 over 3000 ms, the size
            // count starts, and the size is kept for later clicks. Any other value shows the
            // clean-phone text with the wave at 30 and an empty size.
            if (cleanState == 0) {
                cleanTipImage.setVisibility(View.VISIBLE);
                waveProgress.animateProgress(100, 3000);
                cleanTipText.setText("手机存在大量垃圾导致手机发热卡顿，建议立即清理");
                animateCleanProgress(datasize);
                cleanableSize = datasize;
            } else {
                cleanTipImage.setVisibility(View.GONE);
                scanUnitText.setVisibility(View.VISIBLE);
                waveProgress.animateProgress(30, 3000);

                scanSizeText.setText("");
                scanUnitText.setText("手机洁净如新");
                cleanTipText.setText("经常清理，手机洁净如新");
            }
        }

        @Override
        public void onScanFinished() {
            // Ends the scanning state; clearing scanning lets onClick accept clicks again, so it
            // must happen before the simulated click below.
            cleaningImage.clearAnimation();
            cleaningImage.setVisibility(View.GONE);
            cleanButtonText.setText("立即清理");
            wechatCleanState.setText("清除微信缓存");
            wechatCleanState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
            scanning = false;

            resetCleanState();
            //上报扫描成功埋点
            ApiUtil.recordSimpleOperation(getContext(), "permiss_end_show");

            //开启通知栏通知
            NotificationUtil.showNotification(getContext());

            //气泡开启呼吸效果
            if (scanSizeText.getText().toString().length() > 0) {
                startPulseAnimation();
            }
            finishAnimation.setVisibility(View.INVISIBLE);
            // "isFirstEnter" in the "CLEAN_ACTION" group defaults to true. On the first finished
            // scan it is cleared and a click on the clean button is simulated, which opens the
            // clean screen unless the permission icon is visible.
            PrefsHelper prefs = new PrefsHelper(getContext(), "CLEAN_ACTION");
            if (prefs.getBoolean("isFirstEnter", true)) {

                ApiUtil.recordSimpleOperation(getContext(), "first_clean_animation_show");
                prefs.putBoolean("isFirstEnter", false);
                onClick(cleanButton);
            }
        }

        // Runs a decelerating int animation from oldWidth to newWidth and hands each frame to the
        // given listener.
        public void startWidthAnimation(final int oldWidth, final int newWidth, ValueAnimator.AnimatorUpdateListener listener, long duration) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(oldWidth, newWidth);
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(listener);
            valueAnimator.start();
        }

        // Animates from the view's current pixel width to the target over 200 ms by rewriting
        // layoutParams.width on every frame; the animated value is an Integer, which is parsed
        // back from its string form.
        public <V extends View> void setBarWidth(final V view, final int width) {
            startWidthAnimation(view.getWidth(), width, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = Integer.valueOf(animation.getAnimatedValue().toString());
                    view.setLayoutParams(params);
                }
            }, 200);
        }
    };

    public MainFragment() {
        //倒计时类
        new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                elapsedSeconds++;
            }

            @Override
            public void onFinish() {
            }

        };
    }

    /**
     * Must run right after inflation, before any scan callback, because the listener and click
     * handlers use these fields. It registers this fragment as the click listener of sixteen
     * views.
     */
    private void bindViews(View rootView) {
        scanAnimation = rootView.findViewById(R.id.animationView);
        permissionImage = rootView.findViewById(R.id.img_permission);
        cleanButton = rootView.findViewById(R.id.btn_clean_layout);

        speedUpButton = rootView.findViewById(R.id.btn_item_speedup);
        speedUpState = rootView.findViewById(R.id.txt_item_speedup_state);
        coolingButton = rootView.findViewById(R.id.btn_item_cooling);
        coolingState = rootView.findViewById(R.id.txt_item_cooling_state);
        batteryButton = rootView.findViewById(R.id.btn_item_battery);
        batteryState = rootView.findViewById(R.id.txt_item_battery_state);
        wechatCleanButton = rootView.findViewById(R.id.btn_item_wechatclean);
        wechatCleanState = rootView.findViewById(R.id.txt_item_wechatclean_state);
        memoryButton = rootView.findViewById(R.id.btn_item_memory);
        memoryProgress = rootView.findViewById(R.id.progress_item_memory);
        memoryState = rootView.findViewById(R.id.txt_item_memory_state);
        storageButton = rootView.findViewById(R.id.btn_item_storage);
        LinearLayout storageProgress = rootView.findViewById(R.id.progress_item_storage);
        TextView storageState = rootView.findViewById(R.id.txt_item_storage_state);
        temperatureButton = rootView.findViewById(R.id.btn_item_temperature);
        temperatureProgress = rootView.findViewById(R.id.progress_item_temperature);
        temperatureState = rootView.findViewById(R.id.txt_item_temperature_state);
        standbyTimeButton = rootView.findViewById(R.id.btn_item_standbytime);
        standbyTimeProgress = rootView.findViewById(R.id.progress_item_standbytime);
        standbyTimeState = rootView.findViewById(R.id.txt_item_standbytime_state);

        memoryTitle = rootView.findViewById(R.id.btn_item_memory_txt);
        TextView storageTitle = rootView.findViewById(R.id.btn_item_storage_txt);
        temperatureTitle = rootView.findViewById(R.id.btn_item_temperature_txt);
        standbyTimeTitle = rootView.findViewById(R.id.btn_item_standbytime_txt);

        cleaningImage = rootView.findViewById(R.id.img_cleaning);
        cleanButtonText = rootView.findViewById(R.id.txt_clean_layout);
        scanSizeText = rootView.findViewById(R.id.txt_scan_dx);
        scanUnitText = rootView.findViewById(R.id.txt_scan_dw);
        cleanTipText = rootView.findViewById(R.id.txt_cleanTip);
        cleanTipImage = rootView.findViewById(R.id.img_cleanTip);
        // The tip image stays hidden until onDataSize reports junk with cleanState 0.
        cleanTipImage.setVisibility(View.GONE);

        //清理完成的动画提示
        finishAnimation = rootView.findViewById(R.id.img_home_finish);
        //进度条的布局
        progressLayout = rootView.findViewById(R.id.layout_progress);

        memoryProgressLayout = rootView.findViewById(R.id.progress_item_memory_layout);

        wifiButton = rootView.findViewById(R.id.btn_item_wifi);
        virusButton = rootView.findViewById(R.id.btn_item_virus);
        accountButton = rootView.findViewById(R.id.btn_item_account);
        deepCleanButton = rootView.findViewById(R.id.btn_item_deepclean);
        shortVideoButton = rootView.findViewById(R.id.btn_item_shortvideo);
        imageCleanButton = rootView.findViewById(R.id.btn_item_imageclean);

		//Lottie
		giftAnimation = rootView.findViewById(R.id.animationGift);
		// The gift animation starts hidden.
		giftAnimation.setVisibility(View.GONE);

        cleanButton.setOnClickListener(this);
        speedUpButton.setOnClickListener(this);
        coolingButton.setOnClickListener(this);
        batteryButton.setOnClickListener(this);
        wechatCleanButton.setOnClickListener(this);
        memoryButton.setOnClickListener(this);
        storageButton.setOnClickListener(this);
        temperatureButton.setOnClickListener(this);
        standbyTimeButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        virusButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        deepCleanButton.setOnClickListener(this);
        shortVideoButton.setOnClickListener(this);
        imageCleanButton.setOnClickListener(this);
        permissionImage.setOnClickListener(this);
    }

    //未记录过存储权限时显示权限提示，否则重新请求并记录结果
    private void checkStoragePermission() {
        // A stored false only shows the permission icon without asking. A stored true asks again
        // and writes the new answer back.
        boolean storage = prefs.getBoolean("storage", false);
        if (!storage) {
            permissionImage.setVisibility(View.VISIBLE);
        } else {
            PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        permissionImage.setVisibility(View.VISIBLE);
                        prefs.putBoolean("storage", false);
                    } else {
                        permissionImage.setVisibility(View.GONE);
                        prefs.putBoolean("storage", true);
                    }
                }
            });
        }
    }

    public static void setInstance(MainFragment fragment) {
        instance = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a fresh fragment when no instance has been set, so callers always get a non-null
     * value.
     */
    public static MainFragment getInstance() {
        if (instance == null) {
            instance = new MainFragment();
        }

        return instance;
    }


    @Override
    public void onSizeChanged(int type, final int code) {
        if (code == 1) {
            selectedType = type;
            gotoCleanAction(type, 0);
        }
        if (code == 10) {
            deepUnlockDialog.showSuccess();
        }
        if (code == 11) {
            List<String> clazzes = new ArrayList<>();
            clazzes.add("CleanActivity");
            clazzes.add("CleanFinishAcitity");
            int running = ActivityStack.countActivitiesNamed(clazzes);
            if (running > 0) {
                return;
            }

            selectedType = EventTypes.deepCleanType;

            gotoCleanAction(selectedType, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // prefs is set before bindViews and checkStoragePermission because both the permission
        // check and its callback read and write it.
        prefs = new PrefsHelper(getContext(), "Permission");
        waveProgress = rootView.findViewById(R.id.waveProgressView);
        waveProgress.setDrawSecondWave(true);
        bindViews(rootView);

        checkStoragePermission();

        // Both dialogs report back through onSizeChanged because this fragment is passed as their
        // listener.
        cleanPopupDialog = new CleanPopupDialog(getActivity(), this, 1);
        deepUnlockDialog = new DeepUnlockDialog(getActivity(), this);

        privacyAgreed = prefs.getBoolean("agree", false);
        //targetSdkVersion 大于 22 时才弹出隐私提示
        int sdkVersion = getActivity().getApplicationInfo().targetSdkVersion;
        if (sdkVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            privacyAgreed = true;
        }
        if (!privacyAgreed) {

            ApiUtil.recordSimpleOperation(getContext(), "home_Warmprompt_show");
            // Choice 0 records the close and exits the process. Choices 2 and 3 open
            // ProtocolActivity with type 0 or 1 and leave the dialog up. Any other choice accepts:
            // it dismisses, initialises analytics through AdLaunchUtil and stores "agree" so the
            // prompt is skipped next time.
            warmPromptDialog = PermissionDialog.createPrivacyConsentDialog(getContext(), new PermissionDialog.DialogChoiceListener() {
                @Override
                public void onChoice(int which) {
                    if (which == 0) {
                        ApiUtil.recordSimpleOperation(getContext(), "home_Warmprompt_closeclick");
                        System.exit(0);
                    } else if (which == 2) {
                        Intent intent = new Intent(getContext(), ProtocolActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else if (which == 3) {
                        Intent intent = new Intent(getContext(), ProtocolActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        ApiUtil.recordSimpleOperation(getContext(), "home_Warmprompt_okclick");
                        warmPromptDialog.dismiss();
                        AdLaunchUtil.initUmeng(getContext());
                        prefs.putBoolean("agree", true);
                    }
                }
            });
        }


        cleanManager = ScanDataManager.getInstance(getActivity().getApplicationContext());
        // The manager is a shared instance. Setting the listener here makes this fragment's
        // callback the receiver of all scan results, until onDestroyView clears it.
        cleanManager.setListener(cleanListener);

        handler = new MainHandler(this);

        // Posting defers this until after layout, so memoryProgressLayout has a measured width.
        // That width, converted to dp, becomes maxBarWidth before the scan starts and its first
        // setPercent call uses it.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                maxBarWidth = DensityUtil.pxToDp(getContext(), memoryProgressLayout.getMeasuredWidth());
                Message message = Message.obtain();
                message.what = MSG_START_SCAN;
                handler.sendMessage(message);
            }
        });

        // Asks for storage read permission on every view creation and records the answer under
        // "storage", showing or hiding the permission icon to match.
        PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    permissionImage.setVisibility(View.VISIBLE);
                    prefs.putBoolean("storage", false);
                } else {
                    permissionImage.setVisibility(View.GONE);
                    prefs.putBoolean("storage", true);
                }
            }
        });
        // Marks the view as new; the first message MainHandler handles sets it back to false.
        viewCreated = true;
        LogUtil.log("MainFragment", "onCreateView");

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared manager outlives this view; a scan still running reports to no one.
        cleanManager.setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("MainFragment", "onResume==" + ScanDataManager.cleanResultPending);
        // A pending cleanResultPending flag means a clean screen came back. The stored "scanType" is replayed
        // as a result, and the popup is shown. If the handler has not run yet, the flag stays set,
        // so the handler refreshes everything instead of starting a scan.
        if (ScanDataManager.cleanResultPending) {
            // When the handler has already run, no later message will consume the flag, so it is
            // cleared here; otherwise it is left for the handler.
            if (!viewCreated) {
                ScanDataManager.cleanResultPending = false;
            }
            // isClean is false, so onCleanResult also asks the manager to report the data size
            // again.
            onCleanResult(new PrefsHelper(getContext(), "CLEAN_ACTION").getInt("scanType", 0), false);
            cleanPopupDialog.show();
        }
    }

    private void resetCleanState() {
    }

    /**
     * cleanState 0 marks all four item states as scanning. Other values leave them as they are.
     * The value is also passed on to the manager.
     */
    private void startScan(int cleanState) {
        // While scanning is true, onClick ignores every click except the permission case, until
        // onScanFinished clears it.
        scanning = true;
        ApiUtil.recordSimpleOperation(getContext(), "permiss_start_show");
        if (cleanState == 0) {
            speedUpState.setText("正在扫描中…");
            speedUpState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
            coolingState.setText("正在扫描中…");
            coolingState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
            batteryState.setText("正在扫描中…");
            batteryState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
            wechatCleanState.setText("正在扫描中…");
            wechatCleanState.setTextColor(getActivity().getResources().getColor(R.color.txt_color2));
        }

        finishAnimation.setVisibility(View.INVISIBLE);
        //标题和进度条显示
        progressLayout.setVisibility(View.VISIBLE);
        waveProgress.clearAnimation();
        waveProgress.setVisibility(View.VISIBLE);


        cleaningImage.clearAnimation();
        cleaningImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotaterepeat);
        cleaningImage.startAnimation(animation);

        cleanButtonText.setText("正在扫描中…");
        // The wave drains to 0 over 3000 ms while the scan runs; onDataSize later fills it to 100
        // or to 30.
        waveProgress.animateProgress(0, 3000);
        scanAnimation.playAnimation();

        // Results come back on cleanListener, which onCreateView registered before the post-layout
        // scan message.
        cleanManager.startScan(cleanState);
    }

    /**
     * Handles a finished action. The garbage type takes its own path and returns early, showing
     * the finish animation in place of the progress area. Every other type first restores the
     * progress area, then asks for fresh data unless isClean is true, and refreshes only the
     * manager data for its own group.
     */
    public void onCleanResult(int scanType, boolean isClean) {
        cleanTipImage.setVisibility(View.GONE);
        if (scanType == EventTypes.cleanGarbageType) {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            cleanTipText.setText("清理完毕");
            cleaningImage.clearAnimation();
            cleaningImage.setVisibility(View.GONE);
            cleanButtonText.setText("完成");
            finishAnimation.setVisibility(View.VISIBLE);
            //标题和进度条隐藏
            progressLayout.setVisibility(View.GONE);
            waveProgress.clearAnimation();
            waveProgress.setVisibility(View.GONE);

            // After the finish animation, the other fragment's totals are refreshed and the
            // manager updates its data state.
            finishAnimation.playAnimation();

            MineFragment.getInstance().refreshCleanInfo();

            cleanManager.updateDataState();
            return;
        }
        // When an earlier garbage clean left the finish state showing, a result of any other type
        // restores the progress area and the label, so the next clean-button click opens the clean
        // screen again.
        if (finishAnimation.getVisibility() == View.VISIBLE) {
            finishAnimation.setVisibility(View.INVISIBLE);
            //标题和进度条显示
            progressLayout.setVisibility(View.VISIBLE);
            cleanButtonText.setText("立即清理");
        }
        if (!isClean) {
            cleanManager.reportDataSize();
        }

        if (scanType == EventTypes.wechatCleanType) {
            wechatCleanState.setText("已优化");
            wechatCleanState.setTextColor(getActivity().getResources().getColor(R.color.home_item_sub_color));

            MineFragment.getInstance().refreshCleanInfo();
            cleanManager.updateRam();
        }
        // The RAM and speed-up types share one item, so either marks the speed-up text as
        // optimized and updates memory data.
        if (scanType == EventTypes.phoneRamType || scanType == EventTypes.speedUpType) {
            speedUpState.setText("已优化");
            speedUpState.setTextColor(getActivity().getResources().getColor(R.color.home_item_sub_color));
            cleanManager.updateMemory(scanType, true);
        }
        if (scanType == EventTypes.cpuTempType || scanType == EventTypes.tempDownType) {
            coolingState.setText("已优化");
            coolingState.setTextColor(getActivity().getResources().getColor(R.color.home_item_sub_color));
            cleanManager.updateTemperature(scanType, true);
        }
        if (scanType == EventTypes.standbyTimeType || scanType == EventTypes.elecSaveType) {
            batteryState.setText("已优化");
            batteryState.setTextColor(getActivity().getResources().getColor(R.color.home_item_sub_color));
            cleanManager.updateBattery(scanType, true);
        }
        // These three types change no text here; only the manager's cleanable data is updated.
        if (scanType == EventTypes.netSpeedUpType
                || scanType == EventTypes.virusType
                || scanType == EventTypes.detectionType) {

            cleanManager.updateCleanable(scanType, true);
        }
        // These four types also refresh the other fragment's clean info.
        if (scanType == EventTypes.deepCleanType
                || scanType == EventTypes.shortVideoCleanType
                || scanType == EventTypes.imageCleanType
                || scanType == EventTypes.qqCleanType) {

            cleanManager.updateCleanable(scanType, true);
            MineFragment.getInstance().refreshCleanInfo();
        }
    }


    @Override
    public void onClick(View v) {
        if (permissionImage.getVisibility() == View.VISIBLE) {
            showPermissionDialog();
            return;
        }
        if (scanning) {
            return;
        }

        if (v.getId() == R.id.btn_clean_layout) {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            PrefsHelper cleanPrefs = new PrefsHelper(getContext(), "CLEAN_ACTION");
            long time = (System.currentTimeMillis()) / 1000;
            long cleanTime = cleanPrefs.getLong("clean_time", 0);

            selectedType = EventTypes.cleanGarbageType;
            //处理点击事件
            String clicked = cleanButtonText.getText().toString();
            if ("立即清理".equals(clicked) || "垃圾扫描".equals(clicked)) {
                gotoCleanAction(selectedType, cleanableSize);
            } else if ("完成".equals(clicked)) {
                cleanTipText.setText("经常清理，手机洁净如新");
                cleaningImage.clearAnimation();
                cleaningImage.setVisibility(View.GONE);
                cleanButtonText.setText("垃圾扫描");
                finishAnimation.setVisibility(View.INVISIBLE);

                progressLayout.setVisibility(View.VISIBLE);
                waveProgress.setVisibility(View.VISIBLE);

                waveProgress.animateProgress(30, 3000);

                scanSizeText.setText("");
                scanUnitText.setText("手机洁净如新");
            } else {
                startScan(1);
            }
        }
        if (v.getId() == R.id.btn_item_speedup) {
            selectedType = EventTypes.speedUpType;
            // The items below pass a fixed size of 50000 to the clean screen.
            gotoCleanAction(selectedType, 50000);
        }
        if (v.getId() == R.id.btn_item_cooling) {
            selectedType = EventTypes.tempDownType;
            gotoCleanAction(selectedType, 50000);
        }
        if (v.getId() == R.id.btn_item_battery) {
            selectedType = EventTypes.elecSaveType;
            gotoCleanAction(selectedType, 50000);
        }
        if (v.getId() == R.id.btn_item_wechatclean) {
            selectedType = EventTypes.wechatCleanType;
            // The chat-cache item is given 45% of the scanned size, truncated. For example,
            // 2,000,000 gives 900,000.
            gotoCleanAction(selectedType, (long) (cleanableSize * 0.45));
        }
        if (v.getId() == R.id.btn_item_memory) {
            selectedType = EventTypes.phoneRamType;
            gotoCleanAction(selectedType, 50000);
        }
        if (v.getId() == R.id.btn_item_storage) {
        }
        if (v.getId() == R.id.btn_item_temperature) {
            selectedType = EventTypes.cpuTempType;
            gotoCleanAction(selectedType, 50000);
        }
        if (v.getId() == R.id.btn_item_standbytime) {
            selectedType = EventTypes.standbyTimeType;
            gotoCleanAction(selectedType, 50000);
        }
        if (v.getId() == R.id.btn_item_wifi) {
            selectedType = EventTypes.netSpeedUpType;
            gotoCleanAction(selectedType, 50000);
        }
        if (v.getId() == R.id.btn_item_virus) {
            selectedType = EventTypes.virusType;
            gotoCleanAction(selectedType, 50000);
        }
        if (v.getId() == R.id.btn_item_account) {
            selectedType = EventTypes.detectionType;
            gotoCleanAction(selectedType, 50000);
        }

        // Deep clean does not go through gotoCleanAction here, so it sets the flags and records
        // the event itself; the unlock dialog later reports code 10 or 11 through onSizeChanged.
        if (v.getId() == R.id.btn_item_deepclean) {
            selectedType = EventTypes.deepCleanType;
            cleanFlag = true;
            ScanDataManager.cleanResultPending = false;
            ApiUtil.recordSimpleOperation(getContext(), EventTypes.getEventName(selectedType, false, false, true));
            deepUnlockDialog.show();
        }
        if (v.getId() == R.id.btn_item_shortvideo) {
            selectedType = EventTypes.shortVideoCleanType;
            gotoCleanAction(selectedType, 0);
        }
        if (v.getId() == R.id.btn_item_imageclean) {
            selectedType = EventTypes.imageCleanType;
            gotoCleanAction(selectedType, 0);
        }

        if (v.getId() == R.id.img_permission) {
            showPermissionDialog();
        }

		//Lottie
		if (v.getId() == R.id.animationGift) {
            //重新赋值
            cleanFlag=true;
            // Like gotoCleanAction, this clears the pending flag so onResume does not replay an
            // old result.
            ScanDataManager.cleanResultPending = false;
			//点击礼物后，动画消失
			giftAnimation.setVisibility(View.GONE);
            // The date text plus "_CLICK" is stored under "GIFT_ACTION" in the "Permission" group;
            // the cast below requires the host activity to be MainActivity.
            String text = FormatUtil.getDateText() + "_CLICK";
            prefs.putString("GIFT_ACTION", text);
            //记录当前点击数据
            ApiUtil.recordSimpleOperation(getContext(), "GiftBox_click");
            ((MainActivity)getActivity()).showExitDialog();
        }
    }

    /** 展示授权弹窗*/
    private void showPermissionDialog() {
        // Every choice dismisses the dialog, and only choice 1 requests the permission again; a
        // denial on a target SDK above 22 also shows a toast that points to the system settings.
        ApiUtil.recordSimpleOperation(getContext(), "home_authorityreminder_show");
        authorityDialog = PermissionDialog.createPermissionOpenDialog(getContext(), new PermissionDialog.DialogChoiceListener() {
            @Override
            public void onChoice(int which) {
                authorityDialog.dismiss();
                if (which == 1) {
                    ApiUtil.recordSimpleOperation(getContext(), "home_authorityreminder_click");
                    PermissionUtil.requestPermission(getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                //被拒绝
                                permissionImage.setVisibility(View.VISIBLE);
                                prefs.putBoolean("storage", false);
                                int sdkVersion = getActivity().getApplicationInfo().targetSdkVersion;
                                if (sdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    Toast.makeText(getContext(), "请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                permissionImage.setVisibility(View.GONE);
                                prefs.putBoolean("storage", true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears cleanResultPending and sets cleanFlag before leaving. If the manager's flag for that type says
     * there is nothing to clean, it opens the finish screen with isClean true. Otherwise it opens
     * the clean screen with the given size. Types with no flag in the list always go to the clean
     * screen.
     */
    private void gotoCleanAction(int scanType, long cleanSize) {
        LogUtil.log("MainFragment", "gotoCleanAction:" + scanType);
        // Logs each flag next to the type numbers it governs, to help trace why a type went to the
        // finish screen.
        LogUtil.log("MainFragment", "gotoCleanAction2:" + "(1,5)" + cleanManager.memoryCleanable
                + ",(2,6)" + cleanManager.tempCleanable
                + ",(3,7)" + cleanManager.batteryCleanable
                + ",(4)" + cleanManager.ramPercentCleanable
                + ",(8)" + cleanManager.netSpeedUpCleanable
                + ",(9)" + cleanManager.virusCleanable
                + ",(10)" + cleanManager.detectionCleanable);
        cleanFlag = true;
        // Clearing the pending flag here keeps onResume from replaying an older result when this
        // screen comes back.
        ScanDataManager.cleanResultPending = false;
        ApiUtil.recordSimpleOperation(getContext(), EventTypes.getEventName(scanType, false, false, true));
        // && binds tighter than ||, so each clause pairs one flag with its types. For example,
        // speedUpType with memoryCleanable false opens the finish screen with isClean true; with
        // it true, CleanActivity opens with datasize 50000. A type that matches no clause goes to
        // CleanActivity.
        if (!cleanManager.cleanable && scanType == EventTypes.cleanGarbageType
                || (!cleanManager.memoryCleanable && (scanType == EventTypes.phoneRamType || scanType == EventTypes.speedUpType))
                || (!cleanManager.tempCleanable && (scanType == EventTypes.cpuTempType || scanType == EventTypes.tempDownType))
                || (!cleanManager.batteryCleanable && (scanType == EventTypes.standbyTimeType || scanType == EventTypes.elecSaveType))
                || (!cleanManager.ramPercentCleanable && (scanType == EventTypes.wechatCleanType))
                || (!cleanManager.netSpeedUpCleanable && scanType == EventTypes.netSpeedUpType)
                || (!cleanManager.virusCleanable && scanType == EventTypes.virusType)
                || (!cleanManager.detectionCleanable && scanType == EventTypes.detectionType)
                || (!cleanManager.deepCleanCleanable && scanType == EventTypes.deepCleanType)
                || (!cleanManager.shortVideoCleanable && scanType == EventTypes.shortVideoCleanType)
                || (!cleanManager.imageCleanable && scanType == EventTypes.imageCleanType)
                || (!cleanManager.qqCleanable && scanType == EventTypes.qqCleanType)) {

            Intent intent = new Intent(getContext(), CleanFinishAcitity.class);
            intent.putExtra("type", scanType);
            intent.putExtra("isClean", true);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(getContext(), CleanActivity.class);
        intent.putExtra("type", scanType);
        intent.putExtra("datasize", cleanSize);
        startActivity(intent);
    }

    /**
     * Message codes: 104 refreshes the size text from the count thread, and 100 starts the first
     * scan.
     */
    private static final int MSG_UPDATE_UI = 104;
    private static final int MSG_START_SCAN = 100;

    /**
     * Both are volatile because the count thread writes them while refreshSizeText reads them on
     * the main thread.
     */
    private volatile float progressRatio = 0;
    private volatile long totalSize = 0;

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment alive. Messages
     * are dropped once the fragment is collected or its view is gone. The no-argument Handler
     * constructor binds to the looper of the creating thread, which is the main thread here.
     */
    public static class MainHandler extends Handler {
        WeakReference<MainFragment> fragmentRef;

        public MainHandler(MainFragment fragment) {
            fragmentRef = new WeakReference<MainFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            MainFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getView() == null) {
                return;
            }
            // Any message that reaches this point, even one skipped below, marks the first handler
            // run as done; onResume reads this.
            fragment.viewCreated = false;
            // A pending cleanResultPending flag takes priority over the message. The flag is cleared and all
            // data refreshed, and the message itself is not handled.
            if (ScanDataManager.cleanResultPending) {
                ScanDataManager.cleanResultPending = false;
                fragment.cleanManager.refreshAll();
                return;
            }
            LogUtil.log("MainFragment", "handleMessage");
            switch (msg.what) {

                case MSG_START_SCAN:
                    CleanBean bean = new CleanBean(fragment.getContext(), EventTypes.cleanGarbageType);
                    int cleanState = 1;
                    // When CleanBean says garbage can be cleaned, the scan runs with cleanState 0,
                    // which also marks the items as scanning.
                    if (bean.isCanClean()) {
                        cleanState = 0;
                    }
                    fragment.startScan(cleanState);
                    break;
                case MSG_UPDATE_UI:
                    fragment.refreshSizeText();
                    break;
            }
        }
    }

    /**
     * 自定义倒计时
     */
    private void animateCleanProgress(final long datasize) {
        // Holds the total in the shared field so refreshSizeText can turn the remaining ratio back
        // into bytes.
        totalSize = datasize;
        // The multiply happens before the division. For example, 3,000,000 gives 300,000,000 /
        // 3,000 = 100,000 per tick, and 30 ticks reach the total, matching the 3000 ms wave fill.
        long stepSize = datasize * 100 / 3000;

        // The thread runs 30 steps of 100 ms (i advances by 100 up to 3000). Each step lowers the
        // remainder by stepSize, stores remainder over total clamped at 0, and posts MSG_UPDATE_UI
        // to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = totalSize;
                int i = 0;
                while (i < 3000) {
                    try {
                        Thread.sleep(100);
                        size -= stepSize;
                        i += 100;

                        progressRatio = (float) size / totalSize;
                        if (progressRatio <= 0) {
                            progressRatio = 0;
                        }

                        Message message = Message.obtain();
                        message.what = MSG_UPDATE_UI;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    private void refreshSizeText() {
        // The shown size is total minus the remainder, so it counts up from 0 to the total as the
        // ratio falls. For example, with 3,000,000 after 10 steps the ratio is about 0.667, and
        // about 1,000,000 bytes is shown.
        long size = totalSize - (long) (progressRatio * totalSize);
        // FormatUtil splits the size into a number part and a unit part; the unit is shown on the
        // next line together with the "可清理" label.
        List<String> sizeParts = FormatUtil.formatSizeParts(size);

        String sizeValue = sizeParts.get(0);
        String unitLabel = sizeParts.get(1) + "\n可清理";
        if (unitLabel.equals("B")) {
            sizeValue = "0\n可清理";
        }

        scanSizeText.setText(sizeValue);
        scanUnitText.setText(unitLabel);
    }

    /**
     * Scales the clean button 1.0 to 1.1 and back on both axes; each child repeats forever, and
     * the set's 1000 ms duration applies to both. The set is built once, and later calls restart
     * the same set.
     */
    private void startPulseAnimation() {
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(cleanButton, "scaleX", 1.0f, 1.1f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(cleanButton, "scaleY", 1.0f, 1.1f, 1.0f);

            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);

            pulseAnimator.setDuration(1000);
            pulseAnimator.play(animatorX).with(animatorY);
            pulseAnimator.start();
        } else {
            pulseAnimator.start();
        }
    }

}
