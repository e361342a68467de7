package com.privera.assistant;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.privera.assistant.activity.WallPaperActivity;
import com.privera.assistant.guard.keepalive.worker.KeepLiveWork;
import com.privera.assistant.guard.wallpaper.WallpaperSurfaceView;
import com.privera.assistant.schedule.service.KeepAliveService;
import com.privera.assistant.timing.TimingEventItemService;
import com.privera.assistant.util.AbTest;
import com.privera.assistant.util.ApiUtil;
import com.privera.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.task.DeviceIdTask;

/**
 * The device and system parts: the live-wallpaper offer (splash and WallPaperActivity), the
 * storage permission on the privacy path, the phone id and AB mode, the device-id task and the
 * keep-alive work.
 */
@RunWith(AppRunner.class)
public class DeviceTest extends AppTest {

    @Test
    public void privacyAcceptWithStorageGrantedSetsOurLiveWallpaper() {
        SplashActivity splash = start(SplashActivity.class);
        run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_yes).performClick();
        answerPermission(splash, true);
        assertTrue(prefs("Permission").getBoolean("storage", false));
        run(200);
        // The server's config has the wallpaper entry: the picker opens on this app's live
        // wallpaper, which will draw the user's current wallpaper.
        Intent picker = nextPicker(splash);
        assertEquals(36, WallpaperSurfaceView.cachedBitmap.getWidth());
        assertEquals(64, WallpaperSurfaceView.cachedBitmap.getHeight());
        shadowOf(splash).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals("设置动态壁纸成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("SYSave").getBoolean("setup_wallpaper", false));
        assertTrue(WallpaperSurfaceView.setupDone);
        follow(MainActivity.class);
    }

