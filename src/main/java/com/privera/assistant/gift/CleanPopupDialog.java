/*
 * Shows a modal popup that suggests one cleaning task, with a pulsing action button, close and
 * skip controls, and a banner ad below. show picks the task through nextCleanType, which rotates
 * through the cleanable task types and stores the last one in preferences. It then inflates a
 * fresh view, shows the dialog and starts the pulse. A one-shot layout listener measures the ad
 * area and posts message 203 to PopupHandler, which calls loadAd; adTimer counts seconds so that a
 * banner arriving too late is hidden. The SizeListener receives (cleanType, 0) for close, skip or
 * nothing to clean, and (cleanType, 1) for the action button.
 */
package com.privera.assistant.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privera.assistant.SYApplication;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.model.CleanBean;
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

public class CleanPopupDialog implements View.OnClickListener {

    Activity activity = null;

    /**
     * May be null; every use checks for that first.
     */
    SizeListener callback = null;

    /**
     * -1 until show chooses a type. nextCleanType also returns -1 when no task is cleanable.
     */
    int cleanType = -1;
    Dialog dialog = null;
    AnimatorSet buttonAnimator;
    View dialogView = null;

    RelativeLayout adLayout;
    /**
     * Width of the ad area in dp, measured by the layout listener in show and passed to
     * loadBanner.
     */
    float adWidth = 0;

    /**
     * Number of adTimer ticks since the last loadAd. onAdReady compares it against 3.
     */
    int adWaitCount = 0;

    /**
     * Created anew for each inflated view. It delivers message 203 so that loadAd runs after the
     * layout pass.
     */
    PopupHandler handler;
    //-----------------------------------------

    RelativeLayout goButton;
    ImageView headImage;
    ImageView closeImage;

    TextView descText;
    TextView goText;
    TextView nextText;

    //-----------------------------------------
    //0:默认退出, 1:后台唤醒
    int popupType = 0;
    /**
     * Prefixed to every event name this popup records. The two-argument constructor keeps "exit_".
     */
    String logPrefix = "exit_";

    /**
     * Counts successful shows, meaning those that put a dialog on screen. Only popupType 1 checks
     * it, which allows at most two shows per instance.
     */
    int showCount = 0;

    /**
     * Set by show and cleared only by the three buttons, so another show is ignored while the
     * dialog is up.
     */
    boolean showing = false;

    public CleanPopupDialog(Activity activity, SizeListener listener) {
        this.activity = activity;
        this.callback = listener;
    }

    /**
     * Any type other than 1 keeps the "exit_" prefix, though the type itself is still stored.
     */
    public CleanPopupDialog(Activity activity, SizeListener listener, int type) {
        this.activity = activity;
        this.callback = listener;
        this.popupType = type;

        if (type == 1) {
            logPrefix = "back_";
        }
    }


    /**
     * The cleanable list is always built in the same order: garbage, RAM, WeChat, CPU, standby,
     * virus. Example: with list [garbage, cpu, virus] and cpu stored, the result is virus. With
     * virus stored, the index wraps to garbage. With RAM stored but not in the list, the loop
     * finds nothing and garbage is used. An empty list returns -1 before touching preferences, so
     * the stored type survives.
     */
    private int nextCleanType() {
        List<Integer> list = new ArrayList<Integer>();
        //--------------------------------------------------------------------------
        if (new CleanBean(activity, EventTypes.cleanGarbageType).isCanClean()) {
            list.add(EventTypes.cleanGarbageType);
        }
        //--------------------------------------------------------------------------
        if (new CleanBean(activity, EventTypes.phoneRamType).isCanClean()) {
            list.add(EventTypes.phoneRamType);
        }
        //--------------------------------------------------------------------------
        if (new CleanBean(activity, EventTypes.wechatCleanType).isCanClean()) {
            list.add(EventTypes.wechatCleanType);
        }
        //--------------------------------------------------------------------------
        if (new CleanBean(activity, EventTypes.cpuTempType).isCanClean()) {
            list.add(EventTypes.cpuTempType);
        }
        //--------------------------------------------------------------------------
        if (new CleanBean(activity, EventTypes.standbyTimeType).isCanClean()) {
            list.add(EventTypes.standbyTimeType);
        }
        //--------------------------------------------------------------------------
        if (new CleanBean(activity, EventTypes.virusType).isCanClean()) {
            list.add(EventTypes.virusType);
        }
        //--------------------------------------------------------------------------
        if (list.size() <= 0) return -1;

        //存一下
        PrefsHelper helper = new PrefsHelper(activity, "POP_CLEAN");
        int preType = helper.getInt("cleanType", -1);
        //上一次清理并无任何记录的话
        if (preType == -1) {
            helper.put("cleanType", list.get(0));
            return list.get(0);
        }

        // rotate to the type after the last one shown
        int currType = -1;
        for (int i = 0; i < list.size(); i++) {
            // Unboxing the Integer makes this a value comparison against the stored int.
            if (list.get(i) == preType) {

                if (i == list.size() - 1) {
                    currType = list.get(0);
                } else {
                    currType = list.get(i + 1);
                }

                break;
            }
        }

        if (currType == -1) {
            currType = list.get(0);
        }

        //存一下
        helper.put("cleanType", currType);

        return currType;
    }

