package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privera.assistant.activity.CleanActivity;
import com.privera.assistant.activity.CleanFinishAcitity;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.ad.FullScreenAdManager;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.event.InstallAgainActivity;
import com.privera.assistant.event.InstallAgainFinishActivity;
import com.privera.assistant.event.InstallCleanActivity;
import com.privera.assistant.model.OperationLog;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

@RunWith(AppRunner.class)
public class AdsTest extends AppTest {

    @Test
    public void launchSplashAdShowsThenGoesHomeAndReportsItsEvents() throws Exception {
        permissionAnswered();
        int before = server.operationLogs().size();
        SplashActivity splash = start(SplashActivity.class);
        View ad = awaitSplashAd(splash);
        assertNotNull("the splash ad is shown", ad);
        run(2000);
        assertNull("home waits for the splash ad", shadowOf(app()).getNextStartedActivity());
        run(1500);
        follow(MainActivity.class);
        Map<String, OperationLog> logs = awaitLogs(before, "openad_request", "openad_fill", "openad_show");
        for (OperationLog log : logs.values()) {
            assertSlot(log, AdSlotIds.splashLaunch, AdSlotIds.adFormSplash, 100101, 1);
        }
    }

    @Test
    public void splashSlotWithoutEntryOrOverItsLimitsShowsNothingAndGoesHomeAtOnce() throws Exception {
        permissionAnswered();
        String key = slotKey(AdSlotIds.splashLaunch, AdSlotIds.adFormSplash);
        // One launch shows the ad (skipped by a tap); the show is what the limits count.
        setEntry(key, "0,0,0,50,100101,1");
        prefs("ADVERT_CONTROL").putLong("install_time", System.currentTimeMillis() / 1000 - 60);
        SplashActivity splash = start(SplashActivity.class);
        View ad = awaitSplashAd(splash);
        assertNotNull("the splash ad is shown", ad);
        ad.performClick();
        assertHomeStarted("skipped ad");
        String[][] cases = {
                {null, "no entry"},
                {"10,0,0,50,100101,1", "installed less than delayMin ago"},
                {"0,10,0,50,100101,1", "shown less than intervalMin ago"},
                {"0,0,0,1,100101,1", "dayLimit shows made today"},
        };
        for (String[] c : cases) {
            setEntry(key, c[0]);
            splash = start(SplashActivity.class);
            assertHomeStarted(c[1]);
            assertNull(c[1] + ": no splash ad", shownAd(splash.findViewById(R.id.splash_container)));
        }
        // Under its day limit the slot shows again.
        setEntry(key, "0,0,0,2,100101,1");
        assertNotNull("second show of a day limit of 2", awaitSplashAd(start(SplashActivity.class)));
    }

    @Test
    public void cleanInterstitialShowsThenResultPageAndReportsItsEvents() throws Exception {
        int before = server.operationLogs().size();
        start(CleanActivity.class, new Intent(app(), CleanActivity.class).putExtra("type", EventTypes.wechatCleanType));
        View ad = null;
        for (int i = 0; i < 80 && ad == null; i++) {
            run(100);
            ad = dialogAd();
        }
        assertNotNull("the interstitial is shown after the clean", ad);
        assertNull("the result page waits for the interstitial", shadowOf(app()).getNextStartedActivity());
        ad.performClick();
        run(200);
        follow(CleanFinishAcitity.class);
        Map<String, OperationLog> logs = awaitLogs(before, "end_wechatclean_fullad_request",
                "end_wechatclean_fullad_fill", "end_wechatclean_fullad_show");
        for (OperationLog log : logs.values()) {
            assertSlot(log, AdSlotIds.FULL_WECHAT_CLEAN, AdSlotIds.FULL_VIDEO_TYPE, 102503, 1);
        }
    }

    @Test
    public void resultPageBannerShowsInAdContainerThenShortcutsAndReportsItsEvents() throws Exception {
        // A condition id of its own, so that the log's conditionId is seen to be the entry's.
        setEntry(slotKey(AdSlotIds.NATIVE_WECHAT_CLEAN, AdSlotIds.NATIVE_EXPRESS_TYPE), "0,0,0,50,104304,7");
        int before = server.operationLogs().size();
        CleanFinishAcitity finish = start(CleanFinishAcitity.class,
                new Intent(app(), CleanFinishAcitity.class).putExtra("type", EventTypes.wechatCleanType));
        run(2000);
        assertNotNull("the banner is in ad_container", shownAd(finish.findViewById(R.id.ad_container)));
        assertEquals(1f, finish.findViewById(R.id.ad_layout).getAlpha(), 0.01f);
        assertEquals("the shortcuts follow", 1f, finish.findViewById(R.id.layout_items).getAlpha(), 0.01f);
        Map<String, OperationLog> logs = awaitLogs(before, "result_wechatclean_nativead_request",
                "result_wechatclean_nativead_fill", "result_wechatclean_nativead_show");
        for (OperationLog log : logs.values()) {
            assertSlot(log, AdSlotIds.NATIVE_WECHAT_CLEAN, AdSlotIds.NATIVE_EXPRESS_TYPE, 104304, 7);
        }
    }

