package com.privera.assistant;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;

import com.privera.assistant.activity.UnlockCleanActivity;
import com.privera.assistant.floatball.FloatBallService;
import com.privera.assistant.schedule.WorkScheduler;
import com.privera.assistant.timing.TimingEventItemService;
import com.privera.assistant.util.AbTest;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.AppInfoCache;
import com.privera.assistant.util.AppInfoUtil;
import com.privera.assistant.util.PrefsHelper;

import app.task.DeviceIdTask;

/**
 * The application: keeps ActivityStack and the foreground state up to date, and starts the parts
 * that run for the whole process.
 */
public class SYApplication extends Application {
    private static SYApplication instance;
    /**
     * Set while the live wallpaper picker is open, so leaving for it does not count as going to
     * the background.
     */
    public static boolean interceptBackground = false;
    public static boolean isInBackground = false;
    private int startedActivities = 0;

    public static SYApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                if (!interceptBackground) {
                    isInBackground = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                if (startedActivities == 0 && !interceptBackground) {
                    isInBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.removeActivity(activity);
            }
        });

        AdLaunchUtil.umengChannel = AppInfoUtil.getChannel(this);
        AdLaunchUtil.channelId = AdLaunchUtil.umengChannel;
        AdLaunchUtil.channelVersion = AppInfoUtil.getApkId(this);
        AdLaunchUtil.isDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The install time, in seconds, is read from both files: by ApiUtil for the install day
        // and by the mine tab for the days since install.
        for (String name : new String[]{"ADVERT_CONTROL", "CLEAN_ACTION"}) {
            PrefsHelper prefs = new PrefsHelper(this, name);
            if (prefs.getLong("install_time", 0) == 0) {
                prefs.putLong("install_time", System.currentTimeMillis() / 1000);
            }
        }
        ApiUtil.initPhone(this, success -> {
            if (success) {
                AbTest.initAbMode(ApiUtil.getPhoneId());
            }
        });
        // Later fetches come from recordOperation once the config is a day old; the first one
        // is made here.
        if (new PrefsHelper(this, "ADVERT_CONTROL").getLong("ad_control_update_time", 0) == 0) {
            ApiUtil.fetchAdConfig(this);
        }
        TimingEventItemService.startServiceSafely(this);
        FloatBallService.startFloatBall(this);
        WorkScheduler.getInstance().scheduleKeepLive(this);
        new DeviceIdTask(new Handler(), 0, 5000).schedule();
        AppInfoCache.getInstance(this).startLoading();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent unlock = new Intent(context, UnlockCleanActivity.class);
                unlock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(unlock);
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }
}
