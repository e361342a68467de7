/*
 * Reads the system memory counters through ActivityManager.getMemoryInfo and returns available or
 * total RAM in bytes; each call fills a fresh MemoryInfo, a null Context yields 0, and
 * ScanDataManager subtracts the two values to get memory in use.
 */
package com.privera.assistant.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {
	public static long getAvailMemory(Context context) {
		if(context == null)
			return 0;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
	}

	public static long getTotalMemory(Context context) {
		if(context == null)
			return 0;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
	}

}
