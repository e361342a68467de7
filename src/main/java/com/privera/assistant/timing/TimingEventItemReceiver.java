package com.privera.assistant.timing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimingEventItemReceiver extends BroadcastReceiver {

    public TimingEventItemReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent cIntent = new Intent(context, TimingEventItemService.class);
        cIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.startService(cIntent);
    }
}