    /**
     * Runs for 4 s with 1 s ticks. The count stops rising once the timer finishes, and nothing
     * else happens on finish.
     */
    CountDownTimer adTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            adWaitCount++;
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Resets the wait count and restarts the timer before each request. popupType 1 uses the back
     * slot; any other type uses the exit slot.
     */
    private void loadAd() {
        adWaitCount = 0;
        LogUtil.log("POP", "initAd:" + adWidth);

        adTimer.start();

        int curSlot = AdSlotIds.exitPopBannerSlot;
        if (popupType == 1) {
            curSlot = AdSlotIds.backPopBannerSlot;
        }

        //-------------------------------------------------
        AdManager.getInstance().loadBanner(activity, false, false, curSlot, adWidth, new AdLoadListener() {
            @Override
            public void onAdEvent(int adScene, int state, String eventName, AdvertBean bean) {
                // The ad area is made opaque only when the event name contains "show". Other callbacks
                // leave its alpha unchanged.
                if (eventName.contains("show")) adLayout.setAlpha(1f);
                ApiUtil.recordOperation(SYApplication.getAppContext(), eventName, bean);
            }

            @Override
            public void onAdError(int adScene, String msg) {

            }

            @Override
            public void onAdReady(int adScene) {
                // A banner that becomes ready after more than three ticks is not shown, and its
                // area is removed. Otherwise AdManager is given dialogView so it can place the
                // banner inside this popup.
                if (adWaitCount > 3) {
                    LogUtil.log("POP", "ad show timeout0");
                    adLayout.setVisibility(View.GONE);
                    return;
                }

                AdManager.getInstance().showBannerIn(activity, dialogView);
            }
        });
        //------------------------------------------------------
    }


    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void updateContent() {
        //---------------------------------------------------------
        if (cleanType == EventTypes.cleanGarbageType) {
            headImage.setImageDrawable(activity.getDrawable(R.drawable.pop_item_clean));
            descText.setText(FormatUtil.formatSize(ScanDataManager.getInstance(activity).getDataSize()) + "垃圾会造成手机卡顿");
            goText.setText("立即清理");
        }

        //---------------------------------------------------------
        if (cleanType == EventTypes.phoneRamType) {
            headImage.setImageDrawable(activity.getDrawable(R.drawable.pop_item_speedup));
            descText.setText("缓存过多造成手机卡顿");
            goText.setText("立即加速");
        }

        //---------------------------------------------------------
        if (cleanType == EventTypes.wechatCleanType) {
            headImage.setImageDrawable(activity.getDrawable(R.drawable.pop_item_wechat));
            descText.setText("微信垃圾过多");
            goText.setText("立即清理");
        }

        //---------------------------------------------------------
        if (cleanType == EventTypes.cpuTempType) {
            headImage.setImageDrawable(activity.getDrawable(R.drawable.pop_item_cool));
            descText.setText("手机温度过高");
            goText.setText("立即降温");
        }

        //---------------------------------------------------------
        if (cleanType == EventTypes.standbyTimeType) {
            headImage.setImageDrawable(activity.getDrawable(R.drawable.pop_item_power));
            descText.setText("手机续航时间极低");
            goText.setText("立即省电");
        }

        //---------------------------------------------------------
        if (cleanType == EventTypes.virusType) {
            headImage.setImageDrawable(activity.getDrawable(R.drawable.pop_item_virus));
            descText.setText("手机安全等级低");
            goText.setText("立即查杀");
        }
    }

