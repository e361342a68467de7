/*
 * Requests a reward video for a slot type, keeps it until show is called and plays it once on the
 * given activity. load builds an AdvertBean to get the code id, fires the request event and asks
 * the SDK. When the video arrives, it is stored, its play and download listeners are attached, and
 * onAdReady fires. show fires the fill event and plays only when rewardReady is set and a video is
 * held. It then drops the video, so a second show does nothing until the next load. codeResolver
 * serves as the token that marks answers from a replaced request as stale.
 */
package com.privera.assistant.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.LogUtil;

/**
 * Loads one reward video for a slot type and shows it once. onAdEvent carries tracking event
 * names, onAdReady signals a loaded ad, and onAdError carries load errors, video errors and the
 * "close" event.
 */
public class RewardVideoAdManager {
    /**
     * Held from onRewardVideoAdLoad until show plays it or release drops it.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Set by download activity and cleared on idle or by release.
     */
    private boolean downloading = false;
    /**
     * Set by both the load callback and the cached callback. show requires it, and release clears
     * it.
     */
    private boolean rewardReady = false;

    /**
     * When true, load asks for a 500 by 500 express view. It starts false and this class never
     * changes it.
     */
    boolean expressMode = false;

    AdLoadListener callback=null;
    /**
     * Default slot type until load sets it. Unlike the express manager, eventName ignores it and
     * always uses the deepclean_ prefix.
     */
    int adType= AdSlotIds.deepClean;
    /**
     * AdvertBean for the current load. It supplies the code id, is passed with every onAdEvent,
     * and is compared by identity with the load-time copy to detect stale answers.
     */
    AdvertBean codeResolver=null;

    /**
     * Used for log text only. Types AD_TYPE_COMMON_VIDEO, AD_TYPE_PLAYABLE_VIDEO and AD_TYPE_PLAYABLE
     * get a description, and any other value is logged as unknown with its number.
     */
    private String typeName(int rewardVideoAdType) {
        String type = "未知类型+type=" + rewardVideoAdType;
        switch (rewardVideoAdType) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                type = "普通激励视频，type=" + rewardVideoAdType;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                type = "Playable激励视频，type=" + rewardVideoAdType;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                type = "纯Playable，type=" + rewardVideoAdType;
                break;
        }

        return type;
    }
    /**
     * Maps a state to a tracking name with a fixed deepclean_ prefix: 3 is click, 2 is show, 1 is
     * fill, and anything else is request. For example, state 1 gives deepclean_rewardvideo_fill.
     */
    private String eventName(int state)
    {
        String name="deepclean_";
        if(state==3)
            name+="rewardvideo_click";
        else if(state==2)
            name+="rewardvideo_show";
        else if(state==1)
            name+="rewardvideo_fill";
        else
            name+="rewardvideo_request";
        return name;
    }

    /**
     * release first clears any held video and the old token. An empty code id reports an error and
     * stops without a request. Otherwise the slot is built, and the request event fires before the
     * SDK call.
     */
    public void load(Context ctx,int adType_) {
        release();
        adType=adType_;
        codeResolver=new AdvertBean(ctx,adType, AdSlotIds.rewardVideo,1, AdLaunchUtil.umengChannel);
        final String codeId=codeResolver.getCodeIdText();
        if (codeId.length()<=0) {
            if(callback!=null)
                callback.onAdError(adType,"loadRewardAd not need show ad");
            return;
        }
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ctx);
        if (adNative == null) {
            LogUtil.log("TTAdRewardedManager","loadRewardAd mTTAdNative==null");
            if(callback!=null)
                callback.onAdError(adType,"mTTAdNative==null");
            return;
        }

        AdSlot adSlot;
        if (expressMode) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }

        if(callback!=null)
            callback.onAdEvent(adType,0,eventName(0),codeResolver);
        // An answer to a request that release or a later load has replaced is dropped.
        final AdvertBean loadResolver = codeResolver;
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                if (codeResolver != loadResolver)
                    return;
                Log.e("TTAdRewardedManager", "Callback --> onError: " + code + ", " + message);
                if(callback!=null)
                    callback.onAdError(adType,message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (codeResolver != loadResolver)
                    return;
                Log.e("TTAdRewardedManager", "Callback --> onRewardVideoAdLoad");
                Log.e("TTAdRewardedManager", "rewardVideoAd loaded " + "广告类型：" + typeName(ad.getRewardVideoAdType()));
                // rewardReady is set here as well as in onRewardVideoCached, so show can play as
                // soon as the ad object arrives, before its video is cached.
                rewardReady = true;
                rewardVideoAd = ad;
                // Listeners are attached before onAdReady fires, so a caller that shows from
                // inside onAdReady still receives every play event.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("TTAdRewardedManager", "Callback --> rewardVideoAd show");
                        if(callback!=null)
                            callback.onAdEvent(adType,0,eventName(2),codeResolver);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("TTAdRewardedManager", "Callback --> rewardVideoAd bar click");
                        if(callback!=null)
                            callback.onAdEvent(adType,0,eventName(3),codeResolver);
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("TTAdRewardedManager", "Callback --> rewardVideoAd close");
                        if(callback!=null)
                            callback.onAdError(adType,"close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e("TTAdRewardedManager", "Callback --> rewardVideoAd complete");

                    }

                    @Override
                    public void onVideoError() {
                        Log.e("TTAdRewardedManager", "Callback --> rewardVideoAd error");
                        if(callback!=null)
                            callback.onAdError(adType,"rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Log.e("TTAdRewardedManager", "Callback --> " + logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("TTAdRewardedManager", "Callback --> rewardVideoAd has onSkippedVideo");
                    }

                });
                // This listener only updates downloading and logs progress. It is attached to
                // every reward video regardless of interaction type, unlike the express manager.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!downloading) {
                            downloading = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }


                });

                if(callback!=null)
                    callback.onAdReady(adType);
            }

            // Only sets rewardReady; onAdReady does not fire a second time.
            @Override
            public void onRewardVideoCached() {
                if (codeResolver != loadResolver)
                    return;
                Log.e("TTAdRewardedManager", "Callback --> onRewardVideoCached");
                rewardReady = true;
            }

        });
    }

    /**
     * Drops the video reference without calling anything on the video, and clears rewardReady and
     * downloading. It also nulls codeResolver so that a request still in flight is ignored when it
     * answers. callback and adType are kept.
     */
    public void release() {
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
        rewardReady = false;
        codeResolver=null;
        downloading = false;
    }

    public void setCallback(AdLoadListener listener) {
        callback=listener;
    }

    /**
     * Plays only if a video has loaded and has not been shown yet. The fill event fires at show
     * time, then the video plays with the custom scene and the name scenes_clean. Clearing
     * rewardVideoAd afterwards makes repeat calls do nothing, even though rewardReady stays true.
     */
    public void show(Activity activity) {
        if (!rewardReady) {
            return;
        }
        if(rewardVideoAd ==null)
            return;
        if(callback!=null)
            callback.onAdEvent(adType,0,eventName(1),codeResolver);
        rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_clean");
        rewardVideoAd = null;
    }
}
