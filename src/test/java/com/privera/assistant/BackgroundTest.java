/*
 * Exercises the app's background entry points with the test acting as the system: it installs and
 * removes a package, fires alarms, starts services by hand and delivers touches and broadcasts
 * itself. Each test lets the app start something, then uses follow or startedService to take the
 * queued intent and start that component, so started screens and services are consumed in order.
 * Elapsed time moves through ShadowSystemClock and the looper, while runWithAlarms judges
 * wall-clock alarms by real time. PKG ties installPackage, packageIntent and the storage figures
 * together, which is how the popups are expected to find the app's name, icon and size.
 */
package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.privera.assistant.activity.AboutActivity;
import com.privera.assistant.activity.DesktopGiftActivity;
import com.privera.assistant.activity.UnlockCleanActivity;
import com.privera.assistant.event.InstallAgainActivity;
import com.privera.assistant.event.InstallAgainFinishActivity;
import com.privera.assistant.event.InstallCleanActivity;
import com.privera.assistant.floatball.FloatBallCleanActivity;
import com.privera.assistant.floatball.FloatBallCleanFinshActivity;
import com.privera.assistant.floatball.FloatBallService;
import com.privera.assistant.guard.keepalive.worker.KeepLiveWork;
import com.privera.assistant.schedule.service.KeepAliveService;
import com.privera.assistant.timing.TimingEventItemActivity;
import com.privera.assistant.timing.TimingEventItemFinshActivity;
import com.privera.assistant.timing.TimingEventItemReceiver;
import com.privera.assistant.timing.TimingEventItemService;
import com.privera.assistant.util.AppInfoCache;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * What the app does outside its own screens, with the test as the host: package broadcasts,
 * the timed popup, the float ball, screen unlock, the desktop gift entry and keep-alive.
 */
@RunWith(AppRunner.class)
public class BackgroundTest extends AppTest {
    /**
     * The broadcast's data URI, the installed PackageInfo and the storage stats entry all key on
     * this one name, so they point at the same app.
     */
    private static final String PKG = "com.example.notes";

    /**
     * An add with EXTRA_REPLACING set must start no screen; only the plain install starts the
     * popup, whose logo must be the very drawable installed, and closing it leads on to the
     * follow-up popup.
     */
    @Test
    public void installOpensThePopupChainWithTheAppsNameAndIconAndAnUpdateOpensNothing() {
        // assertSame below needs this exact instance back from the image views, not just an equal
        // color.
        Drawable icon = new ColorDrawable(Color.RED);
        installPackage(icon);
        // EXTRA_REPLACING marks the add as an update, after which the started-activity queue must
        // stay empty.
        broadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED).putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(shadowOf(app()).getNextStartedActivity());

        broadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED));
        InstallCleanActivity popup = follow(InstallCleanActivity.class);
        assertEquals("「Notes」已安装，建议清理残留安装文件，以释放更多存储空间。", text(popup, R.id.clean_txt));
        assertSame(icon, ((ImageView) popup.findViewById(R.id.img_logo)).getDrawable());

        // Closing with the cross does not end the chain: it starts the follow-up popup.
        tap(popup, R.id.img_close);
        InstallAgainActivity again = follow(InstallAgainActivity.class);
        assertEquals("发现新安装应用", text(again, R.id.txt_again_title));
        assertSame(icon, ((ImageView) again.findViewById(R.id.img_logo)).getDrawable());
        assertEquals("经检测，该应用安全无风险", text(scanAgain(again), R.id.txt_clean_size));
    }

    @Test
    public void removalOpensThePopupChainWithTheAppsSizeAndItsCleanCountsIt() throws Exception {
        installPackage(new ColorDrawable(Color.BLUE));
        // The code and data sizes are set by reflection: 150 MiB plus 50 MiB is 209,715,200 bytes,
        // which the popup must show as 200 MB.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", 150L << 20);
        ReflectionHelpers.setField(stats, "dataBytes", 50L << 20);
        ShadowStorageStatsManager storage = shadowOf((StorageStatsManager) app().getSystemService(Context.STORAGE_STATS_SERVICE));
        storage.addStorageStats(StorageManager.UUID_DEFAULT, PKG, Process.myUserHandle(), stats);
        // The package was there when the process started: the start-up load runs again with it.
        setStatic("util.AppInfoCache.instance", null);
        AppInfoCache.getInstance(app()).startLoading();
        // Gives the reload 100 ms of looper time, so it runs while the package and its stats still
        // exist, before the removal below.
        run(100);
        shadowOf(app().getPackageManager()).removePackage(PKG);
        PrefsHelper action = new PrefsHelper(app(), "CLEAN_ACTION");
        // The total before the clean, so the check after it measures only this clean's addition.
        long cleaned = action.getLong("clean_allSize", 0);

        broadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED));
        InstallCleanActivity popup = follow(InstallCleanActivity.class);
        assertEquals("「Notes」已卸载，产生大量垃圾文件，建议立即清理", text(popup, R.id.clean_txt));
        assertEquals("200 MB 垃圾文件已清理", text(popup, R.id.txt_clean_size));
        tap(popup, R.id.btnClean);
        // Five seconds of looper time for the clean to complete before its total is read.
        run(5000);
        assertEquals(cleaned + (200L << 20), action.getLong("clean_allSize", 0));

        // A tap outside closes it through the exit ad, then the follow-up popup opens.
        tap(popup, R.id.root);
        // Lets the exit ad appear before tapAd looks for it among the shown dialogs.
        run(300);
        tapAd();
        InstallAgainActivity again = follow(InstallAgainActivity.class);
        assertEquals("发现应用卸载残留", text(again, R.id.txt_again_title));
        assertEquals("应用卸载残留清理完成", text(scanAgain(again), R.id.txt_clean_size));
    }

    /**
     * The first start command pops nothing; each later alarm makes the restarted service pop the
     * next item, so the second alarm shows a different title from the first.
     */
    @Test
    public void timedEventPopsTheNextItemEachAlarmAndItsCleanReachesTheFinishPage() {
        ServiceController<TimingEventItemService> timing =
                Robolectric.buildService(TimingEventItemService.class, startedService(TimingEventItemService.class)).create();
        // startId 1 is the first start in this process, for which the app must start no screen.
        timing.startCommand(0, 1);
        run(300);
        assertNull("the first start in a process pops nothing", shadowOf(app()).getNextStartedActivity());

        TimingEventItemActivity item = popTimedItem(timing);
        assertEquals("手机占用内存已超", text(item, R.id.txt_out_title));
        assertEquals("立即加速", text(item, R.id.txt_btn_go));
        // Six seconds let the speed-up run before its ad is tapped away and the finish page opens.
        tap(item, R.id.rl_btn_go);
        run(6000);
        tapAd();
        TimingEventItemFinshActivity done = follow(TimingEventItemFinshActivity.class);
        run(500);
        assertEquals("手机已加速至最佳状态", text(done, R.id.txt_item_finish_title));
        tap(done, R.id.img_close);
        // Closing the finish page must also finish the item popup behind it.
        assertTrue(item.isFinishing());

        assertEquals("CPU温度已达", text(popTimedItem(timing), R.id.txt_out_title));
    }

    /**
     * The ball is the single window view the service adds; a drag docks it without opening its
     * menu, a plain tap opens the menu, and each menu button starts FloatBallCleanActivity with
     * its own fType.
     */
    @Test
    public void floatBallShowsExpandsOnTapAndItsButtonsStartTheirCleans() {
        ServiceController<FloatBallService> service =
                Robolectric.buildService(FloatBallService.class, startedService(FloatBallService.class)).create();
        service.startCommand(0, 1);
        run(100);
        WindowManager windows = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // Exactly one view must be in the window manager: the ball.
        assertEquals(1, views.size());
        View ball = views.get(0);
        assertEquals(View.GONE, ball.findViewById(R.id.layout_ball_memu).getVisibility());
        // Dragged across, it docks at the left edge and its menu stays closed.
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) ball.getLayoutParams();
        touch(ball, MotionEvent.ACTION_DOWN, place.x + 20, place.y + 20);
        touch(ball, MotionEvent.ACTION_MOVE, 60, place.y + 20);
        touch(ball, MotionEvent.ACTION_UP, 60, place.y + 20);
        // Read from the same LayoutParams object taken before the drag, so this sees the position
        // the drag wrote into it.
        assertEquals(-10, place.x);
        assertEquals(View.GONE, ball.findViewById(R.id.layout_ball_memu).getVisibility());

        int[][] buttons = {{R.id.layout_ball_memu_speedup, EventTypes.phoneRamType}, {R.id.layout_ball_memu_clean, EventTypes.cleanGarbageType}, {R.id.layout_ball_memu_cool, EventTypes.cpuTempType}};
        for (int[] button : buttons) {
            // Down and up at the same point with no move count as a tap, which opens the menu.
            touch(ball, MotionEvent.ACTION_DOWN, place.x + 20, place.y + 20);
            touch(ball, MotionEvent.ACTION_UP, place.x + 20, place.y + 20);
            assertEquals(View.VISIBLE, ball.findViewById(R.id.layout_ball_memu).getVisibility());
            ball.findViewById(button[0]).performClick();
            Intent clean = shadowOf(app()).getNextStartedActivity();
            assertEquals(FloatBallCleanActivity.class.getName(), clean.getComponent().getClassName());
            // Each button's intent carries its own event type as fType; -1 would mean the extra is
            // missing.
            assertEquals(button[1], clean.getIntExtra("fType", -1));
            // Started through open so resetStatics closes the screen when the test ends.
            open(FloatBallCleanActivity.class, clean).setup();
            // Alarms the clean sets are fired too, and must start no second screen.
            runWithAlarms(500);
            assertNull("one screen per tap", shadowOf(app()).getNextStartedActivity());
        }
        // Within the cool-down the same button opens the finished page.
        ball.performClick();
        // The speed-up clean already ran in the loop above, so this tap falls inside the
        // cool-down.
        ball.findViewById(R.id.layout_ball_memu_speedup).performClick();
        FloatBallCleanFinshActivity done = follow(FloatBallCleanFinshActivity.class);
        assertEquals("手机已加速至最佳状态", text(done, R.id.txt_item_finish_title));
        runWithAlarms(500);
        assertNull("one screen per tap", shadowOf(app()).getNextStartedActivity());

        // Switched off with its menu open, the ball goes, and the menu's 3 s timer has nothing to close.
        ball.performClick();
        assertEquals(View.VISIBLE, ball.findViewById(R.id.layout_ball_memu).getVisibility());
        // Stopped while the menu is open; 3.5 s outlasts the menu's 3 s timer, which then runs
        // with the ball already removed.
        FloatBallService.stopFloatBall();
        run(3500);
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(ball));
    }

    @Test
    public void screenUnlockOpensTheUnlockClean() {
        // Unlocking is the ACTION_USER_PRESENT broadcast; idling lets its receiver start the
        // unlock clean.
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        UnlockCleanActivity unlock = follow(UnlockCleanActivity.class);
        assertEquals("手机自动优化", text(unlock, R.id.txt_unlock_title));
    }

    /**
     * The gift entry is a launcher activity of its own; tapping its animation shows the splash ad,
     * and after 3.5 s it finishes together with an app screen opened before it.
     */
    @Test
    public void desktopGiftShowsItsSplashThenClosesTheAppsScreens() {
        Activity open = start(AboutActivity.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), DesktopGiftActivity.class.getName());
        // The manifest must declare DesktopGiftActivity for MAIN with the launcher category, or
        // this lookup finds nothing.
        assertNotNull(app().getPackageManager().resolveActivity(launcher, 0));
        DesktopGiftActivity gift = start(DesktopGiftActivity.class, launcher);
        tap(gift, R.id.animationView);
        run(300);
        FrameLayout container = gift.findViewById(R.id.splash_container);
        // The splash container's first child must be the placeholder ad text.
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
        run(3500);
        assertTrue(gift.isFinishing());
        assertTrue(open.isFinishing());
    }

    /**
     * Start-up leaves one job about a minute out; once due, its work starts KeepAliveService,
     * which goes foreground with an ongoing custom-layout notification whose three buttons open
     * MainActivity.
     */
    @Test
    public void keepAliveWorkRunsTheServiceInTheForegroundWithTheNotification() throws Exception {
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pending = jobs.getAllPendingJobs();
        assertEquals(1, pending.size());
        // Checked within 1000 ms of 60,000 to allow for the time start-up took.
        assertEquals(60_000, pending.get(0).getMinLatencyMillis(), 1000);
        // The host runs the job once it is due.
        WorkInfo work = WorkManager.getInstance(app()).getWorkInfosByTag(KeepLiveWork.class.getName()).get().get(0);
        // Moving the clock 60 s makes the job due, matching its minimum latency.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        // Draining the queue here means the first service found below came from this work.
        while (shadowOf(app()).getNextStartedService() != null) {
            // the services that start-up asked for
        }
        WorkManagerImpl.getInstance(app()).startWork(work.getId().toString());
        Intent intent = null;
        // The work runs on WorkManager's own threads, so this waits in real time, up to 250 × 20
        // ms = 5 s, idling the main looper each turn.
        for (int i = 0; i < 250 && intent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app()).getNextStartedService();
        }
        assertNotNull("KeepAliveService not started", intent);
        assertEquals(KeepAliveService.class.getName(), intent.getComponent().getClassName());

        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, intent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The id and channel are compared as literals, so a change to either in the app shows up
        // here.
        assertEquals(1987, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertEquals("cleanID123456", notification.getChannelId());
        assertEquals(R.layout.layout_notification, notification.contentView.getLayoutId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Its three buttons open their cleans (junk, speed-up, battery).
        View shown = notification.contentView.apply(app(), new FrameLayout(app()));
        int[][] buttons = {{R.id.notify_item1, EventTypes.cleanGarbageType}, {R.id.notify_item2, EventTypes.speedUpType}, {R.id.notify_item3, EventTypes.elecSaveType}};
        for (int[] button : buttons) {
            shown.findViewById(button[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertNotNull("button " + button[1] + " opens nothing", opened);
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            // Each button's event type must reach MainActivity as the type extra.
            assertEquals(button[1], opened.getIntExtra("type", -1));
        }
    }

    /** The 15-minute alarm goes off: the host restarts the service, which pops the next item. */
    private static TimingEventItemActivity popTimedItem(ServiceController<TimingEventItemService> timing) {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // If several alarms target the receiver, the last one listed is used.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(a.operation).getSavedIntent();
            if (fired.getComponent() != null && fired.getComponent().getClassName().equals(TimingEventItemReceiver.class.getName())) {
                alarm = a;
            }
        }
        assertNotNull("no timing alarm", alarm);
        // The alarm must fall in its 15-minute slot: more than 840,000 ms and at most 900,000 ms
        // from now.
        long wait = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue("alarm in " + wait + " ms", wait > 14 * 60_000 && wait <= 15 * 60_000);
        // Elapsed time is moved to exactly the trigger time before the alarm is fired.
        ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The service restarts with the next queued start intent as startId 2, and the item it
        // pops is what follow takes.
        timing.withIntent(startedService(TimingEventItemService.class)).startCommand(0, 2);
        run(300);
        TimingEventItemActivity item = follow(TimingEventItemActivity.class);
        // Half a second more lets the item screen finish starting before its views are read.
        run(500);
        return item;
    }

    /** A touch on the ball's window at screen coordinates; the view's own ones follow the window. */
    private static void touch(View ball, int action, float x, float y) {
        // The given screen point goes in as the raw coordinates; the offset then moves the local
        // point to (20, 20), inside the ball whatever x and y are.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        event.offsetLocation(20 - x, 20 - y);
        ball.dispatchTouchEvent(event);
        // Dispatch is finished with the event, so it goes back to MotionEvent's pool.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Time passes: the main looper runs, and the host fires the alarms due by then (wall-clock
     * alarms by the app's clock, which is the real one).
     */
    private static void runWithAlarms(long ms) {
        // The wall deadline is read before running, as run moves only the looper's clock; for 500
        // ms an RTC alarm fires if due within 500 ms of the real now.
        long wallClock = System.currentTimeMillis() + ms;
        run(ms);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            // Elapsed-time alarms are judged by SystemClock, which run has just advanced.
            if (alarm.getTriggerAtMs() <= (wall ? wallClock : SystemClock.elapsedRealtime())) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scans or cleans on the follow-up popup; the result ad is closed and the result page opens. */
    private static InstallAgainFinishActivity scanAgain(InstallAgainActivity again) {
        // Four seconds cover the scan or clean before its result ad is closed.
        tap(again, R.id.btnClean);
        run(4000);
        tapAd();
        return follow(InstallAgainFinishActivity.class);
    }

    private static void installPackage(Drawable icon) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // nonLocalizedLabel gives the package a label with no string resource behind it, the name
        // the popups must quote.
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app().getPackageManager()).installPackage(info);
        // Set on the package manager so the popups' logo can be checked against this very
        // drawable.
        shadowOf(app().getPackageManager()).setApplicationIcon(PKG, icon);
    }

    /**
     * The system's delivery of a package broadcast to the receivers the manifest declares for it
     * (Robolectric's own delivery leaves out the filters' data scheme).
     */
    private static void broadcast(Intent intent) {
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must be declared for each package broadcast.
        assertEquals(1, receivers.size());
        for (ResolveInfo receiver : receivers) {
            // Naming the receiver's class makes each copy explicit, so it is delivered without any
            // filter match.
            app().sendBroadcast(new Intent(intent).setClassName(app(), receiver.activityInfo.name));
        }
        // Lets the receiver handle the broadcast and start its screen.
        run(300);
    }

    private static Intent packageIntent(String action) {
        // Package broadcasts carry the package as a package: URI.
        return new Intent(action, Uri.parse("package:" + PKG));
    }

    /** The next service the app started, skipping others, which must be of the given class. */
    private static Intent startedService(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
            // A queue that runs out before the class appears stops here with the message, instead
            // of throwing on a null intent.
            assertNotNull(cls.getSimpleName() + " not started", intent);
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }
}
