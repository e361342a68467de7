/*
 * Drives the back press on the home screen under Robolectric and checks what follows. There are
 * three outcomes: the retention popup's close button marks MainActivity as exiting and leads to
 * the exit loading screen; its go button starts the offered clean instead; and when every clean
 * type has a fresh clean time, back leaves at once with no popup. home() drains what home's
 * start-up asked the host to open, so each follow() sees only what back started. The exit screens
 * are checked in order: the loading screen first, then the last one, with home finishing.
 */
package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privera.assistant.activity.CleanActivity;
import com.privera.assistant.activity.ExitBayBayActivity;
import com.privera.assistant.activity.ExitSplashLoadingActivity;
import com.privera.assistant.model.CleanBean;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Back on home: the exit retention popup, and the exit screens that close the app. */
@RunWith(AppRunner.class)
public class ExitFlowTest extends AppTest {

    /** Home, after what its start-up asked the host to open. */
    private static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        // Half a second of simulated time lets home's start-up post its own requests before the
        // queue is drained below.
        run(500);
        // Each call removes one started intent; without this loop, a later follow() would pick up
        // a start-up request instead of the exit screen.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the storage request and the like: not part of the exit flow
        }
        return main;
    }

    private static void pressBack(Activity activity) {
        // Down and up are both dispatched, as a real key press delivers them. The idle then lets
        // the popup or the next activity appear before any assertion.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingFromThePopupPassesTheExitAdAndClosesTheApp() {
        MainActivity main = home();
        pressBack(main);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Closing the popup counts as choosing to leave: exiting is set and the exit loading
        // screen is started for follow() to pick up.
        popup.findViewById(R.id.img_pop_close).performClick();
        assertFalse(popup.isShowing());
        assertTrue(MainActivity.exiting);

        ExitSplashLoadingActivity loading = follow(ExitSplashLoadingActivity.class);
        // Back can't skip the wait or the ad.
        pressBack(loading);
        assertFalse(loading.isFinishing());
        // After 1.2 s the exit ad is the container's only child and the screen is still up; 3 more
        // seconds end it.
        run(1200);
        ViewGroup container = loading.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        assertFalse(loading.isFinishing());
        run(3000);
        assertTrue(loading.isFinishing());

        follow(ExitBayBayActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void goOnThePopupStartsTheOfferedClean() {
        // Garbage was just cleaned, so the popup offers the next type: memory.
        new CleanBean(app(), EventTypes.cleanGarbageType).saveCleanTime();
        MainActivity main = home();
        pressBack(main);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("立即加速", ((TextView) popup.findViewById(R.id.txt_btn_go)).getText().toString());
        popup.findViewById(R.id.layout_btn_go).performClick();
        assertFalse(popup.isShowing());
        Intent clean = shadowOf(app()).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(EventTypes.phoneRamType, clean.getIntExtra("type", -1));
        assertFalse(MainActivity.exiting);
        assertFalse(main.isFinishing());
    }

    @Test
    public void withNothingToCleanBackLeavesAtOnce() {
        // All six types get a fresh clean time, leaving the popup nothing to offer.
        for (int type : new int[]{EventTypes.cleanGarbageType, EventTypes.phoneRamType, EventTypes.wechatCleanType,
                EventTypes.cpuTempType, EventTypes.standbyTimeType, EventTypes.virusType}) {
            new CleanBean(app(), type).saveCleanTime();
        }
        // With the exit ad off, the loading screen goes on to the last one after its wait.
        new PrefsHelper(app(), "ADVERT_CONTROL").putString("2_1_1_" + AdLaunchUtil.umengChannel, "");
        MainActivity main = home();
        // The shown-dialog count is equal before and after back, so no popup was added.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pressBack(main);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(MainActivity.exiting);
        ExitSplashLoadingActivity loading = follow(ExitSplashLoadingActivity.class);
        run(1100);
        assertTrue(loading.isFinishing());
        ExitBayBayActivity last = follow(ExitBayBayActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(last.isFinishing());
    }
}
