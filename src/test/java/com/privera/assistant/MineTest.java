/*
 * Drives the mine tab of MainActivity and the screens it opens under AppRunner, checking what the
 * user sees (texts, row icons, toasts, loaded URLs) and what the app stores or logs (prefs,
 * operation logs on the test server). Most tests begin with mineTab, which builds home, keeps its
 * controller in the home field, selects the tab and idles the main looper. Screens that a tap
 * opens are picked up with follow; start opens one directly. The float-ball test has to start the
 * requested service itself through playHostForFloatBall, then checks the ball through the window
 * manager's added views in ballShown.
 */
package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.privera.assistant.activity.AboutActivity;
import com.privera.assistant.activity.AboutUsActivity;
import com.privera.assistant.activity.FeedbackActivity;
import com.privera.assistant.activity.ProtocolActivity;
import com.privera.assistant.activity.SettingActivity;
import com.privera.assistant.floatball.FloatBallService;
import com.privera.assistant.util.AbTest;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The mine tab and the screens it opens: feedback, settings, about, the protocol pages. */
@RunWith(AppRunner.class)
public class MineTest extends AppTest {
    /**
     * Set again by each mineTab call, so a test can drive the home screen's lifecycle after the
     * tab is shown.
     */
    private ActivityController<MainActivity> home;

    @Test
    public void mineTabShowsCleanedSizeAndDaysSinceInstall() {
        PrefsHelper action = new PrefsHelper(app(), "CLEAN_ACTION");
        // Install time is stored in seconds, three days and ten minutes before now, so the tab
        // shows whole days: "3天".
        action.putLong("install_time", System.currentTimeMillis() / 1000 - 3 * 86400 - 600);
        // 15 * 1024 * 1024 / 2 = 7,864,320 bytes, which the tab shows as "7.5 MB".
        action.putLong("clean_allSize", 15 * 1024 * 1024 / 2);
        MainActivity main = mineTab();
        assertEquals("7.5 MB", text(main, R.id.txt_me_info1));
        assertEquals("3天", text(main, R.id.txt_me_info2));

        // The tab reads the prefs again when the user comes back to it; a negative total shows a
        // made-up 100-200 MB.
        action.putLong("clean_allSize", -1);
        // Pausing and resuming the same activity is what makes the tab read the prefs again, with
        // no new activity built.
        home.pause().resume();
        String size = text(main, R.id.txt_me_info1);
        // The value is random, so only its form and its 100 to 200 range are checked.
        assertTrue(size, size.matches("\\d+ MB"));
        int mb = Integer.parseInt(size.replace(" MB", ""));
        assertTrue(size, mb >= 100 && mb <= 200);
    }

    @Test
    public void feedbackSubmitNeedsTextAndClosesThePage() {
        MainActivity main = mineTab();
        main.findViewById(R.id.layout_feedback).performClick();
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        View submit = feedback.findViewById(R.id.btn_feedback_submit);
        EditText input = feedback.findViewById(R.id.editText);
        // With no text the button starts disabled; any non-empty text enables it and clearing the
        // text disables it again.
        assertFalse(submit.isEnabled());
        input.setText("x");
        assertTrue(submit.isEnabled());
        input.setText("");
        assertFalse(submit.isEnabled());
        input.setText("扫描太慢");

        // With the default connected network, submitting shows the success toast and finishes the
        // page.
        tap(feedback, R.id.btn_feedback_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        // Offline, submit only says so; the back button still closes the page.
        FeedbackActivity offline = start(FeedbackActivity.class);
        // Every known network type is marked disconnected through the shadow, after the page is
        // open but before submit, so the app's check at submit time sees no network.
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        ((EditText) offline.findViewById(R.id.editText)).setText("扫描太慢");
        tap(offline, R.id.btn_feedback_submit);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        tap(offline, R.id.action_back);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void settingsRowsToggleStoreAndDriveTheFloatBall() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.layout_setting).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        PrefsHelper prefs = new PrefsHelper(app(), "SETTING_DATA");
        // Each row pairs the clickable layout with its state image; keys[i] is the SETTING_DATA
        // key of row i, in the same order.
        int[][] rows = {
                {R.id.layout_setting_wallpaper, R.id.img_setting_wallpaper},
                {R.id.layout_setting_floatball, R.id.img_setting_floatball},
                {R.id.layout_setting_location, R.id.img_setting_location},
                {R.id.layout_setting_notice, R.id.img_setting_notice}};
        String[] keys = {"wallpaper", "flyball", "location", "notice"};
        // The log count before the taps, so awaitLogs only looks at entries logged after this
        // point.
        int logs = server.operationLogs().size();
        // The ball is up (the app started it with the process).
        playHostForFloatBall();
        assertTrue(ballShown());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(keys[i], R.drawable.setting_open, imageOf(setting, rows[i][1]));
            tap(setting, rows[i][0]);
            // The default true means a missing key fails the check; the tap must store false.
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
            assertEquals(keys[i], R.drawable.setting_close, imageOf(setting, rows[i][1]));
        }
        // Switching the ball row off took the ball's window away.
        assertFalse(ballShown());

