package com.privera.assistant.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * Our own dislike dialog for an express ad: a vertical list of the ad's filter words. Tapping one
 * reports it to the listener and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnWordSelectedListener listener;

    public interface OnWordSelectedListener {
        void onWordSelected(FilterWord word);
    }

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final FilterWord word : words) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            item.setTextColor(Color.DKGRAY);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                if (listener != null)
                    listener.onWordSelected(word);
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setListener(OnWordSelectedListener listener) {
        this.listener = listener;
    }
}
