package com.privera.assistant.guard.keepalive.worker;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.privera.assistant.schedule.WorkScheduler;
import com.privera.assistant.schedule.service.KeepAliveService;
import com.privera.assistant.timing.TimingEventItemService;

/**
 * Keeps the app's background parts going: each run starts KeepAliveService and
 * TimingEventItemService, then schedules the next run through WorkScheduler.
 */
public class KeepLiveWork extends Worker {

    public KeepLiveWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // KeepAliveService calls startForeground in onCreate, so from API 26 it is started as a
        // foreground service.
        ContextCompat.startForegroundService(context, new Intent(context, KeepAliveService.class));
        TimingEventItemService.startServiceSafely(context);
        WorkScheduler.getInstance().scheduleKeepLive(context);
        return Result.success();
    }
}
