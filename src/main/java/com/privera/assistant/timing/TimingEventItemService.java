package com.privera.assistant.timing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.privera.assistant.SYApplication;
import com.privera.assistant.util.ActivityStack;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.ServiceUtil;

public class TimingEventItemService extends Service {

    public static void startServiceSafely(Context context) {
        if (ServiceUtil.isServiceRunning(context, TimingEventItemService.class.getName())) {
            LogUtil.log("TimingEventItemService","startService aready");
        } else {
            try {
                LogUtil.log("TimingEventItemService","startService");
                Intent intent = new Intent(context, TimingEventItemService.class);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean firstStart = true;

    public TimingEventItemService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstStart) {
                    firstStart = false;
                    return;
                }
                LogUtil.log("TimingEventItemService","timing item pop view");
                ActivityStack.addRegisteredName("TimingEventItemActivity");
                AdLaunchUtil.showTimingItemActivity(SYApplication.getAppContext(), SYApplication.isInBackground);
            }
        }, 100);
        //唤醒广播15min，如果service被停掉，他也会重新启动
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        int interval = 15 * 60 * 1000;
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval,
                PendingIntent.getBroadcast(this, 0,
                        new Intent(this, TimingEventItemReceiver.class),
                        0));
        return super.onStartCommand(intent, flags, startId);
    }
}
