package com.privera.assistant.activity;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privera.assistant.BaseActivity;
import com.privera.assistant.MainActivity;
import com.privera.assistant.SYApplication;
import com.privera.assistant.guard.wallpaper.WallpaperSurfaceView;
import com.privera.assistant.guard.wallpaper.WallpaperUtil;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.PrefsHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class WallPaperActivity extends BaseActivity {

    PrefsHelper prefs;

    private void onPermissionResult(Boolean granted) {
        if (granted) {
            LogUtil.log("SPLASH", "onGranted");
            SYApplication.interceptBackground = true;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            WallpaperSurfaceView.cachedBitmap = drawableToBitmap(wallpaperDrawable);
            WallpaperUtil.openLiveWallpaperPicker(getApplicationContext(), WallPaperActivity.this, 1);
            SharedPreferences preferences = getSharedPreferences("SYSave", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("setup", true);
            editor.apply();
        } else {
            prefs.putBoolean("storage", false);
            Intent intent = new Intent(WallPaperActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void requestWallpaperPermission() {
        String showKey = "16_1_1_" + AdLaunchUtil.umengChannel;

        PrefsHelper helper = new PrefsHelper(this, "ADVERT_CONTROL");
        String showVersion = helper.getString(showKey,"");
        if (showVersion.length() <= 0) {
            Intent intent = new Intent(WallPaperActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            WallpaperSurfaceView.cachedBitmap = drawableToBitmap(wallpaperDrawable);
            WallpaperUtil.openLiveWallpaperPicker(getApplicationContext(), WallPaperActivity.this, 1);
            SharedPreferences preferences = getSharedPreferences("SYSave", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("setup", true);
            editor.apply();
        } else {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> onPermissionResult(granted));
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public void delayedStart() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WallpaperUtil.isLiveWallpaperActive(WallPaperActivity.this.getApplicationContext())) {
                    Intent intent = new Intent(WallPaperActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }

                boolean show = prefs.getBoolean("wallShow", false);
                if (!show) {
                    requestWallpaperPermission();
                } else {
                    Intent intent = new Intent(WallPaperActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 5L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            SYApplication.interceptBackground = false;
            if (resultCode == Activity.RESULT_OK) {
                WallpaperSurfaceView.setupDone = true;
                Toast.makeText(WallPaperActivity.this, "设置动态壁纸成功", Toast.LENGTH_SHORT).show();
                ApiUtil.recordSimpleOperation(this, "wallpaper_set_success");
                SharedPreferences preferences = getSharedPreferences("SYSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("setup_wallpaper", true);
                editor.apply();
            } else {
                Toast.makeText(WallPaperActivity.this, "取消设置动态壁纸", Toast.LENGTH_SHORT).show();
            }

            if (prefs != null) prefs.putBoolean("wallShow", true);
            Intent intent = new Intent(WallPaperActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // shrink the window to a single pixel in the top-left corner
        final Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        final WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        setFinishOnTouchOutside(true);

        prefs = new PrefsHelper(WallPaperActivity.this, "Permission");
        delayedStart();
    }
}
