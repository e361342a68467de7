// Stand-in for the ad SDK's base class of a custom dislike dialog (not the real library): a plain
// dialog; the subclass builds its own content.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
