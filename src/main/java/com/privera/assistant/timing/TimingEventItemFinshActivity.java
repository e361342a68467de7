package com.privera.assistant.timing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.event.InstallAgainActivity;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.DensityUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.protector.R;

import java.lang.ref.WeakReference;

public class TimingEventItemFinshActivity extends AppCompatActivity {


    RelativeLayout cleanFinishLayout;
    TextView titleText;
    FinishHandler handler;
    boolean adLoaded = false;

    float adWidth = 340;
    boolean backLocked = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!backLocked) {
                return super.dispatchKeyEvent(event);
            } else {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 设置使状态栏为透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置使虚拟按键区域为透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        InstallAgainActivity.currentEventType = -1;
        setContentView(R.layout.layout_item_new_finish);

        titleText = findViewById(R.id.txt_item_finish_title);
        cleanFinishLayout = findViewById(R.id.clean_finish);
        ImageView installOkImage = findViewById(R.id.img_install_ok);
        cleanFinishLayout.setAlpha(0f);

        titleText.setText("手机已加速至最佳状态");
        if (TimingEventItemActivity.itemType == EventTypes.outCpuType) {
            titleText.setText("手机温度已经降低啦");
        }
        if (TimingEventItemActivity.itemType == EventTypes.outSavePowerType) {
            titleText.setText("手机续航已经提升啦");
        }
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimingEventItemActivity.itemType = -1;
                finish();
                ActivityStack.finishAllActivities();
            }
        });

        handler = new FinishHandler(this);
        cleanFinishLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adWidth = DensityUtil.convertPxToDp(getApplicationContext(), cleanFinishLayout.getMeasuredWidth());

                Message message = Message.obtain();
                message.what = 206;
                handler.sendMessage(message);

                cleanFinishLayout.removeOnLayoutChangeListener(this);
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimingEventItemActivity.itemType = -1;
                finish();
                ActivityStack.finishAllActivities();
            }
        });
    }


    static class FinishHandler extends Handler {
        WeakReference<TimingEventItemFinshActivity> activityRef;

        public FinishHandler(TimingEventItemFinshActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TimingEventItemFinshActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 206) {
                activity.loadAd();
            }
        }
    }

    CountDownTimer closeTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (adLoaded) {
                closeTimer.cancel();
                AdManager.getInstance().showBanner(TimingEventItemFinshActivity.this);
            }
        }

        @Override
        public void onFinish() {
            ActivityStack.finishAllActivities();
        }
    };

    @Override
    protected void onDestroy() {
        closeTimer.cancel();
        super.onDestroy();
    }


    // 按事件类型选择广告位并加载广告
    private void loadAd() {
        closeTimer.start();
        int slotId = AdSlotIds.slotSpeedUp;
        if(TimingEventItemActivity.itemType == EventTypes.outCpuType){
            slotId = AdSlotIds.slotCoolDown;
        }
        if(TimingEventItemActivity.itemType == EventTypes.outSavePowerType){
            slotId = AdSlotIds.slotBattery;
        }
        AdManager.getInstance().loadBanner(TimingEventItemFinshActivity.this, false, false,
                slotId, adWidth, new AdLoadListener() {
                    @Override
                    public void onAdEvent(int adScene, int state, String event, AdvertBean advertBean) {
                        ApiUtil.recordOperation(getApplicationContext(), event, advertBean);
                        if (event.contains("show")) {
                            cleanFinishLayout.setAlpha(1f);
                        }
                    }

                    @Override
                    public void onAdReady(int adType) {
                        backLocked = false;
                        adLoaded = true;
                    }

                    @Override
                    public void onAdError(int adType, String error) {
                        finish();
                    }
                });
    }
}
