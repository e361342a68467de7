/*
 * Runs the launch sequence. onCreate starts a five-second timer that waits for ApiUtil.getPhone()
 * to return non-null. Once it does, SplashHandler's message 110 calls initSplash; on timeout
 * onFinish calls it directly. initSplash shows the launch splash ad, a privacy dialog or a
 * low-version consent screen, depending on the AbTest mode, the stored "pshow" flag and the app's
 * target SDK. Ad errors, consent and the storage-permission answer lead to goToHome, which opens
 * MainActivity either directly or after offering the live wallpaper picker. Flags that persist
 * between launches live in the "Permission" preferences held by prefs and in the "SYSave" file.
 */
package com.privera.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privera.assistant.activity.ProtocolActivity;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.ad.AdManager;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.guard.wallpaper.WallpaperSurfaceView;
import com.privera.assistant.guard.wallpaper.WallpaperUtil;
import com.privera.assistant.util.AbTest;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.NotchUtil;
import com.privera.assistant.util.PermissionDialog;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;

/**
 * 功能：启动页面，各种权限检查，各种广告，在这里
 */
public class SplashActivity extends BaseActivity {

    TextView tipView;
    RelativeLayout lowLayout;
    /**
     * Wraps the "Permission" preferences. It is assigned in onCreate and read for the "pshow",
     * "agree", "storage" and "wallShow" flags.
     */
    PrefsHelper prefs;
    Dialog permissionDialog;
    SplashHandler handler;

    /**
     * Polls once a second for up to 5000 ms. A non-null phone stops the polling and hands over to
     * initSplash through the handler. Reaching the end without one calls initSplash directly, so a
     * missing phone holds the splash for only about five seconds.
     */
    CountDownTimer imeiTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (ApiUtil.getPhone() != null) {
                LogUtil.log("SplashActivity", "imeiCountDownTimer:" + ApiUtil.getPhone().getPhoneId());
                imeiTimer.cancel();
                // Goes through the handler, whose weak reference makes it skip initSplash if the
                // activity has already been collected.
                Message message = Message.obtain();
                message.what = 110;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFinish() {
            LogUtil.log("SplashActivity", "imeiCountDownTimer:超时");
            initSplash();
        }
    };

    /**
     * AbTest mode 1 always goes straight to the launch splash ad. In other modes the ad is shown
     * only when an earlier consent stored "pshow". Without that flag, the user sees the privacy
     * dialog, or the inline consent screen when the app targets SDK 22 or lower.
     */
    private void initSplash() {
        LogUtil.log("SplashActivity", "initSplash");
        ApiUtil.recordSimpleOperation(SplashActivity.this, "start_page_show");
        if (AbTest.getAbMode() == 1) {
            AdManager.getInstance().showSplashInActivity(SplashActivity.this, AdSlotIds.launchSplashSlot, new AdLoadListener() {
                @Override
                public void onAdEvent(int adScene, int state, String eventName, AdvertBean bean) {
                    // Forwards each ad event name and its bean to ApiUtil.recordOperation.
                    ApiUtil.recordOperation(getApplicationContext(), eventName, bean);
                }

                @Override
                public void onAdError(int adScene, String msg) {
                    // Only an ad error moves on to goToHome, and onAdReady does nothing here.
                    LogUtil.log("SplashActivity", "adFinsh:" + msg);
                    goToHome();
                }

                @Override
                public void onAdReady(int type) {
                }
            });
        } else {

            // Stores the notch result in NotchUtil's own static field, which is separate from
            // MenuActivity.hasNotch.
            NotchUtil.hasNotch = NotchUtil.isNotchScreen(this);
            if (prefs.getBoolean("pshow", false)) {
                AdManager.getInstance().showSplashInActivity(SplashActivity.this, AdSlotIds.launchSplashSlot, new AdLoadListener() {
                    @Override
                    public void onAdEvent(int adScene, int state, String eventName, AdvertBean bean) {
                        ApiUtil.recordOperation(getApplicationContext(), eventName, bean);
                    }

                    @Override
                    public void onAdError(int adScene, String msg) {
                        LogUtil.log("SplashActivity", msg);
                        goToHome();
                    }

                    @Override
                    public void onAdReady(int type) {
                    }
                });
            } else {
                int appTargetSdkVersion = getApplicationInfo().targetSdkVersion;
                // Compares the app's target SDK, not the device's. A target of 23 or higher gets
                // the dialog, and a target of exactly 22 (LOLLIPOP_MR1) falls to
                // showLowVersionSplash.
                if (appTargetSdkVersion > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    showPrivacyDialog();
                } else {
                    showLowVersionSplash();
                }
            }
        }
    }


