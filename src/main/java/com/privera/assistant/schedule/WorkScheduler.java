/*
 * Enqueues a one-off WorkManager request that runs KeepLiveWork once, after an initial delay of
 * sixty seconds. Requests are not named or deduplicated, so each call to scheduleKeepLive adds
 * another request. One shared instance comes from getInstance.
 */
package com.privera.assistant.schedule;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.privera.assistant.guard.keepalive.worker.KeepLiveWork;

import java.util.concurrent.TimeUnit;

public class WorkScheduler {
  private static WorkScheduler instance;

  public static WorkScheduler getInstance() {
    if (instance == null) {
      instance = new WorkScheduler();
    }
    return instance;
  }
    public void scheduleKeepLive(Context context) {
        // 创建定时任务请求
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(KeepLiveWork.class)
                .setInitialDelay(60, TimeUnit.SECONDS)
                .build();

        // 使用 WorkManager 提交定时任务
        WorkManager.getInstance(context).enqueue(workRequest);
    }
}
