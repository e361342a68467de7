/*
 * Shows a draggable overlay button that docks at the left or right screen edge and, when tapped,
 * widens into a three-button menu that opens a speed-up, clean or cool screen. getInstance creates
 * the one instance. show builds the view once through initView, refreshes it and adds it to the
 * WindowManager, while hide collapses it and removes it, with the shown flag guarding both. The
 * touch listener, collapse and expand all share one layoutParams object: each rewrites its x,
 * width or height and pushes the change with updateViewLayout. After expand, a three-second
 * hideTimer folds the menu back, as do a touch outside the window and a menu choice.
 */
package com.privera.assistant.floatball;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.SYApplication;
import com.privera.assistant.model.CleanBean;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.AppInfoUtil;
import com.privera.assistant.util.DensityUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.MemoryUtil;
import com.privera.protector.R;

public class FloatBallManager implements View.OnClickListener {

    /**
     * Filled on the first getInstance call; later calls return this object and ignore the context
     * they pass.
     */
    public static FloatBallManager instance;
    Context context;
    private WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;

    //--
    View ballView = null;
    /**
     * Collapsed window size in pixels, converted from 40 by 66 dp in the constructor.
     */
    int ballWidth = 0;
    int ballHeight = 0;

    /**
     * Expanded menu size in pixels, converted from 45 by 155 dp.
     */
    int expandedWidth = 0;
    int expandedHeight = 0;

    /**
     * Raw pixels, not dp. The collapsed ball hangs this far past the screen edge: x is -10 on the
     * left or screenWidth - ballWidth + 10 on the right, which FLAG_LAYOUT_NO_LIMITS allows.
     */
    int edgeMargin = 10;
    /**
     * Raw pixels between the expanded menu and the screen edge. collapse also reads x == 16 as
     * proof that the menu was open on the left side.
     */
    int collapsedOffset = 16;
    /**
     * True from the moment show adds the view until hide removes it, so neither call runs twice in
     * a row.
     */
    boolean shown = false;

    //--
    RelativeLayout mailLayout;
    ImageView rocketImage;
    TextView titleText;
    //--
    LinearLayout menuLayout;
    ImageView speedUpButton;
    ImageView cleanButton;
    ImageView coolButton;

    LottieAnimationView waveAnimation;

    /**
     * Private, so only getInstance constructs it. The dp sizes are converted once, with the
     * density of the context given here.
     */
    private FloatBallManager(Context appContext) {
        this.context = appContext;

        ballWidth = DensityUtil.dip2px(context, 40f);
        ballHeight = DensityUtil.dip2px(context, 66f);

        expandedWidth = DensityUtil.dip2px(context, 45f);
        expandedHeight = DensityUtil.dip2px(context, 155f);
    }

    /**
     * Runs only from show while ballView is null, so the view, its listeners and layoutParams are
     * each built once. This object handles clicks for the ball and for all three menu buttons.
     */
    private void initView() {
        ballView = LayoutInflater.from(context).inflate(R.layout.layout_floatball, null);
        mailLayout = ballView.findViewById(R.id.layout_ball_mail);
        rocketImage = ballView.findViewById(R.id.img_floatball_rocket);
        titleText = ballView.findViewById(R.id.txt_float_title);


        menuLayout = ballView.findViewById(R.id.layout_ball_memu);
        speedUpButton = ballView.findViewById(R.id.layout_ball_memu_speedup);
        cleanButton = ballView.findViewById(R.id.layout_ball_memu_clean);
        coolButton = ballView.findViewById(R.id.layout_ball_memu_cool);

        waveAnimation = ballView.findViewById(R.id.wave_animation);


        ballView.setOnClickListener(this);
        speedUpButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        coolButton.setOnClickListener(this);

        //get windowManager
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //set layoutParams
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = ballWidth;
            layoutParams.height = ballHeight;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // An overlay window type, which places the ball above other apps rather than inside an
            // activity.
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            // NOT_TOUCH_MODAL passes touches outside the small window on to whatever lies below.
            // WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE so the menu can collapse, and
            // NOT_FOCUSABLE leaves key input with the app underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.format = PixelFormat.RGBA_8888;
            // Starts docked right with its centre at two thirds of the screen height. Example: on
            // a 1080 by 1920 screen with a 120 by 198 px ball, x = 1080 - 120 + 10 = 970 and y =
            // 1920 - 640 - 99 = 1181.
            layoutParams.x = AppInfoUtil.getScreenWidth(context) - ballWidth + edgeMargin;
            int screenHeight = AppInfoUtil.getScreenHeight(context);
            layoutParams.y = screenHeight - screenHeight / 3 - ballHeight / 2;
        }

