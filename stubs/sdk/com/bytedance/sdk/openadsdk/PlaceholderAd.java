// Part of the ad SDK stand-in (not the real library): what every placeholder ad shares.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The placeholder ad is a solid block with the word "AD" in its centre. Every answer to the app is
 * posted to the main thread, as an ad service's answers arrive later.
 */
class PlaceholderAd {
    /**
     * Reported as the interaction type of every placeholder ad: it opens a page, never a download.
     */
    static final int INTERACTION_TYPE = 2;

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static TextView newView(Context context) {
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.rgb(0x3F, 0x7F, 0xD8));
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        view.setGravity(Gravity.CENTER);
        view.setText("AD");
        return view;
    }

    static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Shows the view in a dialog over the activity. A tap is the only way to close it: onTap runs
     * first, then the dialog is dismissed.
     */
    static Dialog showOver(Activity activity, View view, int theme, ViewGroup.LayoutParams params,
                           Runnable onTap) {
        final Dialog dialog = new Dialog(activity, theme);
        dialog.setCancelable(false);
        dialog.setContentView(view, params);
        view.setOnClickListener(v -> {
            onTap.run();
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    /**
     * A video ad covers the whole screen.
     */
    static Dialog showFullScreen(Activity activity, Runnable onTap) {
        return showOver(activity, newView(activity), android.R.style.Theme_Black_NoTitleBar_Fullscreen,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT), onTap);
    }
}