        // Reopened, the page shows the stored values; switching the ball on starts its service.
        SettingActivity again = start(SettingActivity.class);
        assertEquals(R.drawable.setting_close, imageOf(again, R.id.img_setting_notice));
        tap(again, R.id.layout_setting_floatball);
        assertTrue(prefs.getBoolean("flyball", false));
        assertEquals(R.drawable.setting_open, imageOf(again, R.id.img_setting_floatball));
        playHostForFloatBall();
        assertTrue(ballShown());
        // One log per toggle: the four offs in row order, then the ball switched back on.
        awaitLogs(logs, "wallpaper_off", "flyball_off", "location_off", "notice_off", "flyball_on");
    }

    @Test
    public void aboutOpensBothProtocolPagesAndAboutUs() {
        MainActivity main = mineTab();
        main.findViewById(R.id.layout_about).performClick();
        AboutActivity about = follow(AboutActivity.class);

        tap(about, R.id.layout_privacy);
        ProtocolActivity privacy = follow(ProtocolActivity.class);
        // The privacy row opens ProtocolActivity on the privacy URL with its Chinese title.
        assertEquals("http://protocol.example/yjqlzs-private.html", loadedUrl(privacy));
        assertEquals("隐私协议", text(privacy, R.id.nav_title));
        tap(privacy, R.id.action_back);
        assertTrue(privacy.isFinishing());

        tap(about, R.id.layout_service);
        ProtocolActivity service = follow(ProtocolActivity.class);
        assertEquals("http://protocol.example/yjqlzj-user-permissions.html", loadedUrl(service));
        assertEquals("服务协议", text(service, R.id.nav_title));

        // On the about page, this id opens AboutUsActivity.
        tap(about, R.id.layout_about);
        AboutUsActivity aboutUs = follow(AboutUsActivity.class);
        tap(aboutUs, R.id.action_back);
        assertTrue(aboutUs.isFinishing());
        tap(about, R.id.action_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void protocolPagesFollowTheAppVariant() {
        String[][] urls = {
                {"mrqlws-private", "mrqlws-user-permissions"},
                {"wnqlgj-private", "wnqlgj-user-permissions"}};
        // channelVersion 2 and 3 select rows 0 and 1 of urls through variant - 2; type 0 is the
        // privacy page and type 1 the service page.
        for (int variant = 2; variant <= 3; variant++) {
            AdLaunchUtil.channelVersion = variant;
            for (int type = 0; type <= 1; type++) {
                Intent intent = new Intent(app(), ProtocolActivity.class).putExtra("type", type);
                assertEquals("http://protocol.example/" + urls[variant - 2][type] + ".html",
                        loadedUrl(start(ProtocolActivity.class, intent)));
            }
        }
    }

    @Test
    public void sevenQuickTapsOnTheMessageIconShowTheAppInfo() {
        MainActivity main = mineTab();
        View message = main.findViewById(R.id.img_message);
        // Six taps 100 ms apart are one short of the count. After a 2.5 s pause, the next tap plus
        // six more 100 ms apart make seven taps within 600 ms, which shows the info toast.
        for (int i = 0; i < 6; i++) {
            message.performClick();
            run(100);
        }
        assertNull("six taps", ShadowToast.getLatestToast());
        run(2500);
        message.performClick();
        assertNull("seven taps over more than 2 s", ShadowToast.getLatestToast());
        for (int i = 0; i < 6; i++) {
            run(100);
            message.performClick();
        }
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        String info = ((TextView) toast.getView().findViewById(R.id.txt_appinfo)).getText().toString();
        // The expected phone id comes from ApiUtil's phone when there is one, else "#" followed by
        // the device model.
        String phoneId = ApiUtil.getPhone() != null ? ApiUtil.getPhone().getPhoneId() : "#" + Build.MODEL;
        assertTrue(info, info.contains("channel=" + AdLaunchUtil.umengChannel + "\n"));
        assertTrue(info, info.contains("versionCode=1\nversionName=1.0.0\n"));
        assertTrue(info, info.contains("phoneId=" + phoneId + "\n"));
        assertTrue(info, info.contains("环境:" + server.baseUrl() + "\n"));
        assertTrue(info, info.endsWith("ABTest=" + AbTest.getAbMode()));
    }

    /** Home, with the mine tab selected as the user does. */
    private MainActivity mineTab() {
        home = open(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        MainActivity main = home.get();
        BottomNavigationView nav = main.findViewById(R.id.bv_menu);
        // Item 1 is the mine tab; idling the looper lets the tab's views be laid out before they
        // are checked.
        nav.setSelectedItemId(nav.getMenu().getItem(1).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.txt_me_info1).isShown());
        return main;
    }

    /** Starts the float-ball services the app asked for, and lets the ball show. */
    private void playHostForFloatBall() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            // Only float-ball requests are started; any other service request is taken off the
            // queue and dropped.
            if (FloatBallService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildService(FloatBallService.class, next).create().startCommand(0, 1);
            }
        }
        // Gives the started service 100 ms of looper time to add the ball's window.
        run(100);
    }

    private static boolean ballShown() {
        WindowManager wm = app().getSystemService(WindowManager.class);
        // The shadow lists the views added to the window manager; the ball is the one that holds
        // layout_ball_memu_speedup.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.layout_ball_memu_speedup) != null) {
                return true;
            }
        }
        return false;
    }

    private static int imageOf(Activity activity, int id) {
        // getCreatedFromResId gives the resource the shown drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String loadedUrl(ProtocolActivity page) {
        // The URL last passed to the WebView's load call, whether or not a page was fetched.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