    @Test
    public void privacyAcceptWithStorageDeniedGoesHomeWithoutWallpaper() {
        SplashActivity splash = start(SplashActivity.class);
        run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_yes).performClick();
        answerPermission(splash, false);
        assertFalse(prefs("Permission").getBoolean("storage", true));
        assertTrue(prefs("Permission").getBoolean("agree", false));
        run(200);
        // The wallpaper step needs storage too and asks again; denied, home opens without it.
        answerPermission(splash, false);
        follow(MainActivity.class);
        assertNoPicker(splash);
        assertFalse(prefs("SYSave").getBoolean("setup", false));
    }

    @Test
    public void cancelledOfferGoesHomeAndIsNotMadeAgain() {
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_yes).performClick();
        run(200);
        shadowOf(splash).receiveResult(nextPicker(splash), Activity.RESULT_CANCELED, null);
        assertEquals("取消设置动态壁纸", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("SYSave").getBoolean("setup_wallpaper", false));
        follow(MainActivity.class);
        // The next launch (privacy answered: splash ad, 3 s) and the trampoline go straight home.
        SplashActivity again = start(SplashActivity.class);
        run(3500);
        follow(MainActivity.class);
        assertNoPicker(again);
        WallPaperActivity trampoline = start(WallPaperActivity.class);
        run(100);
        follow(MainActivity.class);
        assertNoPicker(trampoline);
    }

    @Test
    public void offerSkippedWhileOurWallpaperIsActiveOrTheServerHasNoEntry() throws Exception {
        // Without the server's wallpaper entry the trampoline neither asks nor offers.
        SharedPreferences config = prefs("ADVERT_CONTROL");
        String entry = config.getString("16_1_1_official", null);
        assertNotNull(entry);
        config.edit().remove("16_1_1_official").commit();
        WallPaperActivity trampoline = start(WallPaperActivity.class);
        run(100);
        follow(MainActivity.class);
        assertNull(shadowOf(trampoline).getLastRequestedPermission());
        config.edit().putString("16_1_1_official", entry).commit();
        // This app's live wallpaper is the current one: both go straight home.
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE, "android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app()).setWallpaperComponent(new ComponentName(app(), WallpaperSurfaceView.class));
        trampoline = start(WallPaperActivity.class);
        run(100);
        follow(MainActivity.class);
        assertNoPicker(trampoline);
        SplashActivity splash = start(SplashActivity.class);
        run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_yes).performClick();
        run(200);
        follow(MainActivity.class);
        assertNoPicker(splash);
        assertTrue(WallpaperSurfaceView.setupDone);
    }

    @Test
    public void wallPaperActivityOffersPickerOnceStorageIsGranted() {
        // Denied: home, with storage marked off.
        WallPaperActivity trampoline = start(WallPaperActivity.class);
        run(100);
        answerPermission(trampoline, false);
        assertFalse(prefs("Permission").getBoolean("storage", true));
        follow(MainActivity.class);
        // Started again and granted: the picker on this app's wallpaper; set, it is kept.
        trampoline = start(WallPaperActivity.class);
        run(100);
        answerPermission(trampoline, true);
        Intent picker = nextPicker(trampoline);
        assertTrue(prefs("SYSave").getBoolean("setup", false));
        assertNotNull(WallpaperSurfaceView.cachedBitmap);
        shadowOf(trampoline).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals("设置动态壁纸成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("SYSave").getBoolean("setup_wallpaper", false));
        assertTrue(prefs("Permission").getBoolean("wallShow", false));
        follow(MainActivity.class);
    }

    @Test
    public void phoneIdFromCachedOaidElseAndroidIdElseModelGivesAbMode() throws Exception {
        // At start-up the MSA service reports no id and the host has no ANDROID_ID: the model
        // stands in, is cached, and the AB mode is drawn once and kept.
        String model = "#" + Build.MODEL;
        assertEquals(model, ApiUtil.getPhone().getPhoneId());
        assertEquals(model, prefs("APPDATA").getString("oaid", ""));
        int mode = prefs("ABTEST_DATA").getInt("ab_mode", -1);
        assertTrue(mode == 0 || mode == 3);
        assertEquals(mode, AbTest.getAbMode());
        // A start with no cached id (nor AB mode) on a device with an ANDROID_ID uses it; an all
        // zeros ANDROID_ID counts as none.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        restartPhone(true);
        assertEquals(model, ApiUtil.getPhone().getPhoneId());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "7c4e1a9b3d2f6085");
        restartPhone(true);
        assertEquals("7c4e1a9b3d2f6085", ApiUtil.getPhone().getPhoneId());
        assertEquals("7c4e1a9b3d2f6085", prefs("APPDATA").getString("oaid", ""));
        assertEquals(0, AbTest.getAbMode());
        // A cached id wins over ANDROID_ID, and a stored AB mode over the id's own.
        prefs("APPDATA").edit().putString("oaid", "oaid-8c21-4b3d").commit();
        restartPhone(false);
        assertEquals("oaid-8c21-4b3d", ApiUtil.getPhone().getPhoneId());
        assertEquals(0, AbTest.getAbMode());
        prefs("ABTEST_DATA").edit().clear().commit();
        restartPhone(false);
        assertEquals(3, AbTest.getAbMode());
    }

    @Test
    public void deviceIdTaskRetriesUntilThePhoneIdExists() throws Exception {
        // Start-up's task found the phone id at once and kept it.
        assertEquals(ApiUtil.getPhone().getPhoneId(), prefs("APPDATA").getString("device_id", null));
        // Before the id service has answered, the task (as start-up makes it) keeps checking.
        setStatic("util.ApiUtil.phone", null);
        prefs("APPDATA").edit().clear().commit();
        new DeviceIdTask(new Handler(Looper.getMainLooper()), 0, 5000).schedule();
        run(12000);
        assertNull(prefs("APPDATA").getString("device_id", null));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "7c4e1a9b3d2f6085");
        restartPhone(false);
        run(5000);
        assertEquals("7c4e1a9b3d2f6085", prefs("APPDATA").getString("device_id", null));
        // Once saved, it stops.
        prefs("APPDATA").edit().remove("device_id").commit();
        run(10000);
        assertNull(prefs("APPDATA").getString("device_id", null));
    }

    @Test
    public void keepLiveWorkRunsTheServicesAndSchedulesItself() throws Exception {
        // Start-up enqueued the work; the host's job scheduler holds it for 60 s.
        List<WorkInfo> works = keepLiveWorks();
        assertEquals(1, works.size());
        WorkInfo first = works.get(0);
        assertTrue(heldFor(first) > 50000);
        // The job fires: WorkManager runs the work, as the system's job service asks it to.
        shadowOf(app()).clearStartedServices();
        WorkManagerImpl.getInstance(app()).startWork(first.getId().toString());
        WorkManager workManager = WorkManager.getInstance(app());
        for (int i = 0; i < 250 && !workManager.getWorkInfoById(first.getId()).get().getState().isFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(first.getId()).get().getState());
        Intent keepAlive = shadowOf(app()).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), keepAlive.getComponent().getClassName());
        assertEquals(TimingEventItemService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The next run waits its 60 s in turn.
        works = keepLiveWorks();
        assertEquals(2, works.size());
        WorkInfo next = works.get(works.get(0).getId().equals(first.getId()) ? 1 : 0);
        assertEquals(WorkInfo.State.ENQUEUED, next.getState());
        assertTrue(heldFor(next) > 50000);
        // The host starts the keep-alive service, which goes to the foreground at once.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, keepAlive).create().get();
        assertEquals(1987, shadowOf(service).getLastForegroundNotificationId());
    }

    private static List<WorkInfo> keepLiveWorks() throws Exception {
        return WorkManager.getInstance(app()).getWorkInfosByTag(KeepLiveWork.class.getName()).get();
    }

    /** How long the host's job scheduler holds the work before it runs (at most its delay). */
    private static long heldFor(WorkInfo work) {
        for (JobInfo job : app().getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (work.getId().toString().equals(job.getExtras().getString("EXTRA_WORK_SPEC_ID"))) {
                return job.getMinLatencyMillis();
            }
        }
        throw new AssertionError("no job for " + work.getId());
    }

    /** The activity opened no live-wallpaper picker. */
    private static void assertNoPicker(Activity activity) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertNotEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        }
    }

    /** The live-wallpaper picker the activity opened, on this app's wallpaper service. */
    private static Intent nextPicker(Activity activity) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker", picker);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        assertEquals(new ComponentName(app(), WallpaperSurfaceView.class),
                picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(1, picker.requestCode);
        return picker.intent;
    }

    /**
     * A new process as far as the phone goes: no phone yet, then start-up's phone step, which
     * derives the AB mode from the id (optionally with the cached id and AB mode gone).
     */
    private static void restartPhone(boolean clearCache) throws Exception {
        if (clearCache) {
            prefs("APPDATA").edit().clear().commit();
            prefs("ABTEST_DATA").edit().clear().commit();
        }
        setStatic("util.ApiUtil.phone", null);
        ApiUtil.initPhone(app(), success -> {
            if (success) {
                AbTest.initAbMode(ApiUtil.getPhoneId());
            }
        });
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
