package com.privera.assistant.util;

import android.content.Context;

/**
 * dp and px conversions, rounded to the nearest whole value. The px to dp conversion is called
 * under several names.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return pxToDp(context, px);
    }

    public static int px2dp(Context context, int px) {
        return pxToDp(context, px);
    }

    public static int convertPxToDp(Context context, int px) {
        return pxToDp(context, px);
    }
}
