/*
 * Builds three modal consent dialogs that share one pattern: inflate a layout, create and show an
 * AlertDialog, then replace its window content with the inflated view and wire its buttons to a
 * DialogChoiceListener. The back key is consumed in all three, so the user answers through the
 * buttons or links. The two privacy dialogs also build a line of text with two clickable,
 * underlined titles that report choices 2 and 3, while the permission dialog has only the two
 * buttons. Each dialog is returned already showing, and no handler here dismisses it, so closing
 * it is left to the listener.
 */
package com.privera.assistant.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privera.protector.R;

public class PermissionDialog {

    /**
     * Shows the privacy dialog and records its display and each button press through ApiUtil; taps
     * on the two titles are not recorded.
     */
    public static Dialog createPrivacyDialog(final Context context, final DialogChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        // Inflated without a parent; it is attached to the dialog later through setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        final View no_btn = view.findViewById(R.id.btn_permission_no);
        final View yes_btn = view.findViewById(R.id.btn_permission_yes);
        AlertDialog dialog = builder.create();
        ApiUtil.recordSimpleOperation(context, "privacy_dialog_show");
        // show() must come before getWindow().setContentView: AlertDialog installs its own content
        // when first shown, which would otherwise replace the custom view.
        dialog.show();
        // If the window is null the custom view is never displayed, though its listeners are still
        // set below.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(view);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes BACK on both key down and key up, so the dialog cannot
                // be closed that way; every other key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiUtil.recordSimpleOperation(context, "privacy_dialog_closeclick");
                listener.onChoice(0);
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiUtil.recordSimpleOperation(context, "privacy_dialog_okclick");
                listener.onChoice(1);
            }
        });
        TextView priacy_txt = view.findViewById(R.id.pricay_txt);
        // LinkMovementMethod, set at the end, replaces this one and also scrolls, so only the last
        // setMovementMethod call takes effect.
        priacy_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Clears any text from the layout so the appends below build the line from the start.
        priacy_txt.setText("");
        priacy_txt.append("依据最新法律，在使用前，您需要仔细阅读并同意");
        SpannableString text1 = new SpannableString("《隐私政策》");
        // The span covers the whole title, brackets included; tapping it reports choice 2.
        text1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                listener.onChoice(2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the link color and underline; the lines after it force the app
                // color, keep the underline and remove any shadow.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.colorPrimary2));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priacy_txt.append(text1);
        priacy_txt.append("和");
        SpannableString text2 = new SpannableString("《服务协议》");
        text2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                listener.onChoice(3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.colorPrimary2));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 0, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priacy_txt.append(text2);
        // Needed for ClickableSpan taps to fire; without it the titles would look like links but
        // not respond.
        priacy_txt.setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }




    /**
     * Same shell as the privacy dialog with only its two buttons, no link text and no ApiUtil
     * events.
     */
    public static Dialog createPermissionOpenDialog(final Context context, final DialogChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_open, null);
        final View no_btn = view.findViewById(R.id.btn_permission_no);
        final View yes_btn = view.findViewById(R.id.btn_permission_yes);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(view);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChoice(0);
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChoice(1);
            }
        });
        return dialog;
    }

    /**
     * Variant of the privacy dialog with its own layout and button ids, shorter text that ends in
     * a plain trailing sentence, and no ApiUtil events.
     */
    public static Dialog createPrivacyConsentDialog(final Context context, final DialogChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        final View no_btn = view.findViewById(R.id.btn_privacy_no);
        final View yes_btn = view.findViewById(R.id.btn_privacy_yes);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(view);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChoice(0);
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChoice(1);
            }
        });
        // The text view id differs from the one in createPrivacyDialog; the link building after it
        // follows that method step by step.
        TextView priacy_txt = view.findViewById(R.id.textView3);
        priacy_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
        priacy_txt.setText("");
        priacy_txt.append("您需同意");
        SpannableString text1 = new SpannableString("《隐私政策》");
        text1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                listener.onChoice(2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.colorPrimary2));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priacy_txt.append(text1);
        priacy_txt.append("和");
        SpannableString text2 = new SpannableString("《服务协议》");
        text2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                listener.onChoice(3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.colorPrimary2));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 0, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priacy_txt.append(text2);
        // Appended after the second title with no span, so it stays plain text and is not
        // clickable.
        priacy_txt.append("才能使用我们的应用");
        priacy_txt.setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    /**
     * Receives every button and title tap from the dialogs above, on the main thread through view
     * click dispatch; the dialog stays open unless the listener dismisses it.
     */
    public interface DialogChoiceListener {
        void onChoice(int which); //0 no, 1 ok, 2 yinsi, 3 fuwu
    }




}
