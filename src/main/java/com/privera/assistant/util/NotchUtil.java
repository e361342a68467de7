/*
 * Decides whether the device screen has a cutout. On API 28 and later it asks the decor view's
 * root window insets for a display cutout; before that, or when the insets are not available yet,
 * it switches on Build.MANUFACTURER to a vendor-specific probe. Each probe answers false when its
 * vendor class, field, feature or property cannot be reached, so unknown devices read as having no
 * notch.
 */
package com.privera.assistant.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotchUtil {
    /**
     * Plain mutable flag; no method in this class reads or writes it.
     */
    public static boolean hasNotch = false;

    private static boolean hasHuaweiNotch(Activity activity){
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the object passed to invoke is ignored; any failure,
            // including a missing class, gives false.
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window win = activity.getWindow();
            // getRootWindowInsets is null until the view is attached to a window, for example
            // early in onCreate, which is why the manufacturer fallback also runs on newer
            // releases.
            final WindowInsets windowInsets = win.getDecorView().getRootWindowInsets();
            if (windowInsets == null){
                return hasNotchByManufacturer(activity);
            }
            return windowInsets.getDisplayCutout() != null;
        } else {
            return hasNotchByManufacturer(activity);
        }
    }
    // check flyme
    public static boolean hasFlymeNotch(Activity activity) {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("flyme.config.FlymeFeature");
            Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
            // field.get(null) reads a static field; a missing class or field leaves ret false and
            // only prints the stack trace.
            ret = (boolean) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    private static boolean hasOppoNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasAndroidNotch(Activity activity) {
        try {
            Resources resources = activity.getResources();
            // Looks up a framework string resource by name; getIdentifier returns 0 when it does
            // not exist, which leaves the string null and the result false.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String mainBuiltInDisplayCutout = null;
            if (resourceId > 0) {
                mainBuiltInDisplayCutout = resources.getString(resourceId);
            }
            return !TextUtils.isEmpty(mainBuiltInDisplayCutout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private static boolean hasVivoNotch(Activity activity) {
        // Mask passed unchanged to the vendor feature query below.
        int mVIVONotch = 0x00000020;
        try {
            Class<?> aClass = Class.forName("android.util.FtFeature");
            Method method = aClass.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(aClass, mVIVONotch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private static boolean hasXiaomiNotch(Activity activity) {
        try {
            final Class<?> clazz = Class.forName("android.os.SystemProperties");
            final Method method = clazz.getMethod("getInt", String.class, int.class);
            // Reads a system property through the hidden SystemProperties class with a default of
            // 0, so only a value of exactly 1 counts as a notch.
            return (Integer) method.invoke(clazz, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasNotchByManufacturer(Activity activity){
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer returns false before any comparison.
        if (manufacturer == null || manufacturer.equals("")){
            return false;
        }
        // Names are compared ignoring case; any manufacturer not listed here returns false.
        if(manufacturer.equalsIgnoreCase("HUAWEI")){
            return hasHuaweiNotch(activity);
        } else if(manufacturer.equalsIgnoreCase("xiaomi")){
            return hasXiaomiNotch(activity);
        } else if(manufacturer.equalsIgnoreCase("oppo")){
            return hasOppoNotch(activity);
        } else if(manufacturer.equalsIgnoreCase("vivo")){
            return hasVivoNotch(activity);
        } else if(manufacturer.equalsIgnoreCase("samsung")){
            return hasAndroidNotch(activity);
        } else if(manufacturer.equalsIgnoreCase("Meizu")){
            return hasFlymeNotch(activity);
        } else {
            return false;
        }
    }
}
