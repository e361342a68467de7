package com.privera.assistant.guard.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the system picker on the app's live wallpaper and tells whether it is the current one.
 */
public class WallpaperUtil {

    /**
     * Opens the system live wallpaper picker preset to WallpaperSurfaceView. The picker's result
     * comes back to the activity's onActivityResult with requestCode.
     */
    public static void openLiveWallpaperPicker(Context context, Activity activity, int requestCode) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, WallpaperSurfaceView.class));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True when the current wallpaper is WallpaperSurfaceView. A static wallpaper has no info.
     */
    public static boolean isLiveWallpaperActive(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && info.getComponent().equals(new ComponentName(context, WallpaperSurfaceView.class));
    }
}