        ballView.setOnTouchListener(new View.OnTouchListener() {
            float lastX, lastY;
            float oldXInScreen, oldYInScreen;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning false lets the view's own click handling see the down event as
                    // well. lastX and lastY follow each move, while oldXInScreen and oldYInScreen
                    // stay fixed for the tap-versus-drag test on release.
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        oldXInScreen = event.getRawX();
                        oldYInScreen = event.getRawY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;
                        // The int fields take the whole pixels of each delta; lastX and lastY
                        // advance by the same, so the fraction carries over to the next move.
                        layoutParams.x += (int) dx;
                        layoutParams.y += (int) dy;
                        windowManager.updateViewLayout(ballView, layoutParams);
                        lastX += (int) dx;
                        lastY += (int) dy;
                        break;
                    case MotionEvent.ACTION_UP:
                        float xInScreen = event.getRawX();
                        float yInScreen = event.getRawY();
                        // snap to the nearest screen edge
                        int snapX;
                        // Only x snaps; y keeps the dragged value. Example on a 1080-wide screen:
                        // a release at x 500 is left of 540 and gives -10, while a release at 600
                        // gives 1080 - ballWidth + 10.
                        if (xInScreen < getScreenWidth() / 2) {
                            snapX = 0 - edgeMargin;
                        } else {
                            snapX = getScreenWidth() - ballWidth + edgeMargin;
                        }

                        layoutParams.x = snapX;

                        windowManager.updateViewLayout(ballView, layoutParams);


                        //是有滑动了
                        if (Math.abs(xInScreen - oldXInScreen) > 6 || Math.abs(yInScreen - oldYInScreen) > 6) {
                            // The up event is consumed when the finger moved more than 6 px either
                            // way, so that a drag does not also open the menu. Otherwise false lets
                            // the tap reach onClick.
                            return true;
                        }
                        break;
                    // Arrives because of FLAG_WATCH_OUTSIDE_TOUCH whenever the user touches
                    // anywhere outside the window.
                    case MotionEvent.ACTION_OUTSIDE:

                        collapse();

                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Lazily creates the single manager. The view is not built here but on the first show.
     */
    public static FloatBallManager getInstance(Context appContext) {
        if (instance == null) {
            instance = new FloatBallManager(appContext);
        }
        return instance;
    }


    /**
     * When RAM can be cleaned, usage is total minus available memory; otherwise it comes from the
     * bean's current scan size. The ratio picks the wave: below 0.3 gives per30, from 0.3 up to
     * 0.9 gives per60, and anything else gives per90. Example: total 8 GB with 2 GB free gives 6 /
     * 8 = 0.75, which selects per60. If totalMemory is 0, the float division yields NaN or
     * Infinity, every comparison fails, and per90 is chosen.
     */
    private void updateAnimation(CleanBean cleanBean) {
        long totalMemory = MemoryUtil.getTotalMemory(context);

        long scanSize = 0;
        if (cleanBean.isCanClean()) {
            scanSize = totalMemory - MemoryUtil.getAvailMemory(context);
        } else {
            scanSize = cleanBean.getCurrentScanSize();
        }

        // The running animation is stopped before its file and image folder are swapped.
        waveAnimation.cancelAnimation();

        String animationName = "";
        String pathName = "";

        float usageRatio = (float) scanSize / totalMemory;

        if (usageRatio < 0.3) {
            animationName = "floatball/per30.json";
            pathName = "floatball/per30";
        } else if (usageRatio >= 0.3 && usageRatio < 0.9) {
            animationName = "floatball/per60.json";
            pathName = "floatball/per60";
        } else {
            animationName = "floatball/per90.json";
            pathName = "floatball/per90";
        }

        waveAnimation.setAnimation(animationName);
        waveAnimation.setImageAssetsFolder(pathName);


        //怎么能让 波浪切换的时候动画不是一个歪七八扭的状态？

        waveAnimation.playAnimation();


    }

    /**
     * Returns early when mailLayout is visible, meaning already collapsed. x == collapsedOffset,
     * or -edgeMargin where dragging the open menu left it, counts as the left side. Any other x
     * docks right.
     */
    private void collapse() {
        if (mailLayout.getVisibility() == View.VISIBLE) return;

        int destX = layoutParams.x;

        //collapse param
        layoutParams.width = ballWidth;
        layoutParams.height = ballHeight;

        if (destX == collapsedOffset || destX == 0 - edgeMargin) {
            destX = 0 - edgeMargin;
        } else {
            destX = getScreenWidth() - ballWidth + edgeMargin;
        }
        layoutParams.x = destX;

        windowManager.updateViewLayout(ballView, layoutParams);

        //change view
        mailLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * A ball docked left (x == -edgeMargin) opens at collapsedOffset; any other x opens against
     * the right edge. Example: on a 1080 px screen with expandedWidth 135, x = 1080 - 135 - 16 =
     * 929.
     */
    private void expand() {
        int destX = layoutParams.x;

        //expand param
        layoutParams.width = expandedWidth;
        layoutParams.height = expandedHeight;

        if (destX == (0 - edgeMargin)) {
            destX = collapsedOffset;
        } else {
            destX = getScreenWidth() - expandedWidth - collapsedOffset;
        }
        layoutParams.x = destX;

        windowManager.updateViewLayout(ballView, layoutParams);
        //change view
        mailLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);


        //reset timer
        hideTimer.start();
    }


    /**
     * Read fresh on each call, so snapping follows the current screen width.
     */
    public int getScreenWidth() {
        return AppInfoUtil.getScreenWidth(context);
    }


    /**
     * Runs for 3 s; its ticks do nothing. On finish it collapses the menu, and collapse returns at
     * once if the ball has already been folded. onClick cancels the timer when a menu button is
     * chosen.
     */
    CountDownTimer hideTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            collapse();
        }
    };


