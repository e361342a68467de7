package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.work.impl.WorkManagerImpl;

import com.privera.assistant.util.PrefsHelper;
import com.privera.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * Shared by the tests: the api server stand-in, the host's part (starting the activities the app
 * asks for) and the reset of the app's static state between tests.
 */
public abstract class AppTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("privera.api.baseUrl", server.baseUrl());
        }
    }

    /**
     * The host's device: a wallpaper is set, and the ad config that the app fetched at start-up
     * has arrived from the server stand-in.
     */
    @Before
    public void awaitStartUp() throws Exception {
        // Background tasks (the home scan) run where they are started, so that a test does not
        // race them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WallpaperManager.getInstance(app()).setBitmap(Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        PrefsHelper config = new PrefsHelper(app(), "ADVERT_CONTROL");
        for (int i = 0; i < 250 && config.getLong("ad_control_update_time", 0) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static SYApplication app() {
        return (SYApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its timers and animations, for the given time. */
    protected static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    /** The next activity the app started, which must be of the given class; the host starts it. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /**
     * Answers the permission request the activity made, as the system's permission screen does:
     * the next started activity is that screen, and its result goes back to the activity.
     */
    protected static void answerPermission(Activity activity, boolean granted) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no permission requested", request);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (granted) {
            shadowOf(app()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetStatics() throws Exception {
        for (String name : new String[]{"ad.AdManager.instance", "util.AppInfoCache.instance",
                "util.ScanDataManager.instance", "fragment.MainFragment.instance",
                "fragment.MineFragment.instance", "floatball.FloatBallManager.instance",
                "util.ApiUtil.phone"}) {
            setStatic(name, null);
        }
        setStatic("util.AbTest.abMode", 3);
        // WorkManager keeps its instance for the process; the next app's provider sets it up anew.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        setStatic("timing.TimingEventItemService.firstStart", true);
        com.privera.assistant.util.ActivityStack.activities.clear();
        com.privera.assistant.util.ActivityStack.registeredNames.clear();
        com.privera.assistant.util.ScanDataManager.sDebug = false;
        com.privera.assistant.fragment.MainFragment.cleanFlag = true;
        com.privera.assistant.floatball.FloatBallService.enabled = true;
        com.privera.assistant.timing.TimingEventItemActivity.itemType = -1;
        com.privera.assistant.event.InstallAgainActivity.currentEventType = -1;
        com.privera.assistant.util.AdLaunchUtil.hasPendingFinish = false;
        MainActivity.exiting = false;
        SYApplication.interceptBackground = false;
        SYApplication.isInBackground = false;
    }

    private static void setStatic(String name, Object value) throws Exception {
        int dot = name.lastIndexOf('.');
        Field field = Class.forName("com.privera.assistant." + name.substring(0, dot))
                .getDeclaredField(name.substring(dot + 1));
        field.setAccessible(true);
        field.set(null, value);
    }
}
