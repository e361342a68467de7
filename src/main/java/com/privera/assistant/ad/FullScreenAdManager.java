/*
 * Loads and plays one full-screen video ad through the TTAdSdk for a given scene, and reports
 * progress to an AdLoadListener. loadAd clears prior state, builds an AdvertBean for the scene's
 * code id and starts an SDK request. The load callback stores the ad, and a separate cache
 * callback marks it playable and calls onAdReady. showAd then plays the stored ad once. Every
 * analytics event carries a key from buildEventKey, which depends on adScene and phoneRomMode, and
 * the request field ties SDK callbacks to the load that started them.
 */
package com.privera.assistant.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.LogUtil;

public class FullScreenAdManager {

    /**
     * The ad from the latest accepted load; release clears it, and so does a show that plays.
     */
    private TTFullScreenVideoAd fullVideoAd;
    /**
     * Set only by onFullScreenVideoCached. showAd needs it true as well as a non-null ad, so an ad
     * that has arrived but not finished caching cannot play.
     */
    private boolean videoCached = false;
    /**
     * Marks that the ad's download has entered the active state, so the log line there is written
     * once per run of activity; onIdle and release reset it.
     */
    private boolean downloading = false;
    AdLoadListener callback = null;
    /**
     * Scene id set by loadAd; it picks the event key prefix. The starting value stays until the
     * first load.
     */
    int adScene = 6;
    /**
     * Request made by the latest loadAd, or null after release. SDK callbacks compare against it
     * by identity to tell a current answer from a stale one.
     */
    AdvertBean request = null;
    /**
     * When set, the speed-up, cool-down and power-save scenes use their alternate prefixes.
     */
    private boolean phoneRomMode = false;

    /**
     * Turns the SDK's full-video type code into a log label; codes other than the three known ones
     * are labelled unknown with the raw value.
     */
    private String describeAdType(int value){
        String type;
        switch (value){
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                type = "普通全屏视频，type=" + value;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                type = "Playable全屏视频，type=" + value;
                break;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                type = "纯Playable，type=" + value;
                break;
            default:
                type = "未知类型+type=" + value;
                break;
        }
        return type;
    }

    /**
     * Builds the analytics key as scene prefix plus event suffix. Each if is checked on its own,
     * and a scene matching none keeps the end_clean_ default. Example: FULL_COOL_DOWN with
     * phoneRomMode set and state 2 gives end_temCPU_fullad_show.
     */
    private String buildEventKey(int state){
        String prefix = "end_clean_";
        if(adScene==AdSlotIds.FULL_UNLOCK)
            prefix = "unlock_";//解锁
        if(adScene==AdSlotIds.FULL_HOME)
            prefix = "home_";//回到桌面
        if(adScene==AdSlotIds.FULL_POWER)
            prefix = "power_";//充电
        if(adScene==AdSlotIds.FULL_CLEAN)
            prefix = "end_clean_";//清理结束
        if(adScene==AdSlotIds.FULL_SPEEDUP) {
            prefix = "end_speedup_";//清理结束-加速
            if(phoneRomMode)
                prefix = "end_phonerom_";
        }
        if(adScene==AdSlotIds.FULL_WECHAT_CLEAN)
            prefix = "end_wechatclean_";//清理结束-微信专清
        if(adScene==AdSlotIds.FULL_COOL_DOWN) {
            prefix = "end_temdown_";//清理结束-降温
            if(phoneRomMode)
                prefix = "end_temCPU_";//清理结束-CPU降温
        }
        if(adScene==AdSlotIds.FULL_POWER_SAVE) {
            prefix = "end_elesave_";//清理结束-省电
            if(phoneRomMode)
                prefix = "end_powertime_";//清理结束-省电续航
        }
        if(adScene==AdSlotIds.FULL_NET_SPEEDUP)
            prefix = "end_netspeedup_";//清理结束-网络加速
        if(adScene==AdSlotIds.FULL_VIRUS)
            prefix = "end_virus_";//清理结束-病毒查杀
        if(adScene==AdSlotIds.FULL_DETECTION)
            prefix = "end_detection_";//清理结束-手机检测
        if(adScene==AdSlotIds.FULL_SHORT_VIDEO)
            prefix = "shortvideo_";
        if(adScene==AdSlotIds.FULL_PIC)
            prefix = "pic_";
        if(adScene==AdSlotIds.FULL_QQ)
            prefix = "qq_";
        if(adScene==AdSlotIds.FULL_SAFE_SCAN)
            prefix = "SafeScan_UninstallDeepClean_";
        if(adScene==AdSlotIds.FULL_SPEEDUP_POPUP)
            prefix = "speedup_popup_";//加速弹框
        if(adScene==AdSlotIds.FULL_CPU_POPUP)
            prefix = "CPU_popup_";//CPU弹框
        if(adScene==AdSlotIds.FULL_SAVE_POWER_POPUP)
            prefix = "savepower_popup_";//省电弹框
        if(adScene==AdSlotIds.FULL_CHARGE_LOCK_CLOSE)
            prefix = "charagelock_close_";//充电锁屏关闭时
        // State 1 is fill, 2 show and 3 click; 0 or any other value falls through to request.
        String eventKey = prefix;
        if(state==1)
            eventKey = eventKey+"fullad_fill";
        else
        if(state==2)
            eventKey = eventKey+"fullad_show";
        else
        if(state==3)
            eventKey = eventKey+"fullad_click";
        else
            eventKey = eventKey+"fullad_request";
        return eventKey;
    }

