/*
 * Tracks one clean-up action of a given type: the size figures shown for a scan and a per-type
 * record of the last clean, kept in preferences. The constructor binds the type to a preference
 * file. A caller then sets sizes with setScanSize or createDataSize and asks isCanCleanNew or
 * isCanClean whether to offer a clean. Afterwards it calls saveCleanData to store the size and the
 * time in seconds. Later checks read the stored "clean_data_size" and "clean_time" values, so
 * types mapped to the same file share one record.
 */
package com.privera.assistant.model;

import android.content.Context;

import com.privera.assistant.util.EventTypes;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.PrefsHelper;

import java.util.Random;

public class CleanBean {
    private static final String TAG = "CleanBean";
    int cType = 0;
    long totalScanSize = 0;
    long currentScanSize = 0;
    Context context;
    /**
     * Chosen by the constructor and stays null for a type matched by none of its checks; every
     * method that reads or writes preferences needs a matched type.
     */
    PrefsHelper preferencesUtil = null;

    /**
     * Each check runs in turn; pairs such as phoneRamType and speedUpType open the same file, so
     * they share their stored size and time.
     */
    public CleanBean(Context context, int cType) {
        this.context = context;
        this.cType = cType;
        if (cType == EventTypes.cleanGarbageType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_DATA");
        }
        if (cType == EventTypes.phoneRamType || cType == EventTypes.speedUpType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_MEMORY");
        }
        if (cType == EventTypes.cpuTempType || cType == EventTypes.tempDownType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_CPU");
        }
        if (cType == EventTypes.standbyTimeType || cType == EventTypes.elecSaveType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_BATTRY");
        }
        if (cType == EventTypes.wechatCleanType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_WECHAT");
        }
        if (cType == EventTypes.netSpeedUpType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_WIFI");
        }
        if (cType == EventTypes.virusType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_VIRUS");
        }
        if (cType == EventTypes.detectionType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_ACCOUNT");
        }
        if (cType == EventTypes.deepCleanType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_DEEPCLEAN");
        }
        if (cType == EventTypes.shortVideoCleanType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_SHORTVIDEO");
        }
        if (cType == EventTypes.imageCleanType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_IMAGE");
        }
        if (cType == EventTypes.qqCleanType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_QQ");
        }
        if (cType == EventTypes.outSpeedUpType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_OUT_MEMORY");
        }
        if (cType == EventTypes.outCpuType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_OUT_CPU");
        }
        if (cType == EventTypes.outSavePowerType) {
            preferencesUtil = new PrefsHelper(context, "CLEAN_OUT_BATTRY");
        }
    }

    /**
     * Picks a size from 83,886,080 to 1,027,604,480 bytes (80 to 980 MiB); the bound 943,718,401
     * still fits an int. Current and total are set equal, so the ratio used by the later checks
     * starts at 1.0.
     */
    public void createDataSize() {
        int min = 80 * 1024 * 1024;
        int max = 980 * 1024 * 1024;
        Random random = new Random();
        long curScanSize = min + random.nextInt(max - min + 1);
        setScanSize(curScanSize, curScanSize);
    }

    public long getCleanData() {
        return preferencesUtil.getLong("clean_data_size", 0);
    }

    public long getCurrentScanSize() {
        return currentScanSize;
    }

    public long getTotalScanSize() {
        return totalScanSize;
    }

    public boolean isCanClean() {
        long lastSavedTime = preferencesUtil.getLong("clean_time", -1);
        if (lastSavedTime == -1) {
            //需要清理
            LogUtil.log("TAG", cType + ",isCanClean0:" + true);
            return true;
        } else {
            long nowTime = System.currentTimeMillis() / 1000;
            // Seconds, to match saveCleanTime; a clean stored 700 seconds ago passes the
            // 600-second limit but not the 900-second one used for the out types, and exactly 600
            // still fails.
            long elapsedSeconds = nowTime - lastSavedTime;
            //10分钟
            long defaultMinTime = 60 * 10L;
            if (cType == EventTypes.outSpeedUpType ||
                    cType == EventTypes.outCpuType ||
                    cType == EventTypes.outSavePowerType) {
                //15分钟外
                defaultMinTime = 60 * 15L;
            }
            if (elapsedSeconds > defaultMinTime) {
                LogUtil.log("TAG", cType + ",isCanClean2:" + true);
                return true;
            } else {
                LogUtil.log("TAG", cType + ",isCanClean1:" + false);
                return false;
            }
        }

    }

