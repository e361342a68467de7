/*
 * Requests one runtime permission for a Fragment and reports the answer as a boolean. Below API 23
 * permissions are granted at install, so it answers true at once without a prompt; otherwise
 * RxPermissions shows the system prompt, or answers at once if the permission is already held, and
 * the callback runs from the subscription.
 */
package com.privera.assistant.util;

import android.os.Build;

import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtil {

    public static void requestPermission(Fragment fragment, final String permission, final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.log("PermissionUitl", permission+",true");
            callback.onResult(true);
            return;
        }
        // RxPermissions works through the fragment, so this must run while the fragment is
        // attached to its host.
        RxPermissions rxPermissions = new RxPermissions(fragment);
        rxPermissions.request(permission).subscribe(granted -> {
            if (granted) {
                LogUtil.log("PermissionUitl", permission+",true");
                callback.onResult(true);// 已经同意该权限
            } else {
                LogUtil.log("PermissionUitl", permission+",false");
                callback.onResult(false);// 权限被拒绝了
            }
        });
    }

    public interface PermissionCallback {
        void onResult(boolean result);
    }
}
