/*
 * Drives a cold start from the splash screen to the home screen: the permission dialog is
 * accepted, the offered live-wallpaper picker is cancelled, and the home scan's result leads into
 * the junk clean.
 */
package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.privera.assistant.activity.CleanActivity;
import com.privera.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void launcherReachesHomeWithScanRunning() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        run(500);
        // With the storage permission granted up front, the test answers only this dialog and no
        // system permission screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_yes).performClick();
        run(500);
        // The server's config has the wallpaper entry: the picker is offered, and cancelled.
        ShadowActivity.IntentForResult picker = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        // Cancelling hands the result back to the splash, which then starts the home screen that
        // follow checks.
        shadowOf(splash).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        MainActivity main = follow(MainActivity.class);
        BottomNavigationView nav = main.findViewById(R.id.bv_menu);
        // The bottom bar must hold exactly two entries.
        assertEquals(2, nav.getMenu().size());
        // The home scan runs at once; on the first run its result leads into the junk clean.
        run(200);
        assertEquals("立即清理", ((TextView) main.findViewById(R.id.txt_clean_layout)).getText().toString());
        follow(CleanActivity.class);
    }
}
