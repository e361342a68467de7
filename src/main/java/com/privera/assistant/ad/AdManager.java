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

/**
 * Single entry point that starts the SDK on first use and keeps the latest manager of each ad kind
 * for the matching show call.
 */
public class AdManager {
    private static AdManager instance;

    /**
     * Created on the first call and reused afterwards.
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

    public void init(Context context) {
        // An exception from TTAdSdk.init leaves initialized false, so the next load or splash call
        // tries init again.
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
     * The splash container is looked up inside the given view, while showSplashInActivity looks it
     * up in the activity's layout.
     */
    public void showSplash(Context ch, View content, int adType_, AdLoadListener listener)
    {
        if(!initialized)
            init(ch);
        // Each call creates a new manager and replaces the one kept from the previous call.
        splashManager= new SplashAdManager();
        splashManager.setCallback(listener);
        FrameLayout container = content.findViewById(R.id.splash_container);
        splashManager.loadSplashAd(ch,container,adType_);
    }

    public void loadInterstitial(Context ch, boolean finished,int adType_, AdLoadListener listener)
    {
        if(!initialized)
            init(ch);

        interstitialManager= new FullScreenAdManager();
        interstitialManager.setCallback(listener);
        interstitialManager.setPhoneRomMode(finished);
        interstitialManager.loadAd(ch, adType_);
    }


    public void loadNative(Context ch,int adType_, AdLoadListener listener)
    {
        if(!initialized)
            init(ch);

        nativeManager= new NativeExpressAdManager();
        nativeManager.setCallback(listener);
        nativeManager.load(ch,adType_);
    }
    public void loadBanner(Context ch, boolean finished,boolean banner,int adType_,float imgWidth, AdLoadListener listener)
    {
        if(!initialized)
            init(ch);

        bannerManager= new NativeAdManager();
        bannerManager.setCallback(listener);
        bannerManager.setPhoneRomMode(finished);
        bannerManager.setFinished(banner);
        bannerManager.loadAd(ch,adType_,imgWidth);
    }
    public void loadReward(Context ch,  int adType_, AdLoadListener listener)
    {
        if(!initialized)
            init(ch);

        rewardManager= new RewardVideoAdManager();
        rewardManager.setCallback(listener);
        rewardManager.load(ch,adType_);
    }

    public void showSplashInActivity(Activity ch, int adType_, AdLoadListener listener)
    {
        if(!initialized)
            init(ch);
        splashManager= new SplashAdManager();
        splashManager.setCallback(listener);
        FrameLayout container = ch.findViewById(R.id.splash_container);
        splashManager.loadSplashAd(ch,container,adType_);
    }

    /**
     * The show methods act only on the manager from the latest load call. They do nothing if no
     * load was made.
     */
    public void showInterstitial(Activity ch)
    {
        if(interstitialManager!=null)
        {
            interstitialManager.showAd(ch);
        }
    }

    public void showNative(Activity ch)
    {
        if(nativeManager!=null)
        {
            nativeManager.show(ch);
        }
    }

    public void showBanner(Activity ch)
    {
        if(bannerManager!=null)
        {
            bannerManager.showAd(ch);
        }
    }
    public void showBannerIn(Activity ch,View content)
    {
        if(bannerManager!=null)
        {
            bannerManager.showAdInView(ch,content);
        }
    }

    public void showReward(Activity ch)
    {
        if(rewardManager!=null)
        {
            rewardManager.show(ch);
        }
    }
}
