package com.privera.assistant.ads;

import com.privera.assistant.ad.AdvertBean;

/**
 * What the ad managers report to the screen that asked for an ad.
 */
public interface AdLoadListener {

    /**
     * A tracking event of the ad: request, fill, show or click. eventName is the name to record,
     * and bean the slot it belongs to. state is 0, except in FullScreenAdManager (1 = fill,
     * 2 = show, 3 = click).
     */
    void onAdEvent(int adScene, int state, String eventName, AdvertBean bean);

    /**
     * The ad failed, is not needed, or has finished (skipped, timed out, closed): the screen moves
     * on.
     */
    void onAdError(int adScene, String msg);

    /**
     * The ad is loaded and ready: the screen may now call the matching show method.
     */
    void onAdReady(int adScene);
}
