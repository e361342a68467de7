package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.airbnb.lottie.LottieTask;

import com.privera.assistant.model.OperationLog;
import com.privera.assistant.util.HttpUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

/**
 * Shared by the tests: the api server stand-in, the host's part (starting the activities the app
 * asks for) and the reset of the app's static state between tests.
 */
public abstract class AppTest {
    protected static ApiServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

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
        // Background tasks (the home scan, animation loading) run where they are started, so that
        // a test does not race them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LottieTask.EXECUTOR = Runnable::run;
        WallpaperManager.getInstance(app()).setBitmap(Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        PrefsHelper config = new PrefsHelper(app(), "ADVERT_CONTROL");
        for (int i = 0; i < 250 && config.getLong("ad_control_update_time", 0) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The host's device as a phone reports it: 3.5 of 4 GB memory in use, its battery at 10 % and
     * 45 °C (the sticky battery broadcast).
     */
    protected static void phoneFigures() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 29;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf((BatteryManager) app().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10);
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 450));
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

    /** A screen for the test to set up; the test's end destroys it. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        return controller;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return open(cls, intent).setup().get();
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
        answerPermission(activity, request, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void answerPermission(Activity activity, Intent request, boolean granted) {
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
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The placeholder ad ("AD") shown under the view, or null. */
    protected static View shownAd(View view) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownAd(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The placeholder ad in a showing dialog (a full-screen, reward or interaction ad), or null. */
    protected static View dialogAd() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View ad = dialog.isShowing() ? shownAd(dialog.getWindow().getDecorView()) : null;
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    /** Taps the ad dialog on top, which closes it. */
    protected static void tapAd() {
        View ad = dialogAd();
        assertNotNull("no ad shown", ad);
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits (on real threads, with a bound) until the operation logs the server received after the
     * first `from` hold each btnId; returns them by btnId.
     */
    protected static Map<String, OperationLog> awaitLogs(int from, String... btnIds) throws InterruptedException {
        Map<String, OperationLog> found = new HashMap<>();
        for (int i = 0; i < 100 && found.size() < btnIds.length; i++) {
            List<OperationLog> logs = server.operationLogs();
            for (OperationLog log : logs.subList(Math.min(from, logs.size()), logs.size())) {
                for (String btnId : btnIds) {
                    if (btnId.equals(log.getBtnId())) {
                        found.putIfAbsent(btnId, log);
                    }
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String btnId : btnIds) {
            assertNotNull("operation log " + btnId + " received", found.get(btnId));
        }
        return found;
    }

    /** Waits (on real threads, with a bound) until the app's requests are answered and handled. */
    protected static void awaitRequests() throws InterruptedException {
        Dispatcher dispatcher = HttpUtil.getClient().dispatcher();
        for (int i = 0; i < 250 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, dispatcher.runningCallsCount() + dispatcher.queuedCallsCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetStatics() throws Exception {
        // What the test started finishes within it: its screens are destroyed, last opened first
        // (a home count still running then changes no view), and its requests' answers are
        // handled now.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
        awaitRequests();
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
        com.privera.assistant.util.ScanDataManager.cleanResultPending = false;
        com.privera.assistant.fragment.MainFragment.cleanFlag = true;
        com.privera.assistant.floatball.FloatBallService.enabled = true;
        com.privera.assistant.timing.TimingEventItemActivity.itemType = -1;
        com.privera.assistant.event.InstallAgainActivity.currentEventType = -1;
        com.privera.assistant.util.AdLaunchUtil.hasPendingFinish = false;
        MainActivity.exiting = false;
        com.privera.assistant.guard.wallpaper.WallpaperSurfaceView.cachedBitmap = null;
        com.privera.assistant.guard.wallpaper.WallpaperSurfaceView.setupDone = false;
        SYApplication.interceptBackground = false;
        SYApplication.isInBackground = false;
    }

    /** Sets a static field of the app, named by its class under com.privera.assistant. */
    protected static void setStatic(String name, Object value) throws Exception {
        int dot = name.lastIndexOf('.');
        Field field = Class.forName("com.privera.assistant." + name.substring(0, dot))
                .getDeclaredField(name.substring(dot + 1));
        field.setAccessible(true);
        field.set(null, value);
    }
}