    /**
     * Starts an asynchronous load. Readiness is reported through callback.onAdReady, and only
     * once the video is cached, not when the ad object arrives.
     */
    public void loadAd(Context act , int scene){
        // Clearing first nulls request, so any callback still pending from an earlier load fails
        // its identity check.
        release();
        adScene = scene;
        // The last two arguments are passed as given: 1 and the channel held by AdLaunchUtil.
        request = new AdvertBean(act,adScene,AdSlotIds.FULL_VIDEO_TYPE,1, AdLaunchUtil.umengChannel);
        String codeId = request.getCodeIdText();
        // An empty code id means no ad for this scene; the method returns without any callback, so
        // a listener waiting for onAdReady hears nothing.
        if(codeId.length()<=0)
            return;
        // The loader is made on each call from the SDK's shared ad manager; without one the load
        // ends with only a log line.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(act);
        if(mTTAdNative==null){
            LogUtil.log("TTAdFullVideoManager" , "loadFullScreenVideoAd mTTAdNative==null");
            return;
        }
        //创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();

        //请求广告，调用加载全屏视频异步请求接口
        if(callback!=null)
            callback.onAdEvent(adScene , 0 , buildEventKey(0) , request);
        // An answer to a request that release or a later load has replaced is dropped.
        final AdvertBean loadRequest = request;
        // The request event (state 0) has already been sent, so it counts even if the load fails.
        // onError only logs and calls nothing on the listener; the other two load callbacks first
        // check loadRequest.
        mTTAdNative.loadFullScreenVideoAd(adSlot ,new TTAdNative.FullScreenVideoAdListener(){
            @Override
            public void onError(int code, String message) {
                LogUtil.log("TTAdFullVideoManager","Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (request != loadRequest)
                    return;
                LogUtil.log("TTAdFullVideoManager" , "Callback --> onFullScreenVideoAdLoad");
                LogUtil.log("TTAdFullVideoManager" , "FullVideoAd loaded  广告类型：" + describeAdType(ad.getFullVideoAdType()));
                // Storing the ad does not make it playable yet; videoCached is cleared here and
                // set only when the cache callback for the same load arrives.
                fullVideoAd = ad;
                videoCached = false;
                // Interaction events reach the listener with the scene and the current request: a
                // show sends state 2, a bar click sends state 3.
                fullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.log("TTAdFullVideoManager" , "Callback --> FullVideoAd show");
                        if(callback!=null)
                            callback.onAdEvent(adScene , 2 , buildEventKey(2) , request);
                        // recordShown is called on the request field as it stands when the show
                        // fires.
                        request.recordShown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.log("TTAdFullVideoManager" ,"Callback --> FullVideoAd bar click");
                        if(callback!=null)
                            callback.onAdEvent(adScene , 3 , buildEventKey(3) , request);
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.log("TTAdFullVideoManager","Callback --> FullVideoAd close");
                        // Closing is passed to onAdError, so a listener handles a finished ad the
                        // same way as a failed show.
                        if(callback!=null)
                            callback.onAdError(adScene,"FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.log("TTAdFullVideoManager","Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.log("TTAdFullVideoManager","Callback --> FullVideoAd skipped");
                    }
                });
                //设置下载监听
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.log("DML" , "onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        // Only the first active report after idle or release writes this message.
                        if (!downloading) {
                            downloading = true;
                            LogUtil.log("TTAdFullVideoManager" , "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.log("DML" , "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        LogUtil.log("TTAdFullVideoManager" , "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.log("DML" , "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        LogUtil.log("TTAdFullVideoManager" , "下载失败，点击下载区域重新下载");

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.log("DML" , "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
                        LogUtil.log("TTAdFullVideoManager" , "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.log("DML" , "onInstalled==,fileName="+fileName+",appName="+appName);
                        LogUtil.log("TTAdFullVideoManager" , "安装完成，点击下载区域打开");

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                if (request != loadRequest)
                    return;
                LogUtil.log("TTAdFullVideoManager" , "Callback --> onFullScreenVideoCached");
                // Only from here can showAd play; onAdReady is the signal that it is time to call
                // it.
                videoCached = true;
                LogUtil.log("TTAdFullVideoManager" ,"FullVideoAd video cached");
                if(callback!=null)
                    callback.onAdReady(adScene);
            }
        });
    }

    /**
     * Drops references without calling into the SDK; clearing request makes pending callbacks for
     * the old load return early.
     */
    public void release(){
        fullVideoAd = null;
        request = null;
        videoCached = false;
        downloading = false;
    }

    public void setCallback(AdLoadListener callback) {
        this.callback = callback;
    }

    /**
     * Read by buildEventKey each time a key is built, so it shapes events sent after the change.
     */
    public void setPhoneRomMode(boolean phoneRomMode) {
        this.phoneRomMode = phoneRomMode;
    }

    /**
     * Plays only when an ad has loaded and its video is cached; otherwise the caller gets
     * onAdError. The fill event is sent before the destroyed-activity check, so it is counted even
     * when playback is skipped. A played ad is spent, so a second call gets onAdError.
     */
    public void showAd(Activity act){
        if(fullVideoAd!=null&&videoCached) {
            if(callback!=null)
                callback.onAdEvent(adScene , 1 , buildEventKey(1) , request);
            // If the activity is destroyed the ad is kept, so a later call with a live activity
            // can still play it.
            if (!act.isDestroyed()) {
                // Plays with the SDK's GAME_GIFT_BONUS scene constant and no custom scene name.
                fullVideoAd.showFullScreenVideoAd(act, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                fullVideoAd = null;
            }
        }else {
            LogUtil.log("TTAdFullVideoManager", "---请先加载广告");
            if(callback!=null)
                callback.onAdError(adScene,"FullVideoAd ==null");
        }
    }
}
