package com.privera.assistant.util;

import android.content.Context;
import android.content.Intent;

import com.privera.assistant.event.InstallCleanActivity;
import com.privera.assistant.timing.TimingEventItemActivity;
import com.umeng.commonsdk.UMConfigure;

/**
 * The channel settings read at start-up, and the screens opened from outside the app's own
 * activities (package broadcasts, the timing service, the unlock screen).
 */
public class AdLaunchUtil {
    /**
     * The channel name, from AppInfoUtil.getChannel. It is part of every ad-control key.
     */
    public static String umengChannel = "";
    /**
     * The same channel text as umengChannel; the splash screen builds the wallpaper key with it.
     */
    public static String channelId = "";
    /**
     * The app variant id, from AppInfoUtil.getApkId (1, 2 or 3).
     */
    public static int channelVersion = 0;
    /**
     * Debuggable builds log at error level.
     */
    public static boolean isDebuggable = false;
    /**
     * Set when MainActivity should be opened again once the current result screen finishes.
     */
    public static boolean hasPendingFinish = false;

    /**
     * Starts Umeng statistics with the app key from the manifest and the channel; called once the
     * user has accepted the privacy terms.
     */
    public static void initUmeng(Context context) {
        UMConfigure.init(context, AppInfoUtil.getUmengAppKey(context), umengChannel,
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Opens the clean popup for a package just installed (eventType 0) or uninstalled (1).
     */
    public static void launch(Context context, String packageName, int eventType) {
        Intent intent = new Intent(context, InstallCleanActivity.class);
        intent.putExtra("pName", packageName);
        intent.putExtra("eType", eventType);
        // NEW_TASK is required because the start comes from a receiver, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the timing popup with the next item type in turn. The popup opens whether the app is
     * in the background or not.
     */
    public static void showTimingItemActivity(Context context, boolean inBackground) {
        TimingEventItemActivity.itemType = TimingEventItemActivity.nextItemType(context);
        Intent intent = new Intent(context, TimingEventItemActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The charging screen is not part of this app and nothing registers its name, so there is
     * nothing to open; the request is only logged.
     */
    public static void showBatteryActivity(Context context, boolean inBackground) {
        LogUtil.log("AdLaunchUtil", "no charging screen to show");
    }
}
