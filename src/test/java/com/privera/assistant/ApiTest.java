package com.privera.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.privera.assistant.activity.UnlockCleanActivity;
import com.privera.assistant.ad.AdSlotIds;
import com.privera.assistant.model.OperationLog;
import com.privera.assistant.util.AbTest;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

/**
 * The app and the api server: the ad config it fetches, and the operation log it posts.
 */
@RunWith(AppRunner.class)
public class ApiTest extends AppTest {

    @Test
    public void adConfigLandsUnderChannelKeysAndARefusedOrFailedFetchLeavesIt() throws Exception {
        PrefsHelper config = new PrefsHelper(app(), "ADVERT_CONTROL");
        assertEquals("0,0,0,50,100101,1", config.getString("1_1_1_official", ""));
        assertEquals("0,0,0,50,107102,1", config.getString("71_2_1_official", ""));
        // The row of another channel, and one from install day 8 on (the app sends day 1), stay out.
        assertEquals("", config.getString("1_1_1_other", ""));
        assertEquals("", config.getString("4_1_1_official", ""));

        config.putLong("ad_control_update_time", System.currentTimeMillis() / 1000 - 3600);
        Map<String, ?> before = new HashMap<>(app().getSharedPreferences("ADVERT_CONTROL", Context.MODE_PRIVATE).getAll());
        // The server refuses a request without a channel (success "0").
        AdLaunchUtil.umengChannel = "";
        try {
            ApiUtil.fetchAdConfig(app());
            awaitRequests();
        } finally {
            AdLaunchUtil.umengChannel = "official";
        }
        assertEquals(before, app().getSharedPreferences("ADVERT_CONTROL", Context.MODE_PRIVATE).getAll());

        // The server cannot be reached.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
        server.stop();
        try {
            ApiUtil.fetchAdConfig(app());
            awaitRequests();
        } finally {
            server = ApiServer.start(port);
        }
        assertEquals(before, app().getSharedPreferences("ADVERT_CONTROL", Context.MODE_PRIVATE).getAll());
    }

    @Test
    public void recordedOperationsReachTheServerWithTheirFields() throws Exception {
        int before = server.operationLogs().size();
        start(SplashActivity.class);
        OperationLog show = awaitLogs(before, "start_page_show").get("start_page_show");
        assertEquals(Integer.valueOf(0), show.getType());
        assertEquals("official", show.getApkChannel());
        assertEquals(Integer.valueOf(1), show.getApkId());
        assertEquals("1.0.0", show.getApkVersionName());
        assertEquals(Integer.valueOf(1), show.getApkVersionCode());
        assertEquals(Integer.valueOf(35), show.getAndroidApi());
        assertEquals(ApiUtil.getPhoneId(), show.getPhoneId());
        assertEquals(Integer.valueOf(AbTest.getAbMode()), show.getTestMode());

        // An ad event carries its slot's ids and the server's config for it (the unlock popup's
        // banner: ad 53, type 4, source 1).
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        follow(UnlockCleanActivity.class);
        OperationLog ad = awaitLogs(before, "lockpopup_nativead_request").get("lockpopup_nativead_request");
        assertEquals(Integer.valueOf(1), ad.getType());
        assertEquals(Integer.valueOf(AdSlotIds.NATIVE_LOCK_POPUP), ad.getAdId());
        assertEquals(Integer.valueOf(AdSlotIds.NATIVE_EXPRESS_TYPE), ad.getAdTypeId());
        assertEquals(Integer.valueOf(1), ad.getAdSourceId());
        assertEquals(Integer.valueOf(105304), ad.getCodeId());
        assertEquals(Integer.valueOf(1), ad.getConditionId());
    }
}
