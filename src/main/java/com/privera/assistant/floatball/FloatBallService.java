package com.privera.assistant.floatball;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.privera.assistant.SYApplication;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.PrefsHelper;

/**
 * Shows the float ball and sets a new 6 s alarm on every start, so the service restarts about
 * every 6 s while enabled.
 */
public class FloatBallService extends Service {
    /**
     * Static and shared by all callers; only startFloatBall resets it, by reading the "flyball"
     * setting.
     */
    public static boolean enabled = true;

    public static void startFloatBall(Context context) {
        LogUtil.log("FloatBallService", "startService");
        PrefsHelper prefsHelper = new PrefsHelper(context, "SETTING_DATA");
        enabled = prefsHelper.getBoolean("flyball", true);
        if (!enabled)
            return;
        // startService can throw, for example when background starts are refused; the failure is
        // only logged.
        try {
            LogUtil.log("FloatBallService", "startService");
            Intent startIntent = new Intent(context, FloatBallService.class);
            startIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(startIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag and hides the ball. The next alarm start then hides again without setting a
     * new alarm, which ends the cycle.
     */
    public static void stopFloatBall() {
        enabled = false;
        FloatBallManager.getInstance(SYApplication.getAppContext()).hide();
    }


    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("FloatBallService", "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!enabled) {
            LogUtil.log("FloatBallService", "onStartCommand false");
            FloatBallManager.getInstance(SYApplication.getAppContext()).hide();
            return super.onStartCommand(intent, flags, startId);
        }
        LogUtil.log("FloatBallService", "onStartCommand");
        // Shows the ball 50 ms later on the main looper instead of inside onStartCommand.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatBallManager.getInstance(SYApplication.getAppContext()).show();
            }
        }, 50);

        AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, FloatBallReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device;
        // elapsedRealtime() + 6000 fires 6 s from now.
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 6 * 1000, pIntent);
        return super.onStartCommand(intent, flags, startId);
    }
}