    /**
     * If granted, sets background interception, stores the current wallpaper in
     * WallpaperSurfaceView.cachedBitmap and opens the live wallpaper picker with request code 1,
     * which onActivityResult completes; it also stores "setup" in SYSave. If denied, stores
     * storage false and opens MainActivity without setting "wallShow", so a later launch can offer
     * the picker again.
     */
    private void onWallpaperResult(Boolean granted) {
        if (granted) {
            LogUtil.log("SPLASH", "onGranted");
            SYApplication.interceptBackground = true;
            Drawable drawable = WallpaperManager.getInstance(SplashActivity.this).getDrawable();
            WallpaperSurfaceView.cachedBitmap = drawableToBitmap(drawable);

            WallpaperUtil.openLiveWallpaperPicker(getApplicationContext(), SplashActivity.this, 1);
            SharedPreferences mySharedPreferences = getSharedPreferences("SYSave",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("setup", true);
            editor.apply();
        } else {
            LogUtil.log("SplashActivity", "onDenied");
            prefs.put("storage", false);
            Intent intent = new Intent(SplashActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Either answer ends in goToHome. The result only changes the stored "storage" flag and
     * whether the success event is recorded.
     */
    private void onStorageResult(Boolean granted) {
        if (granted) {
            ApiUtil.recordSimpleOperation(this, "start_storage_authority_success");
            prefs.put("storage", true);
            goToHome();
        } else {
            prefs.put("storage", false);
            goToHome();
        }

    }

    private void requestStorage() {
        checkStoragePermission();
    }

    private void checkStoragePermission() {
        // Below M, permissions are granted at install time, so the granted path runs without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ApiUtil.recordSimpleOperation(SplashActivity.this, "start_storage_authority_success");
            prefs.put("storage", true);
            goToHome();
        } else {
            // RxPermissions emits one Boolean for the single requested permission, and it is true
            // only when the permission is granted.
            new RxPermissions(SplashActivity.this)
                    .request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        onStorageResult(granted);
                    });
        }
    }

    private void maybeShowWallpaper() {
        // The offer depends on the "ADVERT_CONTROL" preferences. For a channelId of 7, the key
        // read is "16_1_1_7". An absent entry reads as "" and, like an empty value, skips to
        // MainActivity; any non-empty value starts the picker flow.
        String wallpaperSlotKey = "16_1_1_" + AdLaunchUtil.channelId;
        String wallpaperEntry = new PrefsHelper(SplashActivity.this, "ADVERT_CONTROL").getString(wallpaperSlotKey, "");
        if (wallpaperEntry.length() <= 0) {
            LogUtil.log("SplashActivity", "do not need wallp");
            Intent intent = new Intent(SplashActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Below M the permission is already held, so this repeats the granted branch of
            // onWallpaperResult inline.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                SYApplication.interceptBackground = true;
                Drawable drawable = WallpaperManager.getInstance(SplashActivity.this).getDrawable();
                WallpaperSurfaceView.cachedBitmap = drawableToBitmap(drawable);

                WallpaperUtil.openLiveWallpaperPicker(getApplicationContext(), SplashActivity.this, 1);
                SharedPreferences mySharedPreferences = getSharedPreferences("SYSave",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putBoolean("setup", true);
                editor.apply();
            } else {
                new RxPermissions(SplashActivity.this)
                        .request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            onWallpaperResult(granted);
                        });
            }
        }
    }

