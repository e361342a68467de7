/*
 * Supplies device readings: a temperature read from the first thermal zone file, the battery
 * capacity through reflection on a hidden platform class, and the current charge percentage. The
 * temperature method returns 0 when it cannot read a value. The capacity and level methods instead
 * substitute a random value in a fixed range when a reading fails or comes back as 0 or less.
 * Callers therefore get a plausible number rather than an error from those two.
 */
package com.privera.assistant.util;

import android.content.Context;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.Random;

public class BatteryUtil {

	public static float getCpuTemperature() {
		Process process = null;
		float result = 0;
		try {
			process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
			// waitFor blocks until cat exits, so the whole output is buffered before it is read.
			process.waitFor();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = reader.readLine();
			if (line != null) {
				// The file holds millidegrees Celsius, so a line "45000" becomes 45.0; a
				// non-numeric line throws NumberFormatException, is caught, and result stays 0.
				result = Float.parseFloat(line) / 1000.0f;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also closes the process's streams.
			if (process != null)
				process.destroy();
		}
		// 0 signals no reading; ScanDataManager.updateTemperature treats 0 or below as missing.
		return result;
	}

	public static double getBatteryCapacity(Context context) {
		Object powerProfile = null;
		double batteryCapacity = 0;
		
		final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
		
		try {
        	Class<?> powerProfileClass = Class.forName(POWER_PROFILE_CLASS);
        	Constructor<?> constructor = powerProfileClass.getConstructor(new Class[]{Context.class});
			powerProfile = constructor.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			// nextInt(1001) yields 0 to 1000, so the fallback lies between 3000 and 4000
			// inclusive.
			return 3000 + new Random().nextInt(4000 - 3000 + 1);
		}
		
		try {
			// invoke boxes the double returned by getAveragePower, and the cast unboxes it.
			batteryCapacity = (Double) Class.forName(POWER_PROFILE_CLASS)
					.getMethod("getAveragePower", java.lang.String.class)
					.invoke(powerProfile, "battery.capacity");
			
			LogUtil.log("0000000", batteryCapacity + " mah");
			
			// Replaces 0 or a negative capacity with the same 3000 to 4000 random range used on
			// failure.
			if(batteryCapacity <= 0){				
				batteryCapacity = 3000 + new Random().nextInt(4000 - 3000 + 1);
    		}
			
		} catch (Exception e) {
			e.printStackTrace();
			return 3000 + new Random().nextInt(4000 - 3000 + 1);
		}
		return batteryCapacity;
	}
	
	public static int getBatteryLevel(Context context) {
		if (context == null)
			return 20 + new Random().nextInt(80 - 20 + 1);
		BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		// A level of 0 is treated as unavailable and replaced by a random 20 to 80 inclusive, the
		// same range used for a null Context.
		if (level == 0)
			return 20 + new Random().nextInt(80 - 20 + 1);
		else
			return level;
	}

}
