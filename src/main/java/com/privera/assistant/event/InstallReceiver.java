package com.privera.assistant.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.AppInfoCache;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.ServiceUtil;

/**
 * Starts the popup flow for fresh installs (eventType 0) and uninstalls (eventType 1). Updates are
 * ignored.
 */
public class InstallReceiver extends BroadcastReceiver {
    private void dispatchPackageAction(final Context context, final String packageName, final int eventType) {
        // The Handler binds to the receiving thread's looper. The launch runs 100 ms after the
        // broadcast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLaunchUtil.launch(context, packageName, eventType);
            }
        }, 100);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.log("InstallReceiver",action);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // Strips the scheme: "package:com.example.app" becomes "com.example.app".
            String packageName = intent.getDataString().replace("package:", "");
            // EXTRA_REPLACING is true during an update, so updates trigger nothing.
            boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING,false);
            if (!TextUtils.isEmpty(packageName) && !isUpdate) {
                ApiUtil.recordSimpleOperation(context, "install_number");
                Drawable drawable = ServiceUtil.getAppIcon(context,packageName);
                String appName = ServiceUtil.getAppName(context,packageName);
                // Icon and name are cached at install time because a removed package can no longer
                // be looked up.
                AppInfoCache.getInstance(context).putAppInfo(packageName,appName,drawable);
                dispatchPackageAction(context, packageName, 0);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            String packageName = intent.getDataString().replace("package:", "");
            boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING,false);
            if (!TextUtils.isEmpty(packageName) && !isUpdate) {
                ApiUtil.recordSimpleOperation(context, "uninstall_number");
                dispatchPackageAction(context, packageName, 1);
            }
        }
    }
}
