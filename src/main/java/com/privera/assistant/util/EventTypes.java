package com.privera.assistant.util;

/**
 * The clean type codes shared by every screen, and the event names and titles built from them.
 * Codes 0 to 10 are fixed by the home card log labels, the notification buttons and the result
 * shortcuts; every code is distinct and none is -1, which callers use for "no type".
 */
public class EventTypes {
    public static final int cleanGarbageType = 0;    //垃圾清理
    public static final int phoneRamType = 1;        //释放内存
    public static final int cpuTempType = 2;         //CPU降温
    public static final int standbyTimeType = 3;     //续航时间
    public static final int wechatCleanType = 4;     //微信清理
    public static final int speedUpType = 5;         //手机加速
    public static final int tempDownType = 6;        //手机降温
    public static final int elecSaveType = 7;        //自动省电
    public static final int netSpeedUpType = 8;      //网络加速
    public static final int virusType = 9;           //病毒查杀
    public static final int detectionType = 10;      //账号异常检测
    public static final int deepCleanType = 11;      //深度清理
    public static final int shortVideoCleanType = 12;//短视频清理
    public static final int imageCleanType = 13;     //图片专清
    public static final int qqCleanType = 14;        //QQ清理
    public static final int outSpeedUpType = 15;       //应用外内存弹框
    public static final int outCpuType = 16;       //应用外CPU弹框
    public static final int outSavePowerType = 17;     //应用外省电弹框

    private static final String[] NAMES = {"clean", "phonerom", "temCPU", "powertime", "wechatclean",
            "speedup", "temdown", "elesave", "netspeedup", "virus", "detection", "deepclean",
            "shortvideo", "pic", "qq", "out_speedup", "out_CPU", "out_savepower"};

    private static final String[] TITLES = {"垃圾清理", "释放内存", "CPU降温", "续航时间", "微信专清",
            "手机加速", "手机降温", "超强省电", "网络加速", "病毒查杀", "账号检测", "深度清理",
            "短视频清理", "图片专清", "QQ清理", "手机加速", "CPU降温", "超强省电"};

    /**
     * The home card click gives "home_<name>_click", the result page "<name>_result_show", or
     * "<name>_cleaned_show" when there was nothing left to clean, and the clean animation page
     * "<name>_animation_show". An unknown type uses the junk clean name.
     */
    public static String getEventName(int type, boolean isClean, boolean isFinishPage, boolean isClick) {
        String name = NAMES[type >= 0 && type < NAMES.length ? type : cleanGarbageType];
        if (isClick) {
            return "home_" + name + "_click";
        }
        if (isFinishPage) {
            return name + (isClean ? "_cleaned_show" : "_result_show");
        }
        return name + "_animation_show";
    }

    /**
     * The feature title shown in the result page's title bar.
     */
    public static String getTypeTitle(int type) {
        return TITLES[type >= 0 && type < TITLES.length ? type : cleanGarbageType];
    }
}
