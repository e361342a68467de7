/*
 * Builds the app's ongoing notification: a custom RemoteViews layout with three buttons, each
 * opening MainActivity with its own event type. createNotification returns the notification for
 * the caller to post, while showNotification builds the same notification, records an operation
 * through ApiUtil and posts it itself under a fixed id. Both create the notification channel first
 * on API 26 and later, because the builder targets that channel id.
 */
package com.privera.assistant.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.privera.assistant.MainActivity;
import com.privera.protector.R;

public class NotificationUtil {

    public static Notification createNotification(Context context) {
        // A null context gives a null notification, so callers must check before using it.
        if (context == null) {
            return null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Creating a channel whose id already exists keeps a single channel, and after the
            // first creation the platform does not change its importance from this call.
            NotificationChannel channel = new NotificationChannel("cleanID123456", "clean", NotificationManager.IMPORTANCE_HIGH);

            manager.createNotificationChannel(channel);

        }
        // The channel id is ignored below API 26, where channels do not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cleanID123456");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setDefaults(8);
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        remoteViews.setOnClickPendingIntent(R.id.notify_item1, createClickIntent(context, EventTypes.cleanGarbageType, 123));
        remoteViews.setOnClickPendingIntent(R.id.notify_item2, createClickIntent(context, EventTypes.speedUpType, 124));
        remoteViews.setOnClickPendingIntent(R.id.notify_item3, createClickIntent(context, EventTypes.elecSaveType, 125));
        builder.setContent(remoteViews);
        final Notification notification = builder.build();
        notification.when = System.currentTimeMillis();
        // The ongoing flag keeps the notification from being cleared by a swipe or a clear-all
        // action.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * PendingIntents are matched by intent and request code, not by extras. Each button therefore
     * needs its own request code, or FLAG_UPDATE_CURRENT would give them all the last extras.
     * type is written to both "type" and "notify_type".
     */
    private static PendingIntent createClickIntent(final Context context, final int type, final int requestCode) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.putExtra("type", type);
        // datasize is the same fixed value for all three buttons; only the type extras differ.
        intent.putExtra("datasize", 50000);
        intent.putExtra("notify_type", type);
        return PendingIntent.getActivity(context.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showNotification(Context context) {
        if (context == null) {
            LogUtil.log("NotificationUtil", "context==null");
            return ;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("cleanID123456", "clean", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cleanID123456");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setDefaults(8);

        LogUtil.log("Notification", context.getPackageName());
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        remoteViews.setOnClickPendingIntent(R.id.notify_item1, createClickIntent(context, EventTypes.cleanGarbageType, 123));
        remoteViews.setOnClickPendingIntent(R.id.notify_item2, createClickIntent(context, EventTypes.speedUpType, 124));
        remoteViews.setOnClickPendingIntent(R.id.notify_item3, createClickIntent(context, EventTypes.elecSaveType, 125));
        builder.setContent(remoteViews);
        final Notification notification = builder.build();
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // The operation is recorded just before posting, on every call, including repeats that
        // only replace the shown notification.
        ApiUtil.recordSimpleOperation(context, "messageboard_show");
        // With the fixed id 1987, each call replaces the earlier notification instead of adding
        // another, and cancelling it needs the same id.
        manager.notify(1987, notification);
    }
}