    public void hide() {
        if (shown == false) return;
        LogUtil.log("FloatBallManager","hideFloatBall");
        // An open menu is closed first, so hideTimer finds nothing left to lay out.
        collapse();

        windowManager.removeView(ballView);
        shown = false;

    }

    /**
     * A second show only refreshes the icon and wave. The first show must build the view before
     * refreshState, because refreshState writes to rocketImage, titleText and waveAnimation; the
     * view is added to the window last.
     */
    public void show() {
        if (shown == true) {

            LogUtil.log("FloatBallManager","showFloatBall1");

            refreshState();
            return;
        }
        shown = true;

        if (ballView == null) initView();

        refreshState();
        windowManager.addView(ballView, layoutParams);
    }


    /**
     * canClean picks FloatBallCleanActivity; otherwise FloatBallCleanFinshActivity opens. The menu
     * type travels as the fType extra. FLAG_ACTIVITY_NEW_TASK is required because the start comes
     * from outside an activity. Throwables are caught only on the Q-and-later path.
     */
    public void startCleanActivity(Context context, int fType, boolean canClean) {
        if (context == null) {
            return;
        }

        Class<?> cls = FloatBallCleanFinshActivity.class;
        if (canClean) {
            cls = FloatBallCleanActivity.class;
        }
        Intent intent = new Intent(SYApplication.getInstance(), cls);
        intent.putExtra("fType", fType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // On Q and later the same intent is also scheduled through AlarmManager 200 ms ahead, so
        // it still opens if the direct start fails. The extra is added after the PendingIntent is
        // built, so only the directly started intent carries it, and that screen cancels the alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, pendingIntent);
            }
            try {
                intent.putExtra("ALARM_INTENT_TAG", pendingIntent);
                context.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * When RAM can be cleaned, the title text replaces the rocket image. The same bean then drives
     * the wave animation.
     */
    public void refreshState() {
        CleanBean cleanBean = new CleanBean(context, EventTypes.phoneRamType);
        if (cleanBean.isCanClean()) {

            rocketImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);


        } else {

            rocketImage.setVisibility(View.VISIBLE);

            titleText.setVisibility(View.GONE);


        }

        updateAnimation(cleanBean);
    }

    /**
     * A tap on the ball opens the menu. A menu button maps its id to a task type, defaulting to
     * RAM, and cancels hideTimer so the timer does not collapse the menu again later. It then
     * opens the matching screen and collapses the menu straight away.
     */
    @Override
    public void onClick(View v) {
        if (v == ballView) {

            ApiUtil.recordSimpleOperation(context, "flyball_click");

            expand();

        } else {

            ApiUtil.recordSimpleOperation(context, "flyball_show");

            hideTimer.cancel();

            int curType = EventTypes.phoneRamType;

            if (v.getId() == R.id.layout_ball_memu_speedup) {
                curType = EventTypes.phoneRamType;
            }
            if (v.getId() == R.id.layout_ball_memu_clean) {
                curType = EventTypes.cleanGarbageType;
            }
            if (v.getId() == R.id.layout_ball_memu_cool) {
                curType = EventTypes.cpuTempType;
            }

            CleanBean cleanBean = new CleanBean(context, curType);

            startCleanActivity(context, curType, cleanBean.isCanClean());

            collapse();

        }
    }


}