    /**
     * 判断是否可用清理
     */
    public boolean isCanCleanNew() {
        // Relies on setScanSize or createDataSize having set the total; with a zero total the
        // divisions below give NaN or infinity instead of a fraction.
        long cleanDataSize = getCleanData();
        //上次清理过的数据
        if (cleanDataSize <= 0) {
            //上次未有清理数据
            float ratio = (float) currentScanSize / (float) totalScanSize;
            // Battery types qualify on a low ratio, the rest on a high one; with total 1000,
            // current 50 gives 0.05, so current becomes 150 and true is returned, while current
            // 300 gives 0.3 and falls through.
            if (cType == EventTypes.standbyTimeType ||
                    cType == EventTypes.elecSaveType) {
                if (ratio < 0.2f) {
                    if (ratio < 0.1f) {
                        currentScanSize = (long) (totalScanSize * 0.15d);
                    }
                    return true;
                }
            } else {
                if (ratio >= 0.5f) return true;
            }

        }
        // Also reached when the first check fails, with cleanDataSize 0 or less; the ratio is then
        // at most 0, so for a positive total battery types return true here.
        float ratio = (float) cleanDataSize / (float) totalScanSize;
        if (cType == EventTypes.standbyTimeType ||
                cType == EventTypes.elecSaveType) {
            if (ratio < 0.2f) {
                currentScanSize = cleanDataSize;
                return true;
            }
        } else {
            if (ratio >= 0.5f) {
                currentScanSize = cleanDataSize;
                return true;
            }
        }
        // Neither ratio qualified: the stored size becomes the shown figure and the time limit in
        // isCanClean decides.
        currentScanSize = cleanDataSize;
        return isCanClean();
    }

    /**
     * 是不是首次清理
     */
    public boolean isFirstClean() {
        // Defaults to 0 here, unlike the -1 in isCanClean, so a stored time of 0 also counts as a
        // first clean.
        long lastSavedTime = preferencesUtil.getLong("clean_time", 0);
        if (lastSavedTime == 0) {
            //需要清理
            LogUtil.log("TAG", cType + ",isCanClean0:" + true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存清理结果（数据大小，以及清理清理时间）
     */
    public void saveCleanData() {
        LogUtil.log("TAG", "saveCleanData:" + cType);
        // Garbage cleaning stores the current size unchanged; the next branch stores only the time
        // and leaves any earlier size in place.
        if (cType == EventTypes.cleanGarbageType) {
            preferencesUtil.putLong("clean_data_size", currentScanSize);
            saveCleanTime();
        } else if (cType == EventTypes.netSpeedUpType ||
                cType == EventTypes.virusType ||
                cType == EventTypes.detectionType ||
                cType == EventTypes.deepCleanType
                || cType == EventTypes.shortVideoCleanType
                || cType == EventTypes.imageCleanType
                || cType == EventTypes.qqCleanType
                || cType == EventTypes.outSpeedUpType
                || cType == EventTypes.outCpuType
                || cType == EventTypes.outSavePowerType) {
            saveCleanTime();
        } else {
            // ratio is taken before any change, so both checks below use the original ratio.
            float ratio = (float) currentScanSize / (float) totalScanSize;
            // For battery types 100 of 1000 is 0.1, so 105 is stored; the cap keeps the result at
            // or below the total.
            if (ratio < 0.2f) {
                if (cType == EventTypes.standbyTimeType ||
                        cType == EventTypes.elecSaveType) {
                    currentScanSize = (long) (currentScanSize + currentScanSize * 0.05f);
                    if (currentScanSize > totalScanSize) {
                        currentScanSize = totalScanSize;
                    }
                }
            }

            // For the other types CPU ones store a random 20 to 30, since nextInt(11) gives 0 to
            // 10, and the rest store half, so 800 of 1000 saves 400; below 0.5 they store the size
            // unchanged.
            if (ratio >= 0.5f) {
                if (cType != EventTypes.standbyTimeType && cType != EventTypes.elecSaveType) {
                    if (cType == EventTypes.cpuTempType || cType == EventTypes.tempDownType) {
                        currentScanSize = (20 + new Random().nextInt(31 - 20));
                    } else {
                        currentScanSize = (long) (currentScanSize * 0.5f);
                    }

                }
            }
            preferencesUtil.putLong("clean_data_size", currentScanSize);
            saveCleanTime();
        }

    }

    /**
     * 保存清理的时间
     */
    public void saveCleanTime() {
        // Seconds, not milliseconds, because isCanClean compares against second-based limits.
        long nowTime = System.currentTimeMillis() / 1000;
        preferencesUtil.putLong("clean_time", nowTime);
    }

    /**
     * 设置扫描总的垃圾大小
     */
    public void setScanSize(long curScanSize, long totalScanSize) {
        // The current/total ratio used by isCanCleanNew and saveCleanData comes from these two
        // values, so set them before either call.
        this.currentScanSize = curScanSize;
        this.totalScanSize = totalScanSize;
    }

}
