package com.privera.assistant.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.LogUtil;

/**
 * Loads one splash ad into a container and reports each stage to the callback. Set the callback
 * before calling loadSplashAd, because every report is skipped while it is null.
 */
public class SplashAdManager {
    AdLoadListener callback = null;
    int adType = AdSlotIds.splashLaunch;

    /**
     * Maps a stage code to an event name: 1 is fill, 2 is show, 3 is click, and any other code
     * counts as request. The launch slot gets no prefix, so code 2 gives "exit_openad_show" on the
     * exit slot and "openad_show" on launch.
     */
    private String buildEventKey(int state) {
        String str = "";
        if (adType == AdSlotIds.splashExit)
            str = "exit_";
        if (adType == AdSlotIds.splashGiftBox)
            str = "GiftBox_";
        if (adType == AdSlotIds.splashWifiConnect)
            str = "wifi_connnect_";
        if (state == 3)
            str += "openad_click";
        else if (state == 2)
            str += "openad_show";
        else if (state == 1)
            str += "openad_fill";
        else
            str += "openad_request";
        return str;
    }

    public void loadSplashAd(final Context context, final FrameLayout container, int aType) {
        // adType is a field that the listeners read later, so it always holds the type from the
        // most recent call.
        adType = aType;

        final AdvertBean advert = new AdvertBean(context, adType, AdSlotIds.adFormSplash, 1, AdLaunchUtil.umengChannel);
        String codeid = advert.getCodeIdText();
        // An empty code id means this slot should show no ad. It is reported as an error so the
        // caller moves on.
        if (codeid.length() <= 0) {
            if (callback != null)
                callback.onAdError(adType, "not need show ad");
            return;
        }

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        if (mTTAdNative == null) {
            LogUtil.log("TTAdSplashManager", "loadSplashAd mTTAdNative==null");
            if (callback != null)
                callback.onAdError(adType, "mTTAdNative==null");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeid)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The request event is sent before loading starts, so it is counted even when the load
        // later fails.
        if (callback != null)
            callback.onAdEvent(adType, 0, buildEventKey(0), advert);

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.log("TTAdSplashManager", message);
                if (callback != null)
                    callback.onAdError(adType, message);
            }

            @Override
            public void onTimeout() {
                LogUtil.log("TTAdSplashManager", "开屏广告加载超时");
                if (callback != null)
                    callback.onAdError(adType, "time out");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtil.log("TTAdSplashManager", "开屏广告请求成功");
                if (ad == null) {
                    if (callback != null)
                        callback.onAdError(adType, "ad null");

                } else {
                    // Fill is reported only when the ad is non-null.
                    if (callback != null)
                        callback.onAdEvent(adType, 0, buildEventKey(1), advert);

                    View view = ad.getSplashView();
                    container.setVisibility(View.VISIBLE);
                    // Clears earlier views so the container holds only this splash view.
                    container.removeAllViews();
                    container.addView(view);
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtil.log("TTAdSplashManager", "onAdClicked" + view.toString());
                            if (callback != null)
                                callback.onAdEvent(adType, 0, buildEventKey(3), advert);

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogUtil.log("TTAdSplashManager", "onAdShow");
                            if (callback != null)
                                callback.onAdEvent(adType, 0, buildEventKey(2), advert);

                            // The show is recorded after the callback has received the show event.
                            advert.recordShown();
                        }

                        @Override
                        public void onAdSkip() {
                            LogUtil.log("TTAdSplashManager", "onAdSkip");
                            // Skip and natural end are both reported through onAdError, so callers
                            // treat an error as "splash finished, continue".
                            if (callback != null)
                                callback.onAdError(adType, "onAdSkip");
                        }

                        @Override
                        public void onAdTimeOver() {
                            LogUtil.log("TTAdSplashManager", "onAdTimeOver");
                            if (callback != null)
                                callback.onAdError(adType, "onAdTimeOver");
                        }
                    });
                }
            }
        }, 4000);

    }


    public void setCallback(AdLoadListener listener) {
        this.callback = listener;
    }


}
