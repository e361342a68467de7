/*
 * Requests a single interaction express ad for a slot type and keeps it until show is called. show
 * then binds listeners and renders the ad, which is displayed on the given activity once rendering
 * succeeds. load builds an AdvertBean to get the code id and fires the request event, and the SDK
 * answer either stores the ad or reports an error. The fill event fires at show time, not at load
 * time. codeResolver also acts as a token for the current request: release clears it and each load
 * replaces it, so answers from an earlier request are recognised as stale and dropped.
 */
package com.privera.assistant.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.privera.assistant.MainActivity;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.fragment.MainFragment;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.LogUtil;

import java.util.List;

/**
 * Loads one interaction express ad for a slot type and shows it once rendering succeeds. Events go
 * through callback: onAdEvent carries the request, fill, show and click event names, onAdReady
 * signals a successful load, and onAdError carries failures and the "close" dismissal.
 */
public class NativeExpressAdManager {
    /**
     * Loaded ad waiting for show. release destroys it before clearing the field.
     */
    private TTNativeExpressAd ad = null;
    private boolean loaded;
    private boolean downloadActive=false;
    AdLoadListener callback=null;
    /**
     * Slot type of the current load, and lockPopupClose until load sets it. It picks the
     * event-name prefix and turns on the backHomepage display checks in onRenderSuccess.
     */
    int adType= AdSlotIds.lockPopupClose;
    /**
     * AdvertBean for the current load. It supplies the code id, is passed with every onAdEvent and
     * records shows. Its identity is compared against the load-time copy to detect stale answers.
     */
    AdvertBean codeResolver=null;

