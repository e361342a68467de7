/*
 * Loads one template feed ad through the TTAdSdk for a scene and renders it into a FrameLayout
 * with id ad_container. loadAd releases any earlier ad, builds an AdvertBean for the scene's code
 * id and requests a single ad of the given width; success stores it and calls onAdReady, failure
 * calls onAdError. showAd or showAdInView then sends the fill event, attaches interaction, dislike
 * and download listeners and asks the SDK to render, and the rendered view replaces the
 * container's children. Event keys come from buildEventKey, shaped by adScene, finished and
 * phoneRomMode, and the request field ties callbacks to the load that started them.
 */
package com.privera.assistant.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.protector.R;

import java.util.List;

//信息流广告
public class NativeAdManager {

    /**
     * Set on the first active download report so its log line is written once; release clears it.
     */
    private boolean downloading = false;
    /**
     * The loaded ad, which this class owns: release and stale load answers call destroy on SDK
     * ads.
     */
    private TTNativeExpressAd nativeAd = null;
    AdLoadListener callback = null;
    /**
     * Scene set by loadAd; the starting value stays until the first load.
     */
    int adScene = 7;
    AdvertBean request = null;
    /**
     * Switches the speed-up, cool-down and power-save scenes to alternate prefixes.
     */
    boolean phoneRomMode = false;
    /**
     * Chooses between the result_ prefixes and the past-tense ones for scenes that have both; it
     * is read each time a key is built, so set it before the events it should mark.
     */
    boolean finished = false;

