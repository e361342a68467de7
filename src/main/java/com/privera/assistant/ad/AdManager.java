/*
 * Holds one manager per ad format behind a lazily created singleton and starts the ad SDK on first
 * use. Each load or splash call first runs init if no earlier attempt has succeeded. It then
 * replaces that format's manager with a fresh one, hands it the listener and starts the request.
 * Each matching show call reuses the manager left by the most recent load, so a show does
 * something only after its load has been called at least once.
 */
package com.privera.assistant.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.privera.assistant.ads.AdLoadListener;
import com.privera.assistant.util.LogUtil;
import com.privera.protector.R;

public class AdManager {
    private static AdManager instance;

    /**
     * Creates the instance on the first call. Every later call returns that same object, so the
     * per-format manager fields below are shared across the whole app.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    /**
     * 记录是否初始化
     */
    boolean initialized=false;
    private String appId="YOUR_APP_ID";
    private String appName="一键清理助手";

    SplashAdManager splashManager = null;
    FullScreenAdManager interstitialManager = null;
    NativeAdManager bannerManager = null;
    NativeExpressAdManager nativeManager=null;
    RewardVideoAdManager rewardManager=null;

    /**
     * Builds the SDK config and starts the SDK. initialized becomes true only when TTAdSdk.init
     * returns without throwing. An exception is logged and leaves the flag false, so the next load
     * or splash call tries again.
     */
    public void init(Context context) {
        try{
            TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(appName)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(true) //打开调试日志
                        .directDownloadNetworkType(4, 3, 5) //允许直接下载的网络状态集合
                        .supportMultiProcess(true)
                        .asyncInit(true)
                        .build());

            initialized=true;
        }
        catch(Exception ex)
        {
            LogUtil.log("TTAdSdkManager","init :"+ex.getMessage());
            initialized=false;
        }
    }

    /**
     * content must contain a view with id splash_container. That container goes straight to
     * loadSplashAd, and this class has no separate show method for splash.
     */
    public void showSplash(Context context, View content, int adType, AdLoadListener listener)
    {
        if(!initialized)
            init(context);
        splashManager= new SplashAdManager();
        splashManager.setCallback(listener);
        FrameLayout container = content.findViewById(R.id.splash_container);
        splashManager.loadSplashAd(context,container,adType);
    }

    /**
     * phoneRomMode is passed unchanged to the full-screen manager before loadAd. The ad is
     * displayed later through showInterstitial.
     */
    public void loadInterstitial(Context context, boolean phoneRomMode,int adType, AdLoadListener listener)
    {
        if(!initialized)
            init(context);

        interstitialManager= new FullScreenAdManager();
        interstitialManager.setCallback(listener);
        interstitialManager.setPhoneRomMode(phoneRomMode);
        interstitialManager.loadAd(context, adType);
    }


    public void loadNative(Context context,int adType, AdLoadListener listener)
    {
        if(!initialized)
            init(context);

        nativeManager= new NativeExpressAdManager();
        nativeManager.setCallback(listener);
        nativeManager.load(context,adType);
    }
    /**
     * bannerManager is a NativeAdManager, while loadNative fills nativeManager with a
     * NativeExpressAdManager. finished and imgWidth are forwarded as they are, and the ad is
     * displayed by showBanner or showBannerIn.
     */
    public void loadBanner(Context context, boolean phoneRomMode,boolean finished,int adType,float imgWidth, AdLoadListener listener)
    {
        if(!initialized)
            init(context);

        bannerManager= new NativeAdManager();
        bannerManager.setCallback(listener);
        bannerManager.setPhoneRomMode(phoneRomMode);
        bannerManager.setFinished(finished);
        bannerManager.loadAd(context,adType,imgWidth);
    }
    public void loadReward(Context context,  int adType, AdLoadListener listener)
    {
        if(!initialized)
            init(context);

        rewardManager= new RewardVideoAdManager();
        rewardManager.setCallback(listener);
        rewardManager.load(context,adType);
    }

    /**
     * Works the same as showSplash, except that splash_container is searched for in the activity's
     * own view tree.
     */
    public void showSplashInActivity(Activity activity, int adType, AdLoadListener listener)
    {
        if(!initialized)
            init(activity);
        splashManager= new SplashAdManager();
        splashManager.setCallback(listener);
        FrameLayout container = activity.findViewById(R.id.splash_container);
        splashManager.loadSplashAd(activity,container,adType);
    }

    /**
     * Each show method below does nothing until its load method has created the matching manager.
     * After that it acts on the manager from the most recent load.
     */
    public void showInterstitial(Activity activity)
    {
        if(interstitialManager!=null)
        {
            interstitialManager.showAd(activity);
        }
    }

    /**
     * NativeExpressAdManager.show binds listeners and starts rendering, and the ad appears only
     * when rendering succeeds.
     */
    public void showNative(Activity activity)
    {
        if(nativeManager!=null)
        {
            nativeManager.show(activity);
        }
    }

    public void showBanner(Activity activity)
    {
        if(bannerManager!=null)
        {
            bannerManager.showAd(activity);
        }
    }
    public void showBannerIn(Activity activity,View content)
    {
        if(bannerManager!=null)
        {
            bannerManager.showAdInView(activity,content);
        }
    }

    /**
     * RewardVideoAdManager.show returns early until a video has loaded, and it drops the video
     * after one play, so calling this twice plays at most once per load.
     */
    public void showReward(Activity activity)
    {
        if(rewardManager!=null)
        {
            rewardManager.show(activity);
        }
    }
}
