/*
 * Shows a modal unlocking dialog with a looping animation, then requests a rewarded video ad two
 * seconds later. show builds the views and starts loadTimer, whose finish calls loadAd; adTimer
 * counts seconds, and a reward that is ready after more than five ticks is not shown. An ad error
 * reaches the listener as onSizeChanged(0, 10). When showSuccess is called, it swaps in the
 * success image and text, and one second later finishTimer dismisses the dialog and reports
 * (deepCleanType, 11).
 */
package com.privera.assistant.gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.privera.assistant.SYApplication;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.LogUtil;
import com.privera.protector.R;

public class DeepUnlockDialog {

    Activity activity = null;

    SizeListener callback = null;

    Dialog dialog = null;

    View dialogView = null;

    //--------------------------------------------

    LottieAnimationView animationView;

    ImageView okImage;

    TextView titleText;

    TextView descText;

    /**
     * Seconds spent waiting for the ad, counted by adTimer. Static, so all instances share it.
     * loadAd resets it to 0 before each load.
     */
    public static int adWaitCount = 0;

    public DeepUnlockDialog(Activity activity, SizeListener listener) {
        this.activity = activity;
        this.callback = listener;
    }

    /**
     * Runs for 5 s with 1 s ticks. Each tick raises the shared adWaitCount.
     */
    CountDownTimer adTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            adWaitCount++;
        }

        @Override
        public void onFinish() {

        }
    };


    /**
     * Delays the reward request by 2 s after show, while the unlocking animation plays.
     */
    CountDownTimer loadTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            loadAd();
        }
    };

    /**
     * The success image starts hidden and is revealed only by showSuccess.
     */
    private void initViews() {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_deepunlock, null);
        //-------------------------------------------------------------------
        animationView = dialogView.findViewById(R.id.animationView);
        okImage = dialogView.findViewById(R.id.img_unlock_ok);
        titleText = dialogView.findViewById(R.id.txt_unlock);
        descText = dialogView.findViewById(R.id.txt_unlock_desc);
        okImage.setVisibility(View.GONE);

        titleText.setText("深度清理功能解锁中…");
        descText.setText("观看视频后可清除顽固垃圾");

        animationView.setAnimation("unlock_deepclean.json");
        animationView.setImageAssetsFolder("unlock_deepclean");

        animationView.playAnimation();
    }

    /**
     * Has no guard against a repeat call, so each call inflates new views and creates a new
     * dialog. The back key is consumed here too.
     */
    public void show() {
        //-------------------------------------------------------------------
        initViews();
        //-------------------------------------------------------------------// 创建dialog
        dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
        dialog.show();
        //-------------------------------------------------------------------//
        if (dialog.getWindow() != null) {
            if (dialogView.getParent() == null) {
                dialog.getWindow().setContentView(dialogView);
            }
        }
        //-------------------------------------------------------------------//
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        //-------------------------------------------------------------------//
        loadTimer.start();
    }

    public void loadAd() {
        adWaitCount = 0;
        adTimer.start();
        AdManager.getInstance().loadReward(activity, AdSlotIds.deepUnlockRewardSlot, new AdLoadListener() {
            @Override
            public void onAdEvent(int adScene, int state, String eventName, AdvertBean bean) {
                ApiUtil.recordOperation(SYApplication.getAppContext(), eventName, bean);
            }

            @Override
            public void onAdError(int adScene, String msg) {
                if (callback != null) {
                    callback.onSizeChanged(0, 10);
                }
            }

            @Override
            public void onAdReady(int adScene) {
                // A reward that becomes ready after more than five ticks is dropped without any
                // callback.
                if (adWaitCount > 5) {
                    LogUtil.log("POP2", "ad show timeout1");
                    return;
                }

                AdManager.getInstance().showReward(activity);
            }
        });
    }

    /**
     * Waits 1 s after showSuccess, then closes the dialog. If the activity has already been
     * destroyed, it returns before dismiss, and the listener is not called.
     */
    CountDownTimer finishTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (activity.isDestroyed()) return;
            dialog.dismiss();

            if (callback != null) {
                callback.onSizeChanged(EventTypes.deepCleanType, 11);
            }

        }
    };


    /**
     * show must have run first, since this writes to views set up in initViews.
     */
    public void showSuccess() {
        animationView.setVisibility(View.GONE);
        okImage.setVisibility(View.VISIBLE);
        titleText.setText("解锁成功");
        descText.setText("深度清理即将开始");
        finishTimer.start();
    }
}
