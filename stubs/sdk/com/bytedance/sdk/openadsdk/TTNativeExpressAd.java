// Stand-in for the ad SDK's express ad (not the real library): only what the app calls. Both the
// feed ad and the popup (interaction) ad render a placeholder block of the requested size.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * render() answers with onRenderSuccess and the block sized to the requested width (dp); a height
 * of 0 gets 9/16 of the width. A feed ad reports onAdShow once the caller has put the view in a
 * container, and a tap on it reports onAdClicked. A popup ad is shown by showInteractionExpressAd,
 * reports onAdShow, and a tap closes it with onAdDismiss. The placeholder has no dislike reasons;
 * the dislike and download listeners are kept and never called.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final boolean popup;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private View expressView;
    private Dialog popupDialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * The listener of a popup ad, which can also be closed.
     */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot, boolean popup) {
        this.context = context;
        this.popup = popup;
        width = slot.expressWidth;
        height = slot.expressHeight > 0 ? slot.expressHeight : slot.expressWidth * 9 / 16;
    }

    public List<FilterWord> getFilterWords() {
        return Collections.emptyList();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public int getInteractionType() {
        return PlaceholderAd.INTERACTION_TYPE;
    }

    public void render() {
        PlaceholderAd.mainHandler.post(() -> {
            if (listener == null)
                return;
            expressView = PlaceholderAd.newView(context);
            expressView.setLayoutParams(new ViewGroup.LayoutParams(PlaceholderAd.dpToPx(context, width),
                    PlaceholderAd.dpToPx(context, height)));
            if (!popup) {
                expressView.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onAdClicked(expressView, PlaceholderAd.INTERACTION_TYPE);
                });
            }
            listener.onRenderSuccess(expressView, width, height);
            if (!popup) {
                PlaceholderAd.mainHandler.post(() -> {
                    if (listener != null && expressView.getParent() != null)
                        listener.onAdShow(expressView, PlaceholderAd.INTERACTION_TYPE);
                });
            }
        });
    }

    /**
     * Shows a rendered popup ad in a dialog over the activity.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (expressView == null)
            return;
        popupDialog = PlaceholderAd.showOver(activity, expressView,
                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar, expressView.getLayoutParams(), () -> {
                    if (listener instanceof AdInteractionListener)
                        ((AdInteractionListener) listener).onAdDismiss();
                });
        PlaceholderAd.mainHandler.post(() -> {
            if (listener != null)
                listener.onAdShow(expressView, PlaceholderAd.INTERACTION_TYPE);
        });
    }

    /**
     * Stops all further callbacks and closes a popup that is still open.
     */
    public void destroy() {
        listener = null;
        if (popupDialog != null)
            popupDialog.dismiss();
    }
}
