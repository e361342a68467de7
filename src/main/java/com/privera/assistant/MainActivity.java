package com.privera.assistant;

import android.content.Intent;
import android.os.Bundle;

import com.privera.assistant.activity.CleanActivity;
import com.privera.assistant.activity.ExitSplashLoadingActivity;
import com.privera.assistant.fragment.MainFragment;
import com.privera.assistant.gift.CleanPopupDialog;
import com.privera.assistant.gift.SizeListener;

/**
 * The home screen with the bottom tabs. Back shows the exit retention popup, and a notification
 * button's extras open their clean at once.
 */
public class MainActivity extends MenuActivity implements SizeListener {
    /**
     * Set once the user has chosen to leave, so no back-homepage ad shows on the way out.
     */
    public static boolean exiting;

    CleanPopupDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitDialog = new CleanPopupDialog(this, this);
        openNotifyClean(getIntent());
    }

    /**
     * singleTask: a notification button's intent arrives here when the home screen already exists.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotifyClean(intent);
    }

    private void openNotifyClean(Intent intent) {
        if (intent.hasExtra("notify_type")) {
            Intent clean = new Intent(this, CleanActivity.class);
            clean.putExtra("type", intent.getIntExtra("type", 0));
            clean.putExtra("notify_type", intent.getIntExtra("notify_type", -1));
            startActivity(clean);
        }
    }

    public void showExitDialog() {
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * (type, 1) runs the offered clean as the home cards do; (type, 0), also sent when there is
     * nothing to offer, leaves the app through the exit screens.
     */
    @Override
    public void onSizeChanged(int type, int code) {
        if (code == 1) {
            MainFragment.getInstance().onSizeChanged(type, code);
            return;
        }
        exiting = true;
        startActivity(new Intent(this, ExitSplashLoadingActivity.class));
    }
}