    @Test
    public void anInterstitialAnswerToAReleasedRequestIsDropped() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int[] ready = new int[1];
        FullScreenAdManager full = new FullScreenAdManager();
        full.setCallback(new AdLoadListener() {
            @Override
            public void onAdEvent(int adScene, int state, String eventName, AdvertBean bean) {
            }

            @Override
            public void onAdError(int adScene, String msg) {
            }

            @Override
            public void onAdReady(int adScene) {
                ready[0]++;
            }
        });
        full.loadAd(host, AdSlotIds.FULL_WECHAT_CLEAN);
        full.release();
        run(100);
        assertEquals("no ready answer", 0, ready[0]);
        full.showAd(host);
        run(100);
        assertNull(dialogAd());
    }

    @Test
    public void slotsWithoutEntryShowNothingAndTheFlowGoesOn() {
        setEntry(slotKey(AdSlotIds.FULL_WECHAT_CLEAN, AdSlotIds.FULL_VIDEO_TYPE), null);
        setEntry(slotKey(AdSlotIds.NATIVE_WECHAT_CLEAN, AdSlotIds.NATIVE_EXPRESS_TYPE), null);
        setEntry(slotKey(AdSlotIds.NATIVE_INSTALL, AdSlotIds.NATIVE_EXPRESS_TYPE), null);
        setEntry(slotKey(AdSlotIds.install, AdSlotIds.interactionAd), null);
        start(CleanActivity.class, new Intent(app(), CleanActivity.class).putExtra("type", EventTypes.wechatCleanType));
        run(8000);
        assertNull("no interstitial", dialogAd());
        CleanFinishAcitity finish = follow(CleanFinishAcitity.class);
        run(2000);
        assertNull("no banner", shownAd(finish.findViewById(R.id.ad_container)));
        assertEquals(View.GONE, finish.findViewById(R.id.ad_layout).getVisibility());
        assertEquals("the shortcuts still show", 1f, finish.findViewById(R.id.layout_items).getAlpha(), 0.01f);

        InstallCleanActivity popup = start(InstallCleanActivity.class, new Intent(app(), InstallCleanActivity.class)
                .putExtra("pName", "com.example.game").putExtra("eType", 0));
        tap(popup, R.id.btnClean);
        run(3000);
        assertNull("no result banner", shownAd(popup.findViewById(R.id.ad_container)));
        assertTrue(popup.findViewById(R.id.txt_clean_size).isShown());
        assertEquals("the result card is still seen", 1f, popup.findViewById(R.id.clean_finish).getAlpha(), 0.01f);
        tap(popup, R.id.root);
        assertNull("no exit ad", dialogAd());
        assertTrue(popup.isFinishing());
        follow(InstallAgainActivity.class);
    }

    @Test
    public void installPopupShowsResultBannerAndExitAdThenSecondPopupWithItsExitAd() throws Exception {
        int before = server.operationLogs().size();
        InstallCleanActivity popup = start(InstallCleanActivity.class, new Intent(app(), InstallCleanActivity.class)
                .putExtra("pName", "com.example.game").putExtra("eType", 0));
        tap(popup, R.id.btnClean);
        run(3000);
        assertNotNull("the result banner", shownAd(popup.findViewById(R.id.ad_container)));
        assertEquals("the result card is seen", 1f, popup.findViewById(R.id.clean_finish).getAlpha(), 0.01f);
        tap(popup, R.id.root);
        run(500);
        View ad = dialogAd();
        assertNotNull("the exit ad", ad);
        ad.performClick();
        run(200);
        assertTrue(popup.isFinishing());
        InstallAgainActivity again = follow(InstallAgainActivity.class);
        tap(again, R.id.img_install_again_close);
        run(500);
        ad = dialogAd();
        assertNotNull("the second popup's exit ad", ad);
        ad.performClick();
        run(200);
        assertTrue(again.isFinishing());
        Map<String, OperationLog> logs = awaitLogs(before, "install_nativead_request", "install_nativead_fill",
                "install_nativead_show", "install_interad_request", "install_interad_fill", "install_interad_show",
                "SafeScan_UninstallDeepClean_interad_request", "SafeScan_UninstallDeepClean_interad_fill",
                "SafeScan_UninstallDeepClean_interad_show");
        for (OperationLog log : logs.values()) {
            if (log.getBtnId().startsWith("install_nativead")) {
                assertSlot(log, AdSlotIds.NATIVE_INSTALL, AdSlotIds.NATIVE_EXPRESS_TYPE, 104004, 1);
            } else if (log.getBtnId().startsWith("install_interad")) {
                assertSlot(log, AdSlotIds.install, AdSlotIds.interactionAd, 107102, 1);
            } else {
                assertSlot(log, AdSlotIds.safeScan, AdSlotIds.interactionAd, 107302, 1);
            }
        }
    }

    @Test
    public void uninstallSecondPopupShowsFullAdThenFinishPageBanner() throws Exception {
        int before = server.operationLogs().size();
        InstallAgainActivity again = start(InstallAgainActivity.class, new Intent(app(), InstallAgainActivity.class)
                .putExtra("pName", "com.example.game").putExtra("eType", 1));
        tap(again, R.id.btnClean);
        View ad = null;
        for (int i = 0; i < 60 && ad == null; i++) {
            run(100);
            ad = dialogAd();
        }
        assertNotNull("the full-screen ad after the progress", ad);
        ad.performClick();
        run(200);
        InstallAgainFinishActivity finish = follow(InstallAgainFinishActivity.class);
        run(2000);
        assertEquals("应用卸载残留清理完成", ((TextView) finish.findViewById(R.id.txt_clean_size)).getText().toString());
        assertNotNull("the finish page banner", shownAd(finish.findViewById(R.id.ad_container)));
        assertEquals("the result card is seen", 1f, finish.findViewById(R.id.clean_finish).getAlpha(), 0.01f);
        Map<String, OperationLog> logs = awaitLogs(before, "SafeScan_UninstallDeepClean_fullad_request",
                "SafeScan_UninstallDeepClean_fullad_fill", "SafeScan_UninstallDeepClean_fullad_show",
                "SafeScan_UninstallDeepClean_nativead_request", "SafeScan_UninstallDeepClean_nativead_fill",
                "SafeScan_UninstallDeepClean_nativead_show");
        for (OperationLog log : logs.values()) {
            if (log.getBtnId().contains("fullad")) {
                assertSlot(log, AdSlotIds.FULL_SAFE_SCAN, AdSlotIds.FULL_VIDEO_TYPE, 103403, 1);
            } else {
                assertSlot(log, AdSlotIds.NATIVE_SAFE_SCAN, AdSlotIds.NATIVE_EXPRESS_TYPE, 105604, 1);
            }
        }
    }

    // ---- helpers ----

    private static PrefsHelper prefs(String name) {
        return new PrefsHelper(app(), name);
    }

    /** The privacy question was answered on an earlier launch and the wallpaper offer was seen. */
    private static void permissionAnswered() {
        prefs("Permission").put("pshow", true);
        prefs("Permission").put("wallShow", true);
    }

    /** Writes the slot's entry in ADVERT_CONTROL as fetchAdConfig does; null removes it. */
    private static void setEntry(String key, String entry) {
        if (entry == null) {
            app().getSharedPreferences("ADVERT_CONTROL", Context.MODE_PRIVATE).edit().remove(key).commit();
        } else {
            prefs("ADVERT_CONTROL").putString(key, entry);
        }
    }

    private static String slotKey(int adId, int adTypeId) {
        return adId + "_" + adTypeId + "_1_" + AdLaunchUtil.umengChannel;
    }

    /** Runs the splash until its ad is in the container (the phone wait is at most 5 s). */
    private static View awaitSplashAd(SplashActivity splash) {
        for (int i = 0; i < 60; i++) {
            View ad = shownAd(splash.findViewById(R.id.splash_container));
            if (ad != null) {
                return ad;
            }
            run(100);
        }
        return null;
    }

    /** Runs the looper (bounded, 6 s) until the app starts an activity, which must be home. */
    private static void assertHomeStarted(String what) {
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            run(100);
            next = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull(what + ": home follows the splash", next);
        assertEquals(what, new ComponentName(app(), MainActivity.class), next.getComponent());
    }

    private static void assertSlot(OperationLog log, int adId, int adTypeId, int codeId, int conditionId) {
        String what = log.getBtnId() + " ";
        assertEquals(what + "adId", adId, (int) log.getAdId());
        assertEquals(what + "adTypeId", adTypeId, (int) log.getAdTypeId());
        assertEquals(what + "adSourceId", 1, (int) log.getAdSourceId());
        assertEquals(what + "codeId", codeId, (int) log.getCodeId());
        assertEquals(what + "conditionId", conditionId, (int) log.getConditionId());
    }
}
