package com.privera.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privera.assistant.BaseActivity;
import com.privera.assistant.NavBarView;
import com.privera.assistant.SYApplication;
import com.privera.assistant.floatball.FloatBallService;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout wallpaperLayout;
    RelativeLayout floatballLayout;
    RelativeLayout locationLayout;
    RelativeLayout noticeLayout;
    ImageView wallpaperIcon;
    ImageView floatballIcon;
    ImageView locationIcon;
    ImageView noticeIcon;

    NavBarView navBar;
    PrefsHelper prefs;

    private boolean isSwitchOn(String tag) {
        return prefs.getBoolean(tag, true);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initSwitches() {
        wallpaperIcon = findViewById(R.id.img_setting_wallpaper);
        floatballIcon = findViewById(R.id.img_setting_floatball);
        locationIcon = findViewById(R.id.img_setting_location);
        noticeIcon = findViewById(R.id.img_setting_notice);

        SharedPreferences preferences = getSharedPreferences("SYSave", Context.MODE_PRIVATE);
        boolean setupWallpaper = preferences.getBoolean("setup_wallpaper", false);
        if (setupWallpaper) {
            wallpaperLayout.setVisibility(View.GONE);
        }

        if (isSwitchOn("wallpaper")) {
            wallpaperIcon.setImageDrawable(getDrawable(R.drawable.setting_open));
        } else {
            wallpaperIcon.setImageDrawable(getDrawable(R.drawable.setting_close));
        }

        if (isSwitchOn("flyball")) {
            floatballIcon.setImageDrawable(getDrawable(R.drawable.setting_open));
        } else {
            floatballIcon.setImageDrawable(getDrawable(R.drawable.setting_close));
        }

        if (isSwitchOn("location")) {
            locationIcon.setImageDrawable(getDrawable(R.drawable.setting_open));
        } else {
            locationIcon.setImageDrawable(getDrawable(R.drawable.setting_close));
        }

        if (isSwitchOn("notice")) {
            noticeIcon.setImageDrawable(getDrawable(R.drawable.setting_open));
        } else {
            noticeIcon.setImageDrawable(getDrawable(R.drawable.setting_close));
        }
    }

    private void saveSwitch(String tag, boolean on) {
        prefs.putBoolean(tag, on);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_back) {
            finish();
        }

        if (view.getId() == R.id.layout_setting_wallpaper) {
            ApiUtil.recordSimpleOperation(this, "wallpaper_on_off_click");
            boolean turnOn = !isSwitchOn("wallpaper");
            if (turnOn) {
                ApiUtil.recordSimpleOperation(this, "wallpaper_on");
                wallpaperIcon.setImageDrawable(getDrawable(R.drawable.setting_open));
            } else {
                ApiUtil.recordSimpleOperation(this, "wallpaper_off");
                wallpaperIcon.setImageDrawable(getDrawable(R.drawable.setting_close));
            }
            saveSwitch("wallpaper", turnOn);
        }

        if (view.getId() == R.id.layout_setting_floatball) {
            ApiUtil.recordSimpleOperation(this, "flyball_on_off_click");
            boolean turnOn = !isSwitchOn("flyball");
            saveSwitch("flyball", turnOn);
            if (turnOn) {
                ApiUtil.recordSimpleOperation(this, "flyball_on");
                floatballIcon.setImageDrawable(getDrawable(R.drawable.setting_open));
                FloatBallService.startFloatBall(SYApplication.getAppContext());
            } else {
                ApiUtil.recordSimpleOperation(this, "flyball_off");
                floatballIcon.setImageDrawable(getDrawable(R.drawable.setting_close));
                FloatBallService.stopFloatBall();
            }
        }

        if (view.getId() == R.id.layout_setting_location) {
            ApiUtil.recordSimpleOperation(this, "location_on_off_click");
            boolean turnOn = !isSwitchOn("location");
            if (turnOn) {
                ApiUtil.recordSimpleOperation(this, "location_on");
                ApiUtil.recordSimpleOperation(this, "flyballpermiss_open");
                locationIcon.setImageDrawable(getDrawable(R.drawable.setting_open));
            } else {
                ApiUtil.recordSimpleOperation(this, "location_off");
                locationIcon.setImageDrawable(getDrawable(R.drawable.setting_close));
            }
            saveSwitch("location", turnOn);
        }

        if (view.getId() == R.id.layout_setting_notice) {
            ApiUtil.recordSimpleOperation(this, "notice_on_off_click");
            boolean turnOn = !isSwitchOn("notice");
            if (turnOn) {
                ApiUtil.recordSimpleOperation(this, "notice_on");
                noticeIcon.setImageDrawable(getDrawable(R.drawable.setting_open));
            } else {
                ApiUtil.recordSimpleOperation(this, "notice_off");
                noticeIcon.setImageDrawable(getDrawable(R.drawable.setting_close));
            }
            saveSwitch("notice", turnOn);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        navBar = findViewById(R.id.nav_bar);
        navBar.setTitle("设置");
        findViewById(R.id.action_back).setOnClickListener(this);

        wallpaperLayout = findViewById(R.id.layout_setting_wallpaper);
        floatballLayout = findViewById(R.id.layout_setting_floatball);
        locationLayout = findViewById(R.id.layout_setting_location);
        noticeLayout = findViewById(R.id.layout_setting_notice);

        wallpaperLayout.setOnClickListener(this);
        floatballLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        prefs = new PrefsHelper(SettingActivity.this, "SETTING_DATA");
        initSwitches();
    }
}
