package com.privera.assistant.ad;

import com.privera.assistant.util.EventTypes;

/**
 * Ad ids as the server's ad control rows know them: the ad forms (adTypeId) and, per form, the
 * scenes (adId) whose event prefixes the managers pick. A slot that a screen passes in is the
 * scene whose prefix its events need. No id is -1, which the empty AdvertBean uses.
 */
public class AdSlotIds {
    // 广告形式
    public static final int adFormSplash = 1;
    public static final int interactionAd = 2;
    public static final int FULL_VIDEO_TYPE = 3;
    public static final int NATIVE_EXPRESS_TYPE = 4;
    public static final int rewardVideo = 5;

    // 开屏
    public static final int splashLaunch = 1;
    public static final int splashExit = 2;
    public static final int splashGiftBox = 3;
    public static final int splashWifiConnect = 4;
    public static final int launchSplashSlot = splashLaunch;
    public static final int exitSplashSlot = splashExit;
    public static final int desktopGiftSlot = splashGiftBox;

    // 全屏视频
    public static final int FULL_UNLOCK = 20;
    public static final int FULL_HOME = 21;
    public static final int FULL_POWER = 22;
    public static final int FULL_CLEAN = 23;
    public static final int FULL_SPEEDUP = 24;
    public static final int FULL_WECHAT_CLEAN = 25;
    public static final int FULL_COOL_DOWN = 26;
    public static final int FULL_POWER_SAVE = 27;
    public static final int FULL_NET_SPEEDUP = 28;
    public static final int FULL_VIRUS = 29;
    public static final int FULL_DETECTION = 30;
    public static final int FULL_SHORT_VIDEO = 31;
    public static final int FULL_PIC = 32;
    public static final int FULL_QQ = 33;
    public static final int FULL_SAFE_SCAN = 34;
    public static final int FULL_SPEEDUP_POPUP = 35;
    public static final int FULL_CPU_POPUP = 36;
    public static final int FULL_SAVE_POWER_POPUP = 37;
    public static final int FULL_CHARGE_LOCK_CLOSE = 38;
    public static final int speedUpInterstitial = FULL_SPEEDUP_POPUP;
    public static final int coolDownInterstitial = FULL_CPU_POPUP;
    public static final int powerSaveInterstitial = FULL_SAVE_POWER_POPUP;
    public static final int AGAIN_RESULT = FULL_SAFE_SCAN;

    // 信息流
    public static final int NATIVE_INSTALL = 40;
    public static final int NATIVE_CLEAN = 41;
    public static final int NATIVE_SPEEDUP = 42;
    public static final int NATIVE_WECHAT_CLEAN = 43;
    public static final int NATIVE_COOL_DOWN = 44;
    public static final int NATIVE_POWER_SAVE = 45;
    public static final int NATIVE_NET_SPEEDUP = 46;
    public static final int NATIVE_VIRUS = 47;
    public static final int NATIVE_DETECTION = 48;
    public static final int NATIVE_DEEP_CLEAN = 49;
    public static final int NATIVE_SHORT_VIDEO = 50;
    public static final int NATIVE_PIC = 51;
    public static final int NATIVE_QQ = 52;
    public static final int NATIVE_LOCK_POPUP = 53;
    public static final int NATIVE_EXIT_POPUP = 54;
    public static final int NATIVE_BACK_HOME = 55;
    public static final int NATIVE_SAFE_SCAN = 56;
    public static final int NATIVE_SPEEDUP_POPUP = 57;
    public static final int NATIVE_CPU_POPUP = 58;
    public static final int NATIVE_SAVE_POWER_POPUP = 59;
    public static final int NATIVE_CHARGE_LOCK = 60;
    public static final int NATIVE_WIFI_CONNECT = 61;
    public static final int NATIVE_FLOAT_BALL = 62;
    public static final int unlockFeedSlot = NATIVE_LOCK_POPUP;
    public static final int exitPopBannerSlot = NATIVE_EXIT_POPUP;
    public static final int backPopBannerSlot = NATIVE_BACK_HOME;
    public static final int floatBallCleanFinish = NATIVE_FLOAT_BALL;
    public static final int slotSpeedUp = NATIVE_SPEEDUP_POPUP;
    public static final int slotCoolDown = NATIVE_CPU_POPUP;
    public static final int slotBattery = NATIVE_SAVE_POWER_POPUP;
    public static final int CLEAN_RESULT = NATIVE_INSTALL;
    public static final int AGAIN_FINISH = NATIVE_SAFE_SCAN;

    // 插屏
    public static final int lockPopupClose = 70;
    public static final int install = 71;
    public static final int backHomepage = 72;
    public static final int safeScan = 73;
    public static final int speedup = 74;
    public static final int flyball = 75;
    public static final int unlockCloseSlot = lockPopupClose;
    public static final int floatBallClean = flyball;
    public static final int outItemCloseNative = speedup;
    public static final int CLEAN_CLOSE = install;
    public static final int AGAIN_CLOSE = safeScan;

    // 激励视频
    public static final int deepClean = 80;
    public static final int deepUnlockRewardSlot = deepClean;

    /**
     * The result page's banner scene for a clean type.
     */
    public static int resultBannerSlot(int type) {
        if (type == EventTypes.phoneRamType || type == EventTypes.speedUpType) return NATIVE_SPEEDUP;
        if (type == EventTypes.cpuTempType || type == EventTypes.tempDownType) return NATIVE_COOL_DOWN;
        if (type == EventTypes.standbyTimeType || type == EventTypes.elecSaveType) return NATIVE_POWER_SAVE;
        if (type == EventTypes.wechatCleanType) return NATIVE_WECHAT_CLEAN;
        if (type == EventTypes.netSpeedUpType) return NATIVE_NET_SPEEDUP;
        if (type == EventTypes.virusType) return NATIVE_VIRUS;
        if (type == EventTypes.detectionType) return NATIVE_DETECTION;
        if (type == EventTypes.deepCleanType) return NATIVE_DEEP_CLEAN;
        if (type == EventTypes.shortVideoCleanType) return NATIVE_SHORT_VIDEO;
        if (type == EventTypes.imageCleanType) return NATIVE_PIC;
        if (type == EventTypes.qqCleanType) return NATIVE_QQ;
        return NATIVE_CLEAN;
    }

    /**
     * The full-screen video scene shown after the clean animation of a clean type.
     */
    public static int cleanFullVideoSlot(int type) {
        if (type == EventTypes.phoneRamType || type == EventTypes.speedUpType) return FULL_SPEEDUP;
        if (type == EventTypes.cpuTempType || type == EventTypes.tempDownType) return FULL_COOL_DOWN;
        if (type == EventTypes.standbyTimeType || type == EventTypes.elecSaveType) return FULL_POWER_SAVE;
        if (type == EventTypes.wechatCleanType) return FULL_WECHAT_CLEAN;
        if (type == EventTypes.netSpeedUpType) return FULL_NET_SPEEDUP;
        if (type == EventTypes.virusType) return FULL_VIRUS;
        if (type == EventTypes.detectionType) return FULL_DETECTION;
        if (type == EventTypes.shortVideoCleanType) return FULL_SHORT_VIDEO;
        if (type == EventTypes.imageCleanType) return FULL_PIC;
        if (type == EventTypes.qqCleanType) return FULL_QQ;
        return FULL_CLEAN;
    }
}
