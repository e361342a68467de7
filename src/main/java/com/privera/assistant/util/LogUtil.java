/*
 * Logs a message under the given tag with a fixed prefix and skips null or empty messages;
 * debuggable builds log at error level and other builds at info level.
 */
package com.privera.assistant.util;

import android.util.Log;

public class LogUtil {

    public static void log(String TAG, String msg) {
        if (msg != null && msg.length() > 0) {
            String format = "SYCLEAN    " + msg;
            if (AdLaunchUtil.isDebuggable) {
                Log.e(TAG, format);
            } else {
                Log.i(TAG, format);
            }
        }
    }
}