    /**
     * With customStyle true, a DislikeDialog is built from the ad's filter words; if the ad has
     * none, the method returns without binding anything. With customStyle false, the SDK's default
     * dislike dialog is used. In both cases, choosing a reason empties and hides container when
     * one is given. bindInteraction passes null, so there only the log runs.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle, Activity activity, FrameLayout container) {
        if (customStyle) {
            //使用自定义的dislike弹窗样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setListener(new DislikeDialog.OnWordSelectedListener() {
                @Override
                public void onWordSelected(FilterWord filterword) {
                    Log.e("TTAdInterractionManager","点击 " + filterword.getName());
                    if(container!=null)
                    {
                        container.removeAllViews();
                        container.setVisibility(View.INVISIBLE);
                    }
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    Log.e("TTAdInterractionManager","点击 " + value);
                    if(container!=null)
                    {
                        container.removeAllViews();
                        container.setVisibility(View.INVISIBLE);
                    }
                }
                @Override
                public void onCancel() {
                    Log.e("TTAdInterractionManager","点击取消 ");
                }

                @Override
                public void onRefuse() {

                }

            });
        }

    }
                /**
                 * Binds the show, click, render and dismiss callbacks to ad before render(), so
                 * onRenderSuccess can show it on activity.
                 */
                private void bindInteraction(TTNativeExpressAd ad, Activity activity) {
                //监听广告互动事件
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e("TTAdInterractionManager","广告被点击");
                if(callback!=null)
                    callback.onAdEvent(adType,0,eventName(3),codeResolver);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e("TTAdInterractionManager","广告展示");
                if(callback!=null)
                    callback.onAdEvent(adType,0,eventName(2),codeResolver);
                codeResolver.recordShown();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("TTAdInterractionManager",msg+" code:"+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //在渲染成功回调时展示广告
                Log.e("TTAdInterractionManager","渲染成功");
                // For the backHomepage slot, the rendered ad is not shown while
                // MainActivity.exiting or MainFragment.cleanFlag is set; other slot types ignore
                // both flags. The isDestroyed check keeps the ad from being shown on an activity
                // that has already been destroyed.
                if(MainActivity.exiting&&adType==AdSlotIds.backHomepage)
                    return;
                if(MainFragment.cleanFlag&&adType==AdSlotIds.backHomepage)
                    return;
                if (!activity.isDestroyed()) {
                    // Reads the field rather than the parameter. Both hold the same object as long
                    // as no release or new load has run since show.
                    NativeExpressAdManager.this.ad.showInteractionExpressAd(activity);
                }
            }

            @Override
            public void onAdDismiss() {
                Log.e("TTAdInterractionManager","广告关闭");
                if(callback!=null)
                    callback.onAdError(adType,"close");
            }
        });
        //监听dislike弹出
        bindDislike(ad, false, activity,null);

        // The download listener is attached only when getInteractionType() is INTERACTION_TYPE_DOWNLOAD.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        //在有下载相关交互内容时，使用该回调
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // downloadActive only ever changes from false to true here, and release resets it.
                if (!downloadActive) {
                    downloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * Builds a tracking name from a slot prefix and a state: 1 is fill, 2 is show, 3 is click, and
     * 0 or any other number is request. The prefix checks are independent ifs, so the last one
     * that matches wins, and a type matching none keeps lockpopup_close_. Example: adType flyball
     * with state 2 gives flyball_interad_show.
     */
    private String eventName(int state)
    {
        String prefix=
                "lockpopup_close_";
                if(adType==AdSlotIds.install)
        {
            prefix="install_";
        }
        if(adType==AdSlotIds.backHomepage)
        {
            prefix="back_homepage_";
        }
        if(adType==AdSlotIds.safeScan)
        {
            prefix="SafeScan_UninstallDeepClean_";
        }
        if(adType==AdSlotIds.speedup)
        {
            prefix="CPU/speedup/savepower_";
        }
        if(adType==AdSlotIds.flyball)
        {
            prefix="flyball_";
        }
        String name=prefix;
        if(state==3)
            name+="interad_click";
        else if(state==2)
            name+="interad_show";
        else if(state==1)
            name+="interad_fill";
        else
            name+="interad_request";
        return name;
    }

    /**
     * release runs first, so the previous ad is destroyed and the old token is dropped before the
     * new request. An empty code id means the slot should not show an ad: the error is reported
     * and no request is made. One ad is requested with an expected express view of 300 by 450.
     */
    public void load(Context ctx,int adType_) {
        release();
        adType=adType_;
        codeResolver=new AdvertBean(ctx,adType, AdSlotIds.interactionAd,1, AdLaunchUtil.umengChannel);
        final String codeId=codeResolver.getCodeIdText();
        if (codeId.length()<=0) {
            if(callback!=null)
                callback.onAdError(adType,"loadNativeExpressAd not need show ad");
            return;
        }
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ctx);
        if (adNative == null) {
            LogUtil.log("TTAdInterractionManager","loadNativeExpressAd mTTAdNative==null");
            if(callback!=null)
                callback.onAdError(adType,"mTTAdNative==null");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 450)//期望view的尺寸
                .build();

        // The request event fires only after both the code id check and the native instance check
        // pass. A failed precondition therefore produces an error but no request event.
        if(callback!=null)
            callback.onAdEvent(adType,0,eventName(0),codeResolver);
        // An answer to a request that release or a later load has replaced is dropped, and its ad
        // destroyed.
        final AdvertBean loadResolver = codeResolver;
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (codeResolver != loadResolver)
                    return;
                Log.e("TTAdInterractionManager", "load error : " + code + ", " + message);
                loaded=false;
                if(callback!=null)
                    callback.onAdError(adType,message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (codeResolver != loadResolver) {
                    if (ads != null && ads.size() > 0)
                        ads.get(0).destroy();
                    return;
                }
                // A null or empty list counts as a failed load and is reported through onAdError.
                if (ads == null || ads.size() == 0) {
                    loaded=false;
                    if(callback!=null)
                        callback.onAdError(adType,"on loadNativeExpressAd: ad is null!");
                    return;
                }
                LogUtil.log("TTAdInterractionManager","load success!");
                // Only the first ad is kept, matching setAdCount(1).
                ad = ads.get(0);
                if(callback!=null)
                    callback.onAdReady(adType);
            }
        });
    }

    /**
     * Can be called repeatedly. It destroys and clears any held ad and nulls codeResolver, so
     * pending answers count as stale. It also resets downloadActive, but leaves callback and
     * adType as they are.
     */
    public void release() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        codeResolver=null;

        downloadActive =false;
    }

    public void setCallback(AdLoadListener listener) {
        callback=listener;
    }

    /**
     * Returns silently when no ad has loaded. Otherwise it fires the fill event, binds listeners
     * and calls render, and the ad is displayed only from onRenderSuccess. A second call on the
     * same ad binds listeners and renders again.
     */
    public void show(Activity activity) {
        if(ad==null)
            return;
        if(callback!=null)
            callback.onAdEvent(adType,0,eventName(1),codeResolver);
        bindInteraction(ad,activity);
        ad.render();
    }
}