    private void showPrivacyDialog() {
        // Flag 1 accepts. Flags 2 and 3 open ProtocolActivity with type 0 and type 1 and leave the
        // dialog up. Any other flag dismisses the dialog without storing "agree" but still stores
        // "pshow", so the next launch goes to the ad instead of asking again.
        permissionDialog = PermissionDialog.createPrivacyDialog(SplashActivity.this, (int flag) -> {
            if (flag == 1) {
                permissionDialog.dismiss();
                // The storage request reaches goToHome through onStorageResult, so this branch
                // does not call goToHome itself.
                requestStorage();
                AdLaunchUtil.initUmeng(SplashActivity.this);
                prefs.put("agree", true);
                prefs.put("pshow", true);

            } else if (flag == 2) {
                Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else if (flag == 3) {
                Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                permissionDialog.dismiss();
                AdLaunchUtil.initUmeng(SplashActivity.this);
                prefs.put("pshow", true);
                goToHome();
            }
        });
    }

    /**
     * Hides textView2 and shows splash_low_layout. The enter button stores the same "agree" and
     * "pshow" flags as accepting the dialog, but goes home without requesting storage.
     */
    private void showLowVersionSplash() {
        tipView = findViewById(R.id.textView2);
        lowLayout = findViewById(R.id.splash_low_layout);
        tipView.setVisibility(View.GONE);
        lowLayout.setVisibility(View.VISIBLE);
        View btnLayout = findViewById(R.id.btn_enter_layout);
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiUtil.recordSimpleOperation(SplashActivity.this, "start_page_enter_click");
                prefs.put("agree", true);
                prefs.put("pshow", true);
                goToHome();
            }
        });

        TextView btnTip = findViewById(R.id.btn_enter_tip);
        btnTip.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnTip.setText("");
        btnTip.append("进入程序意味着你同意 ");
        SpannableString userAgreementText = new SpannableString("用户协议 ");
        ClickableSpan userAgreementSpan = new ClickableSpan() {

            @Override
            public void onClick(View v) {
                // Type 1 is the same ProtocolActivity type that dialog flag 3 opens, and the
                // privacy link below uses type 0, like flag 2.
                Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link colour with grey, keeps the underline and drops any
                // shadow.
                ds.setColor(Color.parseColor("#999999"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };
        // The span runs from 0 to length(), here 0 to 5, so the trailing space after the
        // four-character label is part of the link. EXCLUSIVE_EXCLUSIVE keeps text appended later
        // outside the span.
        userAgreementText.setSpan(userAgreementSpan, 0, userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnTip.append(userAgreementText);


        btnTip.append("和 ");
        SpannableString privacyText = new SpannableString("隐私协议");
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#999999"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        };
        privacyText.setSpan(privacySpan, 0, privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnTip.append(privacyText);
        // LinkMovementMethod routes taps on the text to the ClickableSpan under them; without it
        // the two links do not respond.
        btnTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Needs a drawable with positive intrinsic width and height, because createBitmap rejects zero
     * or negative sizes such as the -1 reported by a drawable with no size.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // An opaque 1080x1920 wallpaper gets RGB_565 at 2 bytes per pixel, about 4.1 MB. A
        // translucent one keeps alpha with ARGB_8888 at 4 bytes per pixel, about 8.3 MB.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }


    public void goToHome() {
        // Defers routing by 100 ms on a Handler created for the calling thread, which therefore
        // needs a Looper. An active live wallpaper or a stored "wallShow" flag opens MainActivity
        // at once; otherwise maybeShowWallpaper decides.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                boolean isLivingWallpaper = WallpaperUtil.isLiveWallpaperActive(getApplicationContext());
                if (isLivingWallpaper) {
                    LogUtil.log("SplashActivity", "isLivingWallpaper true");
                    // The live wallpaper is already active, so it sets the same flag
                    // onActivityResult sets after a successful pick.
                    WallpaperSurfaceView.setupDone = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                } else {
                    LogUtil.log("SplashActivity", "isLivingWallpaper false");
                    if (prefs.getBoolean("wallShow", false)) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    } else {
                        maybeShowWallpaper();
                    }
                }
            }
        }, 100);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up events of Back, so the splash cannot be left with Back;
        // other keys pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new SplashHandler(this);
        imeiTimer.start();
        // AdManager is initialised here because initSplash, which runs later through the timer or
        // the handler, may call showSplashInActivity on it.
        AdManager.getInstance().init(getApplicationContext());
        prefs = new PrefsHelper(this, "Permission");
        LogUtil.log("SplashActivity", "onCreate");
        // Checks once right away, so a phone that is already available goes to initSplash without
        // waiting for a tick. The cancel stops the timer from also firing onFinish.
        if (ApiUtil.getPhone() != null) {
            LogUtil.log("SplashActivity", "onCreate:" + ApiUtil.getPhone().getPhoneId());
            imeiTimer.cancel();
            Message message = Message.obtain();
            message.what = 110;
            handler.sendMessage(message);
        }

    }


    /**
     * Static, holding the activity only through a WeakReference, so a queued message does not keep
     * a finished activity alive. Only what == 110 is acted on.
     */
    public static class SplashHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 110) {
                activity.initSplash();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to openLiveWallpaperPicker. Whatever the result,
        // interception is cleared, "wallShow" is stored so goToHome skips the offer on later
        // launches, and MainActivity opens. Only RESULT_OK sets setupDone and stores
        // "setup_wallpaper".
        if (requestCode == 1) {
            SYApplication.interceptBackground = false;
            if (resultCode == Activity.RESULT_OK) {
                WallpaperSurfaceView.setupDone = true;
                Toast.makeText(this, "设置动态壁纸成功", Toast.LENGTH_SHORT).show();
                ApiUtil.recordSimpleOperation(this, "wallpaper_set_success");
                SharedPreferences mySharedPreferences = getSharedPreferences("SYSave",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putBoolean("setup_wallpaper", true);
                editor.apply();
            } else {
                Toast.makeText(this, "取消设置动态壁纸", Toast.LENGTH_SHORT).show();
            }

            if (prefs != null) {
                prefs.put("wallShow", true);
            }

            Intent intent = new Intent(SplashActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