    /**
     * Inflates a fresh view on every show, so the getParent check in show sees a view with no
     * parent. Must run before the dialog is created so updateContent reads the chosen cleanType.
     * The handler is bound to this thread's Looper.
     */
    private void initDialogView() {
        //获取dialog的view并初始化:
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_function, null);
        //-----------------------------------------
        RelativeLayout root = dialogView.findViewById(R.id.root_pop);
        RelativeLayout headLayout = dialogView.findViewById(R.id.layout_head);
        goButton = dialogView.findViewById(R.id.layout_btn_go);
        //-----------------------------------------
        adLayout = dialogView.findViewById(R.id.ad_layout);
        //-----------------------------------------
        headImage = dialogView.findViewById(R.id.img_item_head);
        closeImage = dialogView.findViewById(R.id.img_pop_close);
        //-----------------------------------------
        descText = dialogView.findViewById(R.id.txt_item_desc);
        goText = dialogView.findViewById(R.id.txt_btn_go);
        nextText = dialogView.findViewById(R.id.txt_nextsay);
        //-----------------------------------------
        closeImage.setOnClickListener(this);
        goButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        //-----------------------------------------
        handler = new PopupHandler(this);
        //-----------------------------------------
        updateContent();
    }


    //执行按钮动画
    private void startButtonAnimation() {
        LogUtil.log("POP", "startCleanButtonAnimate");

        float startScale = 1f, peakScale = 1.1f, endScale = 1f;
        long time = 1000;

        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
        buttonAnimator = null;

        buttonAnimator = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(goButton, "scaleX", new float[]{startScale, peakScale, endScale});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(goButton, "scaleY", new float[]{startScale, peakScale, endScale});

        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        buttonAnimator.setDuration(time);

        buttonAnimator.play(scaleXAnimator).with(scaleYAnimator);

        buttonAnimator.start();
    }

    /**
     * The order matters: the type must be chosen before initDialogView, because updateContent
     * reads it. The dialog is shown before its window content is replaced with dialogView. The ad
     * is loaded only after the ad area has been measured.
     */
    public void show() {

        if (showing) return;

        if (popupType == 1) {
            if (showCount >= 2) return;
        }


        this.cleanType = nextCleanType();
        // When nothing is cleanable, the listener hears (-1, 0) and no dialog is built. In that
        // case showing stays false and showCount does not rise.
        if (cleanType == -1) {
            if (callback != null) {
                callback.onSizeChanged(cleanType, 0);
            }
            return;
        }
        //--------------------------------------------
        initDialogView();
        //--------------------------------------------
        //创建dialog
        dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
        dialog.show();
        //--------------------------------------------
        showCount++;
        showing = true;
        ApiUtil.recordSimpleOperation(SYApplication.getAppContext(), logPrefix + "RetainPopover_show");
        //--------------------------------------------
        //执行动画
        startButtonAnimation();
        //-----------------------------------------
        if (dialog.getWindow() != null) {
            if (dialogView.getParent() == null) {
                dialog.getWindow().setContentView(dialogView);
            }
        }

        // Back is consumed, so only the three buttons can close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        //-----------------------------------------
        adLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adWidth = DensityUtil.px2dip(SYApplication.getAppContext(), adLayout.getMeasuredWidth());

                LogUtil.log("DIALOG_GETW", adWidth + ",WW=" + AppInfoUtil.getScreenWidth(SYApplication.getAppContext()) + ",ww2=" + adLayout.getMeasuredWidth());

                Message message = Message.obtain();
                message.what = 203;

                handler.sendMessage(message);

                adLayout.removeOnLayoutChangeListener(this);
            }
        });
    }

    //------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // Clicks before show has built a dialog are ignored. Any handled click stops the pulse.
        if (dialog == null) return;
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
        //--------------------------------------------
        if ((view.getId() == R.id.img_pop_close) || (view.getId() == R.id.txt_nextsay)) {
            showing = false;
            ApiUtil.recordSimpleOperation(SYApplication.getAppContext(), logPrefix + "RetainPopover_close_click");
            dialog.dismiss();

            int sType = popupType;

            if (callback != null) {
                callback.onSizeChanged(cleanType, 0);
            }
        }
        //--------------------------------------------
        if (view.getId() == R.id.layout_btn_go) {
            showing = false;
            ApiUtil.recordSimpleOperation(SYApplication.getAppContext(), logPrefix + "RetainPopover_Botton_click");
            dialog.dismiss();
            if (callback != null) {
                callback.onSizeChanged(cleanType, 1);
            }
        }
    }

    //------------------------------------------------------------------------------------------
    static class PopupHandler extends Handler {
        WeakReference<CleanPopupDialog> popupRef;

        public PopupHandler(CleanPopupDialog popup) {
            popupRef = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            CleanPopupDialog popup = popupRef.get();
            if (popup == null) return;

            if (msg.what == 203) {
                LogUtil.log("POP", "handleMessage:" + msg.what);
                popup.loadAd();
            }
        }
    }
}
