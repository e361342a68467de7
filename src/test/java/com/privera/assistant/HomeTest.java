/*
 * Drives MainActivity's home tab under Robolectric and follows each clean from the tapped card
 * through CleanActivity and its interstitial to CleanFinishAcitity. Along the way it checks view
 * texts, SharedPreferences files and the server's operation logs. openHome() writes the
 * preferences the splash would leave and keeps the ActivityController in homeController, so a test
 * can pause, resume or hand a new intent to the same home. home() also waits for the size counter.
 * Cool-downs are clean_time values in wall-clock seconds and are compared against seconds().
 */
package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privera.assistant.activity.CleanActivity;
import com.privera.assistant.activity.CleanFinishAcitity;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.FormatUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.assistant.util.ScanDataManager;
import com.privera.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The home tab: its scan, the one-tap junk clean, each card through CleanActivity to its result,
 * the cool-down, the return to home with its retention popup, deep clean's unlock and the
 * notification's buttons.
 */
@RunWith(AppRunner.class)
public class HomeTest extends AppTest {
    /**
     * Set anew by openHome() in each test. Tests pause and resume it to come back to the same home
     * rather than start a new one.
     */
    private ActivityController<MainActivity> homeController;

    @Test
    public void homeScanShowsTheJunkFoundAndTheCardStates() {
        MainActivity main = home(false);
        assertEquals("立即清理", text(main, R.id.txt_clean_layout));
        assertEquals("手机存在大量垃圾导致手机发热卡顿，建议立即清理", text(main, R.id.txt_cleanTip));
        // The counter's figure and unit are two views; joined, they must read the counted size
        // followed by the "可清理" line.
        assertEquals(String.join("", FormatUtil.formatSizeParts(sizeCounted())) + "\n可清理",
                text(main, R.id.txt_scan_dx) + text(main, R.id.txt_scan_dw));
        // These percentages and temperatures are fixed by the figures phoneFigures() sets before
        // home opens.
        assertEquals("87.50%", text(main, R.id.txt_item_memory_state));
        assertEquals("内存占用高", text(main, R.id.txt_item_speedup_state));
        assertEquals("45.00℃", text(main, R.id.txt_item_temperature_state));
        assertEquals("手机温度过高", text(main, R.id.txt_item_cooling_state));
        assertEquals("手机耗电过快", text(main, R.id.txt_item_battery_state));
        assertEquals("清除微信缓存", text(main, R.id.txt_item_wechatclean_state));
        // With isFirstEnter false, home starts no clean by itself, so nothing is queued.
        assertNull("no clean starts by itself after the first run", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void homeClosedBeforeItsScanEndsTakesNoLateResult() {
        // The scan's background step is held until home is gone; its result then comes late.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        openHome(false);
        // Lifecycle steps are run in their required order: pause, stop, destroy.
        homeController.pause().stop().destroy();
        background.runAll();
        run(200);
    }

    @Test
    public void firstScanTapsTheOneTapCleanWhichCountsItsSizeAndAddsItToTheTotal() {
        // A prior total of 1000 bytes shows that the clean adds to clean_allSize rather than
        // replacing it.
        new PrefsHelper(app(), "CLEAN_ACTION").putLong("clean_allSize", 1000);
        long since = seconds();
        // firstEnter true makes home start the one-tap clean itself and clear isFirstEnter.
        MainActivity main = home(true);
        homeController.pause();
        // The size is read before the clean, because both the result text and the added total must
        // equal it.
        long total = ScanDataManager.getInstance(app()).getDataSize();
        assertFalse(new PrefsHelper(app(), "CLEAN_ACTION").getBoolean("isFirstEnter", true));

        CleanActivity clean = follow(CleanActivity.class);
        assertEquals(View.VISIBLE, clean.findViewById(R.id.layout_data_size).getVisibility());
        String counted = text(clean, R.id.txt_data_size);
        // Half a second later the size text differs, so the count is running.
        run(500);
        assertFalse("counting", counted.equals(text(clean, R.id.txt_data_size)));
        CleanFinishAcitity result = cleanThroughFrom(clean);
        assertEquals("垃圾清理", text(result, R.id.nav_title_two));
        assertEquals("本次共清理" + FormatUtil.formatSize(total) + "垃圾", text(result, R.id.txt_clean_ok));
        assertEquals("再去试试其他功能优化手机吧~", text(result, R.id.txt_clean_desc));
        // With a scanned size T, the file now holds 1000 + T.
        assertEquals(1000 + total, new PrefsHelper(app(), "CLEAN_ACTION").getLong("clean_allSize", 0));
        assertCleanedSince(since, "CLEAN_DATA");

        // Back home, the junk clean is shown done; "完成" leaves the clean home state.
        tap(result, R.id.action_back);
        // Resuming the same controller returns to the home left paused above.
        homeController.resume();
        assertEquals("清理完毕", text(main, R.id.txt_cleanTip));
        assertEquals("完成", text(main, R.id.txt_clean_layout));
        // Tapping "完成" resets the button to the scan state with the clean home text.
        tap(main, R.id.btn_clean_layout);
        assertEquals("垃圾扫描", text(main, R.id.txt_clean_layout));
        assertEquals("手机洁净如新", text(main, R.id.txt_scan_dw));
    }

    /** Cards that share one path: the clean animation, the interstitial, then the card's own result. */
    @Test
    public void eachCardCleansThroughItsAnimationAndAdToItsResult() {
        // Columns: card button, result title, preference file whose clean_time must be set,
        // pattern for txt_clean_ok (its group, if any, is the size cleaned), and pattern for
        // txt_clean_desc.
        Object[][] cards = {
                {R.id.btn_item_speedup, "手机加速", "CLEAN_MEMORY", "本次共清理(.+)内存", "加速后提升\\d+%运行速度"},
                {R.id.btn_item_memory, "释放内存", "CLEAN_MEMORY", "本次共清理(.+)内存", "加速后提升\\d+%运行速度"},
                {R.id.btn_item_cooling, "手机降温", "CLEAN_CPU", "手机温度降低[2-8]℃", "约在3分钟后降温"},
                {R.id.btn_item_temperature, "CPU降温", "CLEAN_CPU", "手机温度降低[2-8]℃", "约在3分钟后降温"},
                {R.id.btn_item_battery, "超强省电", "CLEAN_BATTRY", "手机续航提升", "优化后续航提升(2\\d|30)分钟"},
                {R.id.btn_item_standbytime, "续航时间", "CLEAN_BATTRY", "手机续航提升", "优化后续航提升(2\\d|30)分钟"},
                {R.id.btn_item_wechatclean, "微信专清", "CLEAN_WECHAT", "本次共清理(.+)垃圾", "微信聊天流畅度提升\\d+%"},
                {R.id.btn_item_wifi, "网络加速", "CLEAN_WIFI", "手机网速已经提升了", "网速提升\\d+%"},
                {R.id.btn_item_virus, "病毒查杀", "CLEAN_VIRUS", "无手机病毒", "手机防御保护中"},
                {R.id.btn_item_shortvideo, "短视频清理", "CLEAN_SHORTVIDEO", "本次共清理(.+)垃圾", "手机运行更流畅了~"},
                {R.id.btn_item_imageclean, "图片专清", "CLEAN_IMAGE", "本次共清理(.+)垃圾", "手机运行更流畅了~"},
        };
        MainActivity main = home(false);
        PrefsHelper action = new PrefsHelper(app(), "CLEAN_ACTION");
        for (Object[] card : cards) {
            // The total is read again on each round, because clean_allSize grows from card to
            // card.
            long before = action.getLong("clean_allSize", 0);
            long since = seconds();
            tap(main, (Integer) card[0]);
            CleanFinishAcitity result = cleanThrough();
            String title = (String) card[1];
            assertEquals(title, text(result, R.id.nav_title_two));
            assertCleanedSince(since, (String) card[2]);
            Matcher ok = Pattern.compile((String) card[3]).matcher(text(result, R.id.txt_clean_ok));
            assertTrue(title + ": " + text(result, R.id.txt_clean_ok), ok.matches());
            assertTrue(title + ": " + text(result, R.id.txt_clean_desc), text(result, R.id.txt_clean_desc).matches((String) card[4]));
            long added = action.getLong("clean_allSize", 0) - before;
            // With a size group, the added amount must format to the same text. Cards without one
            // must add an amount that formats as "0 B".
            assertEquals(title, ok.groupCount() > 0 ? ok.group(1) : "0 B", FormatUtil.formatSize(added));
        }
    }

    @Test
    public void accountCheckWalksItsFourStepsToASafeResult() {
        MainActivity main = home(false);
        long since = seconds();
        tap(main, R.id.btn_item_account);
        CleanActivity clean = follow(CleanActivity.class);
        // Account check shows its own step layout, and the animation view is hidden.
        assertEquals(View.VISIBLE, clean.findViewById(R.id.layout_account).getVisibility());
        assertEquals(View.GONE, clean.findViewById(R.id.animationView).getVisibility());
        int[] steps = {R.id.txt_account_step1, R.id.txt_account_step2, R.id.txt_account_step3, R.id.txt_account_step4};
        // Row k is the expected labels after k seconds. One step scans per second, then reads "安全"
        // as the next starts, until all four read "安全".
        String[][] expected = {
                {"扫描中…", "等待中…", "等待中…", "等待中…"},
                {"安全", "扫描中…", "等待中…", "等待中…"},
                {"安全", "安全", "扫描中…", "等待中…"},
                {"安全", "安全", "安全", "扫描中…"},
                {"安全", "安全", "安全", "安全"}};
        for (String[] state : expected) {
            for (int i = 0; i < 4; i++) {
                assertEquals(state[i], text(clean, steps[i]));
            }
            run(1000);
        }
        CleanFinishAcitity result = cleanThroughFrom(clean);
        assertEquals("账号检测", text(result, R.id.nav_title_two));
        assertEquals("当前手机安全", text(result, R.id.txt_clean_ok));
        assertEquals("手机保护中", text(result, R.id.txt_clean_desc));
        assertCleanedSince(since, "CLEAN_ACCOUNT");
    }

    @Test
    public void withinItsTenMinuteCoolDownACleanGoesStraightToTheAlreadyCleanResult() {
        long now = seconds();
        // The cool-down is 600 s. Clean times 500 s ago fall inside it, and 700 s ago (wifi) falls
        // past it.
        new PrefsHelper(app(), "CLEAN_DATA").putLong("clean_time", now - 500);
        new PrefsHelper(app(), "CLEAN_VIRUS").putLong("clean_time", now - 500);
        new PrefsHelper(app(), "CLEAN_WIFI").putLong("clean_time", now - 700);
        MainActivity main = home(false);
        // A junk clean within its cool-down shows the clean home state instead of a size.
        assertEquals("手机洁净如新", text(main, R.id.txt_scan_dw));
        assertEquals("经常清理，手机洁净如新", text(main, R.id.txt_cleanTip));

        Object[][] cooling = {
                {R.id.btn_clean_layout, "垃圾清理", "手机已经清理的很干净啦"},
                {R.id.btn_item_virus, "病毒查杀", "没有检测到手机病毒"}};
        // Each card in cool-down opens the result page directly, with an empty description, and
        // adds nothing to clean_allSize.
        for (Object[] card : cooling) {
            tap(main, (Integer) card[0]);
            CleanFinishAcitity result = follow(CleanFinishAcitity.class);
            assertEquals(card[1], text(result, R.id.nav_title_two));
            assertEquals(card[2], text(result, R.id.txt_clean_ok));
            assertEquals("", text(result, R.id.txt_clean_desc));
        }
        assertEquals(0, new PrefsHelper(app(), "CLEAN_ACTION").getLong("clean_allSize", 0));

        tap(main, R.id.btn_item_wifi);
        assertEquals("past its cool-down", CleanActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromAResultReplaysItOnHomeAndTheRetentionPopupOffersTheNextClean() throws Exception {
        MainActivity main = home(false);
        tap(main, R.id.btn_item_speedup);
        // Pausing here makes the resume below run home's resume path as a real return would.
        homeController.pause();
        CleanFinishAcitity result = cleanThrough();
        // Only the down event is sent, and the result page finishes on it.
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(result.isFinishing());
        assertNull("home is still open, not started again", shadowOf(app()).getNextStartedActivity());
        // scanType is left at the speed-up type when home resumes, and home then shows that card
        // as "已优化".
        assertEquals(EventTypes.speedUpType, new PrefsHelper(app(), "CLEAN_ACTION").getInt("scanType", -1));

        // The log count is taken before resume, so awaitLogs looks only at events logged after it.
        int logs = server.operationLogs().size();
        homeController.resume();
        awaitCounter(main);
        assertEquals("已优化", text(main, R.id.txt_item_speedup_state));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(FormatUtil.formatSize(ScanDataManager.getInstance(app()).getDataSize()) + "垃圾会造成手机卡顿",
                ((TextView) popup.findViewById(R.id.txt_item_desc)).getText().toString());
        assertEquals("立即清理", ((TextView) popup.findViewById(R.id.txt_btn_go)).getText().toString());
        awaitLogs(logs, "back_RetainPopover_show");
        popup.findViewById(R.id.layout_btn_go).performClick();
        assertFalse(popup.isShowing());
        Intent clean = shadowOf(app()).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(EventTypes.cleanGarbageType, clean.getIntExtra("type", -1));

        // The replay has put speed-up in its cool-down: tapped again, it goes straight to its result.
        tap(main, R.id.btn_item_speedup);
        result = follow(CleanFinishAcitity.class);
        assertEquals("加速已至最佳状态", text(result, R.id.txt_clean_ok));
    }

    @Test
    public void resultShortcutsOfferTheCleansStillDueAndOpenThem() {
        // A WeChat clean time of now puts that shortcut in its cool-down and hides it.
        new PrefsHelper(app(), "CLEAN_WECHAT").putLong("clean_time", seconds());
        CleanFinishAcitity result = start(CleanFinishAcitity.class,
                new Intent(app(), CleanFinishAcitity.class).putExtra("type", EventTypes.virusType));
        // After 1 s the shortcut list has faded in to full alpha.
        run(1000);
        assertEquals(1f, result.findViewById(R.id.layout_items).getAlpha(), 0);
        assertEquals(FormatUtil.formatSize(ScanDataManager.getInstance(app()).getDataSize()) + "垃圾未清理",
                text(result, R.id.txt_willcleansize));
        int[] shown = {R.id.rl_btn_clean, R.id.rl_btn_speedup, R.id.rl_btn_cool};
        for (int id : shown) {
            assertEquals(View.VISIBLE, result.findViewById(id).getVisibility());
        }
        assertEquals("in its cool-down", View.GONE, result.findViewById(R.id.rl_btn_wechat).getVisibility());
        assertEquals("just cleaned", View.GONE, result.findViewById(R.id.rl_btn_virus).getVisibility());

        int[][] shortcuts = {{R.id.rl_btn_clean, EventTypes.cleanGarbageType}, {R.id.rl_btn_wechat, EventTypes.wechatCleanType}, {R.id.rl_btn_speedup, EventTypes.phoneRamType},
                {R.id.rl_btn_virus, EventTypes.virusType}, {R.id.rl_btn_cool, EventTypes.cpuTempType}};
        for (int[] shortcut : shortcuts) {
            // A fresh page is started for each shortcut, because each tap finishes the page it was
            // on.
            CleanFinishAcitity page = start(CleanFinishAcitity.class,
                    new Intent(app(), CleanFinishAcitity.class).putExtra("type", EventTypes.detectionType));
            tap(page, shortcut[0]);
            Intent clean = shadowOf(app()).getNextStartedActivity();
            assertEquals(CleanActivity.class.getName(), clean.getComponent().getClassName());
            assertEquals(shortcut[1], clean.getIntExtra("type", -1));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void deepCleanIsUnlockedByTheRewardVideoThenCleansToItsResult() throws Exception {
        MainActivity main = home(false);
        long since = seconds();
        int logs = server.operationLogs().size();
        tap(main, R.id.btn_item_deepclean);
        // The unlock dialog stays up for about 2 s before the reward video shows; no activity
        // starts until the video is clicked.
        Dialog unlock = ShadowDialog.getLatestDialog();
        TextView title = unlock.findViewById(R.id.txt_unlock);
        assertEquals("深度清理功能解锁中…", title.getText().toString());
        run(2200);
        View video = dialogAd();
        assertNotNull("reward video shown", video);
        assertNull(shadowOf(app()).getNextStartedActivity());
        video.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("解锁成功", title.getText().toString());
        // One more second after "解锁成功" closes the dialog and starts the clean.
        run(1000);
        assertFalse(unlock.isShowing());

        CleanActivity clean = follow(CleanActivity.class);
        // Deep clean shows no interstitial, so the loop waits up to 300 × 100 ms of simulated time
        // for the result page to be started instead.
        for (int i = 0; i < 300 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
            run(100);
        }
        assertNull("no interstitial for deep clean", dialogAd());
        assertTrue(clean.isFinishing());
        CleanFinishAcitity result = follow(CleanFinishAcitity.class);
        assertEquals("深度清理", text(result, R.id.nav_title_two));
        Matcher ok = Pattern.compile("本次共清理(.+)顽固垃圾").matcher(text(result, R.id.txt_clean_ok));
        assertTrue(text(result, R.id.txt_clean_ok), ok.matches());
        assertEquals("手机运行更流畅了~", text(result, R.id.txt_clean_desc));
        // The size in the text matches clean_allSize as a whole, so deep clean is the only clean
        // counted in the total.
        assertEquals(ok.group(1), FormatUtil.formatSize(new PrefsHelper(app(), "CLEAN_ACTION").getLong("clean_allSize", 0)));
        assertCleanedSince(since, "CLEAN_DEEPCLEAN");
        awaitLogs(logs, "deepclean_rewardvideo_show");
    }

    @Test
    public void notificationButtonsOpenTheirCleanOnTheOpenHomeAndTheResultNotesWhichOne() {
        home(false);
        // The ongoing notification is looked up by the id it is posted under, 1987.
        Notification notification = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1987);
        assertNotNull("notification posted after the scan", notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The RemoteViews are applied into a throwaway FrameLayout to get real views whose buttons
        // can be clicked.
        View buttons = notification.contentView.apply(app(), new FrameLayout(app()));
        int[][] items = {{R.id.notify_item1, EventTypes.cleanGarbageType}, {R.id.notify_item2, EventTypes.speedUpType}, {R.id.notify_item3, EventTypes.elecSaveType}};
        Intent intent = null;
        for (int[] item : items) {
            buttons.findViewById(item[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the loop, intent holds the last button's intent, the power-save one, for the
            // newIntent step below.
            intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(item[1], intent.getIntExtra("type", -1));
            assertEquals(item[1], intent.getIntExtra("notify_type", -1));
        }

        // The home screen is open: Android hands the button's intent to the singleTask MainActivity.
        homeController.pause().newIntent(intent).resume();
        CleanFinishAcitity result = cleanThrough();
        assertEquals("超强省电", text(result, R.id.nav_title_two));
        assertEquals("手机续航提升", text(result, R.id.txt_clean_ok));
        tap(result, R.id.action_back);
        assertTrue(result.isFinishing());
        PrefsHelper action = new PrefsHelper(app(), "CLEAN_ACTION");
        assertEquals(EventTypes.elecSaveType, action.getInt("notify_type", -1));
        assertEquals(EventTypes.elecSaveType, action.getInt("scanType", -1));
    }

    /**
     * The home screen as the splash leaves it (privacy agreed, storage granted) on the host's phone
     * (phoneFigures). The scan runs at once; when it found junk, its size counter is waited for (it
     * counts on a thread of its own for 3 s).
     */
    private MainActivity home(boolean firstEnter) {
        MainActivity main = openHome(firstEnter);
        awaitCounter(main);
        return main;
    }

    /** Opens home with its scan started. */
    private MainActivity openHome(boolean firstEnter) {
        // The figures are set before the activity opens, so its scan reads them.
        phoneFigures();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PrefsHelper permission = new PrefsHelper(app(), "Permission");
        permission.putBoolean("agree", true);
        permission.putBoolean("storage", true);
        new PrefsHelper(app(), "CLEAN_ACTION").putBoolean("isFirstEnter", firstEnter);
        // setup() runs create, start, postCreate, resume and visible; the following 200 ms let the
        // scan begin.
        homeController = open(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        run(200);
        return homeController.get();
    }

    /** When junk was found, waits (in real time, bounded) for the home size counter to reach it. */
    private static void awaitCounter(MainActivity main) {
        // The counter only runs when junk was found; otherwise there is nothing to wait for.
        if (text(main, R.id.txt_cleanTip).startsWith("手机存在大量垃圾")) {
            String expected = String.join("", FormatUtil.formatSizeParts(sizeCounted())) + "\n可清理";
            // The wait is bounded at 200 × 50 ms, 10 s of real time, because the counter runs on
            // its own thread rather than the simulated clock.
            for (int i = 0; i < 200 && !expected.equals(text(main, R.id.txt_scan_dx) + text(main, R.id.txt_scan_dw)); i++) {
                sleep(50);
            }
        }
    }

    /** The figure the home counter ends on: its 30 equal steps leave out total % 30 bytes. */
    private static long sizeCounted() {
        long total = ScanDataManager.getInstance(app()).getDataSize();
        // For example, a total of 1000 bytes gives 1000 % 30 = 10, so the counter ends at 990.
        return total - total % 30;
    }

    /** Follows the clean the app just started through its animation and interstitial to the result page. */
    private static CleanFinishAcitity cleanThrough() {
        return cleanThroughFrom(follow(CleanActivity.class));
    }

    /** Plays the clean until its interstitial shows, closes it, and follows the result page. */
    private static CleanFinishAcitity cleanThroughFrom(CleanActivity clean) {
        // The loop steps up to 300 × 100 ms, 30 s of simulated time, for the interstitial to
        // appear.
        for (int i = 0; i < 300 && dialogAd() == null; i++) {
            run(100);
        }
        View ad = dialogAd();
        assertNotNull("no interstitial shown", ad);
        // Clicking the ad view closes it, and the idle lets the result page be started.
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return follow(CleanFinishAcitity.class);
    }

    private static long seconds() {
        // Wall-clock seconds, the unit clean_time is stored in.
        return System.currentTimeMillis() / 1000;
    }

    /** The clean type's cool-down started (clean_time, in wall-clock seconds) since the given time. */
    private static void assertCleanedSince(long since, String file) {
        long time = new PrefsHelper(app(), file).getLong("clean_time", 0);
        // The window from since to now covers the time the clean itself took.
        assertTrue(file + " cleaned at " + time + ", expected from " + since, time >= since && time <= seconds());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test.
            throw new AssertionError(e);
        }
        // Idling after the real-time sleep runs whatever other threads have posted to the main
        // looper meanwhile.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
