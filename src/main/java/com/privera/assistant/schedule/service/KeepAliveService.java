/*
 * Runs a service that puts itself in the foreground as soon as it is created. It uses notification
 * id 1987 and the notification built by NotificationUtil. Creation and each start request are
 * logged. onBind returns null, so clients can start the service but cannot bind to it.
 */
package com.privera.assistant.schedule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.NotificationUtil;

public class KeepAliveService extends Service {

  @Override
  public void onCreate() {
    super.onCreate();
    LogUtil.log("RemoteService", "service >> RemoteService << onCreate");
    // On Android 8.0 and later, a service launched with startForegroundService must call
    // startForeground within a few seconds, so the call is made here in onCreate.
    startForeground(1987, NotificationUtil.createNotification(getApplicationContext()));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    LogUtil.log("RemoteService", "service >> RemoteService << started");
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
