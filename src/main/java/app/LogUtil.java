package app;

import android.util.Log;

/**
 * Logs the background tasks' messages under one fixed tag.
 */
public class LogUtil {
    private static final String TAG = "AppTask";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
