package com.privera.assistant.floatball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts FloatBallService again each time the alarm set in onStartCommand fires.
 */
public class FloatBallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, FloatBallService.class);
        serviceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.startService(serviceIntent);
    }
}