    /**
     * dislike
     *
     * @param customStyle 是否自定义样式
     */
    private void showDislike(TTNativeExpressAd ad, boolean customStyle , Activity act , FrameLayout feedpanel) {
        // Custom style shows the app's DislikeDialog with the ad's filter words and does nothing
        // when there are none; otherwise the SDK's own dislike popup is used.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(act , words);
            dislikeDialog.setListener(new DislikeDialog.OnWordSelectedListener() {
                @Override
                public void onWordSelected(FilterWord filterWord) {
                    LogUtil.log("TTAdFlowManager" , "点击 " + filterWord.getName());
                    // Picking a reason empties and hides the container, taking the ad off screen;
                    // a null container is left alone.
                    if (feedpanel != null) {
                        feedpanel.removeAllViews();
                        feedpanel.setVisibility(View.INVISIBLE);
                    }
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(act, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    LogUtil.log("TTAdFlowManager" , "点击 " + value);
                    if (feedpanel != null) {
                        feedpanel.removeAllViews();
                        feedpanel.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.log("TTAdFlowManager" , "点击取消 ");
                }

                @Override
                public void onRefuse() {
                }
            });
        }

    }

    /**
     * Wires the SDK callbacks for one ad before render is called; the render-success callback is
     * what puts the ad view on screen.
     */
    private void bindExpressAd(TTNativeExpressAd ad, Activity act , FrameLayout feedpanel) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.log("TTAdFlowManager" , "广告被点击");
                // Events go out with state 0, and the kind of event is carried only in the key,
                // here the click key.
                if (callback != null)
                    callback.onAdEvent(adScene , 0 , buildEventKey(3) , request);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.log("TTAdFlowManager" , "广告展示");
                if (callback != null)
                    callback.onAdEvent(adScene , 0 , buildEventKey(2) , request);
                // recordShown uses the request field as it stands at show time.
                request.recordShown();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.log("TTAdFlowManager", msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.log("TTAdFlowManager" , "渲染成功");
                // The new view replaces whatever the container held and makes it visible;
                // onRenderFail only logs, so a failed render leaves the container as it was.
                feedpanel.setVisibility(View.VISIBLE);
                feedpanel.removeAllViews();
                feedpanel.addView(view);
            }
        });
        //dislike设置
        showDislike(ad, false, act ,feedpanel);
        // Download tracking is attached only to ads whose interaction type is download; others
        // return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtil.log("TTAdFlowManager" , "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloading) {
                    downloading = true;
                    LogUtil.log("TTAdFlowManager" , "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.log("TTAdFlowManager" , "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.log("TTAdFlowManager" , "下载失败，点击重新下载");

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.log("TTAdFlowManager" , "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.log("TTAdFlowManager" , "安装完成，点击图片打开");
            }
        });
    }

    /**
     * Builds prefix plus event suffix. Scenes with both forms take a result_ prefix while finished
     * is false and a past-tense one after; unmatched scenes keep result_clean_. Example:
     * NATIVE_POWER_SAVE with finished and phoneRomMode both true, state 3, gives
     * powertimed_nativead_click.
     */
    private String buildEventKey(int state){
        String prefix = "result_clean_";
        if(adScene==AdSlotIds.NATIVE_INSTALL)
            prefix = "install_";
        if(adScene==AdSlotIds.NATIVE_CLEAN)
            prefix = finished?"cleaned_":"result_clean_";
        if(adScene==AdSlotIds.NATIVE_SPEEDUP) {
            prefix = finished ? "speeduped_" : "result_speedup_";
            if (phoneRomMode)
                prefix = finished ? "phoneromed_" : "result_phonerom_";
        }
        if(adScene==AdSlotIds.NATIVE_WECHAT_CLEAN)
            prefix = finished?"wechatcleaned_":"result_wechatclean_";
        if(adScene==AdSlotIds.NATIVE_COOL_DOWN) {
            prefix = finished ? "temdowned_" : "result_temdown_";
            if (phoneRomMode)
                prefix = finished ? "temCPUed_" : "result_temCPU_";
        }
        if(adScene==AdSlotIds.NATIVE_POWER_SAVE) {
            prefix = finished ? "elesaved_" : "result_elesave_";
            if (phoneRomMode)
                prefix = finished ? "powertimed_" : "result_powertime_";
        }
        if(adScene==AdSlotIds.NATIVE_NET_SPEEDUP)
            prefix = finished?"netspeeduped_":"result_netspeedup_";
        if(adScene==AdSlotIds.NATIVE_VIRUS)
            prefix = finished?"virused_":"result_virus_";
        if(adScene==AdSlotIds.NATIVE_DETECTION)
            prefix = finished?"detectioned_":"result_detection_";
        if(adScene==AdSlotIds.NATIVE_DEEP_CLEAN)
            prefix = "deepclean_";
        if(adScene==AdSlotIds.NATIVE_SHORT_VIDEO)
            prefix = "shortvideo_";
        if(adScene==AdSlotIds.NATIVE_PIC)
            prefix = "pic_";
        if(adScene==AdSlotIds.NATIVE_QQ)
            prefix = "qq_";
        if(adScene==AdSlotIds.NATIVE_LOCK_POPUP)
            prefix = "lockpopup_";//锁屏弹框
        if(adScene==AdSlotIds.NATIVE_EXIT_POPUP)
            prefix = "exit_popup_";//退出弹框
        if(adScene==AdSlotIds.NATIVE_BACK_HOME)
            prefix = "back_homepage_";//返回首页
        if(adScene==AdSlotIds.NATIVE_SAFE_SCAN)
            prefix = "SafeScan_UninstallDeepClean_";
        if(adScene==AdSlotIds.NATIVE_SPEEDUP_POPUP)
            prefix = "speedup_popup_";//加速弹框
        if(adScene==AdSlotIds.NATIVE_CPU_POPUP)
            prefix = "CPU_popup_";//CPU弹框
        if(adScene==AdSlotIds.NATIVE_SAVE_POWER_POPUP)
            prefix = "savepower_popup_";//省电弹框
        if(adScene==AdSlotIds.NATIVE_CHARGE_LOCK)
            prefix = "charagelock_";//充电锁屏
        if(adScene==AdSlotIds.NATIVE_WIFI_CONNECT)
            prefix = "wifi_connnect_";//wifi链接
        if(adScene==AdSlotIds.NATIVE_FLOAT_BALL)
            prefix = "flyball_";//悬浮球
        // State 1 is fill, 2 show and 3 click; any other value gives request.
        String eventKey = prefix;
        if(state==1)
            eventKey = eventKey+"nativead_fill";
        else
        if(state==2)
            eventKey = eventKey+"nativead_show";
        else
        if(state==3)
            eventKey = eventKey+"nativead_click";
        else
            eventKey = eventKey+"nativead_request";
        return eventKey;
    }

    /**
     * Starts an asynchronous load for one express ad. The request event fires before the SDK call,
     * so it counts even when the load then fails. Success is reported through callback.onAdReady,
     * failure through onAdError. Nothing is shown until showAd or showAdInView.
     */
    public void loadAd(Context act , int scene , float width){
        // Destroys the previous ad and nulls request, so callbacks still pending from an earlier
        // load take the stale path.
        release();
        adScene = scene;
        request = new AdvertBean(act,adScene,AdSlotIds.NATIVE_EXPRESS_TYPE,1, AdLaunchUtil.umengChannel);
        String codeId = request.getCodeIdText();
        // An empty code id ends the load at once with onAdError, before any request event is sent.
        if(codeId.length()<=0){
            if(callback!=null)
                callback.onAdError(adScene,"loadNativeExpressAd not need show ad");
            return;
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(act);
        if(mTTAdNative==null){
            LogUtil.log("TTAdFlowManager" , "loadNativeExpressAd mTTAdNative==null");
            if(callback!=null)
                callback.onAdError(adScene,"mTTAdNative==null");
            return;
        }
        // One ad is asked for, at the caller's width, with the height passed as 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0) //期望模板广告view的size

                .build();
        if(callback!=null)
            callback.onAdEvent(adScene , 0 , buildEventKey(0) , request);
        // An answer to a request that release or a later load has replaced is dropped, and its ad
        // destroyed.
        final AdvertBean loadRequest = request;
        //调用feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failure for a replaced request is ignored and reaches no listener.
                if (request != loadRequest)
                    return;
                LogUtil.log("TTAdFlowManager", "err:" + message);
                if(callback!=null)
                    callback.onAdError(adScene,message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (request != loadRequest) {
                    // Only the first ad is destroyed; setAdCount(1) asks the SDK for one.
                    if (ads != null && !ads.isEmpty())
                        ads.get(0).destroy();
                    return;
                }
                // An empty answer is reported as an error rather than left pending.
                if (ads == null || ads.isEmpty()) {
                    LogUtil.log("TTAdFlowManager", "on loadNativeExpressAd: ad is null!");
                    if(callback!=null)
                        callback.onAdError(adScene,"on loadNativeExpressAd: ad is null!");
                    return;
                }
                LogUtil.log("TTAdFlowManager" , "load success!");
                // Only the first ad of the list is kept.
                nativeAd = ads.get(0);
                if(callback!=null)
                    callback.onAdReady(adScene);
            }
        });
    }

    /**
     * destroy frees the SDK ad rather than just dropping the reference, so the old ad cannot be
     * shown after this.
     */
    public void release(){
        if(nativeAd!=null){
            nativeAd.destroy();
            nativeAd = null;
        }
        request = null;
        downloading = false;
    }

    public void setCallback(AdLoadListener callback) {
        this.callback = callback;
    }

    /**
     * Read when keys are built, so it applies to events sent after the change, including the show
     * and click events of an ad already on screen.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPhoneRomMode(boolean phoneRomMode) {
        this.phoneRomMode = phoneRomMode;
    }

    /**
     * Does nothing when no ad is loaded. The fill event (state-1 key) is sent before binding and
     * render, so it counts even if rendering then fails. The container is looked up in the
     * activity's layout.
     */
    public void showAd(Activity act){
        if(nativeAd==null)
            return;
        if(callback!=null)
            callback.onAdEvent(adScene , 0 , buildEventKey(1) , request);
        FrameLayout feedpanel = act.findViewById(R.id.ad_container);
        bindExpressAd(nativeAd, act , feedpanel);
        // The outcome arrives through onRenderSuccess or onRenderFail as bound in bindExpressAd.
        nativeAd.render();
    }

    /**
     * Works like showAd, but the container is found under the given parent, so the ad can go into
     * a view tree the caller supplies.
     */
    public void showAdInView(Activity act , View parent ){
        if(nativeAd==null)
            return;
        if(callback!=null)
            callback.onAdEvent(adScene , 0 , buildEventKey(1) , request);
        FrameLayout feedpanel = parent.findViewById(R.id.ad_container);
        bindExpressAd(nativeAd, act , feedpanel);
        nativeAd.render();
    }
}
