/*
 * Keeps one CleanBean and one cleanable flag per feature type, and pushes readings to a
 * ScanCallback as text, a fraction and status strings. getInstance lazily creates one shared
 * instance from the first Context it receives. setListener must be called before updateMemory,
 * updateTemperature, updateBattery and reportDataSize, which use the listener without a check;
 * ScanTask and the battery receiver return early when it is null. startScan reports the garbage
 * size, waits 2.5 seconds in the background, then refreshes every reading and calls
 * onScanFinished.
 */
package com.privera.assistant.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.util.Log;

import com.privera.assistant.model.CleanBean;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

public class ScanDataManager {
	public static boolean cleanResultPending = false;
	private static ScanDataManager instance = null;
	Context context;
	ScanCallback listener = null;
	/**
	 * Passed as the last argument of onDataSize; startScan copies the caller's type here, and
	 * reportDataSize sets 0 or 1.
	 */
	int scanType = 0;

	CleanBean dataBean;
	CleanBean memoryBean;
	CleanBean tempBean;
	CleanBean batteryBean;
	CleanBean ramBean;
	CleanBean netSpeedUpBean;
	CleanBean virusBean;
	CleanBean detectionBean;
	CleanBean deepCleanBean;
	CleanBean shortVideoBean;
	CleanBean imageBean;
	CleanBean qqBean;

	/**
	 * Each flag is written by the update method for its bean; true means that bean reported it can
	 * still be cleaned.
	 */
	public boolean cleanable = false;
	public boolean memoryCleanable = false;
	public boolean tempCleanable = false;
	public boolean batteryCleanable = false;
	public boolean ramPercentCleanable = false;
	public boolean netSpeedUpCleanable = false;
	public boolean virusCleanable = false;
	public boolean detectionCleanable = false;
	public boolean deepCleanCleanable = false;
	public boolean shortVideoCleanable = false;
	public boolean imageCleanable = false;
	public boolean qqCleanable = false;

	public static ScanDataManager getInstance(Context context) {
		// Later calls ignore their Context argument and return the first instance.
		if (instance == null)
			instance = new ScanDataManager(context);
		return instance;
	}

	public ScanDataManager(Context context) {
		this.context = context;

		// random size between 80 MB and 980 MB
		long dataSize = 83886080 + new Random().nextInt(1027604480 - 83886080 + 1);
		dataBean = new CleanBean(context, EventTypes.cleanGarbageType);
		// The random size is passed as both arguments of setScanSize.
		dataBean.setScanSize(dataSize, dataSize);
		LogUtil.log("ScanDataManager", "clean data:" + dataBean.getCurrentScanSize());
		
		long avail = MemoryUtil.getAvailMemory(context);
		long total = MemoryUtil.getTotalMemory(context);
		long use = total - avail;
		memoryBean = new CleanBean(context, EventTypes.phoneRamType);
		memoryBean.setScanSize(use, total);

		tempBean = new CleanBean(context, EventTypes.cpuTempType);
		tempBean.setScanSize(38, 60);

		batteryBean = new CleanBean(context, EventTypes.standbyTimeType);
		batteryBean.setScanSize(20, 20);

		ramBean = new CleanBean(context, EventTypes.wechatCleanType);
		// Starts at 60% of the memory in use, so 2 GB in use gives about 1.2 GB against the total.
		ramBean.setScanSize((long)(use*0.6), total);
		
		// These beans get no initial size here; only their isCanClean result is used later, in
		// updateCleanable.
		netSpeedUpBean = new CleanBean(context, EventTypes.netSpeedUpType);
		virusBean = new CleanBean(context, EventTypes.virusType);
		detectionBean = new CleanBean(context, EventTypes.detectionType);
		deepCleanBean = new CleanBean(context, EventTypes.deepCleanType);
		shortVideoBean = new CleanBean(context, EventTypes.shortVideoCleanType);
		imageBean = new CleanBean(context, EventTypes.imageCleanType);
		qqBean = new CleanBean(context, EventTypes.qqCleanType);


	}
	
	/**
	 * Hours assume 200 mAh per hour. For example, 4000 mAh at 50% gives fullHours = 20, remainingHours = 10
	 * and percent 0.5. When the bean cannot clean, its stored size is shown instead. setListener
	 * must have been called first. If capacity is under 200 mAh, fullHours is 0 and the float division
	 * gives infinity or NaN.
	 */
	public void updateBattery(int type, boolean isToast) {
		CleanBean bean = batteryBean;
		
		int per = BatteryUtil.getBatteryLevel(context);
		double real_capacity = BatteryUtil.getBatteryCapacity(context);
		// The charge percentage scales the capacity, so 50% of 4000 mAh gives 2000.
		double use_capacity = per / 100.0 * real_capacity;
		
		// hour, 200mah
		long fullHours = (long) (real_capacity / 200), uhour;
		long remainingHours = (long) (use_capacity / 200);
		
		bean.setScanSize(remainingHours, fullHours);
		if (bean.isCanClean()) {
			batteryCleanable = true;
			uhour = remainingHours;
		} else {
			batteryCleanable = false;
			uhour = bean.getCurrentScanSize();
		}
		float percent = (float) uhour / fullHours;
		
		LogUtil.log("ScanDataManager", "getBatteryInfo:"+real_capacity + ",lv=" + per + ",use_capacity=" + use_capacity + ",uhour=" + uhour + ",hour="+fullHours + ",per=" + percent);
		listener.setPercent(type, percent);
		// The hour count is followed by a fixed escaped suffix.
		String result = uhour
				+ "\u5c0f\u65f6";
		listener.setText(type, result);
		// The status goes to elecSaveType, not to the type argument, and only when the bean cannot
		// clean and a toast was asked for.
		if (!batteryCleanable && isToast)
			listener.setStatus(EventTypes.elecSaveType, "\u5df2\u4f18\u5316");
	}
	
	/**
	 * A one-shot receiver that updateTemperature registers when the CPU file gives no reading; the
	 * battery-changed broadcast is sticky, so the current state is delivered soon after
	 * registering.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first makes the receiver fire once, even when no listener is set.
			context.unregisterReceiver(receiver);
			if (listener == null)
				return;
			// EXTRA_TEMPERATURE is in tenths of a degree, so 375 becomes 37.5.
			int tenthsOfDegree = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			float temperature = tenthsOfDegree / 10f;
			LogUtil.log("YYYY222", String.valueOf(temperature));
			
			if(temperature < 20){
				// Also covers a missing extra, whose default of 0 would otherwise show as 0
				// degrees.
				temperature = 38;
			}
			
			// For example, 37.5 divided by 60 gives 0.625; readings above 60 give a fraction above
			// 1.
			float percent = temperature / 60;
			listener.setPercent(EventTypes.cpuTempType, percent);
			String result = new DecimalFormat("##0.00").format(temperature)
					+ "\u2103";
			listener.setText(EventTypes.cpuTempType, result);
			tempCleanable = true;
			
		}
	};
	
	public void registerBatteryReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(receiver, mFilter);
	}

	public void updateDataState() {
		// Only copies the garbage bean's flag; nothing is sent to the listener.
		cleanable = dataBean.isCanClean();
		
	}
	
	public long getDataSize(){
		long size = dataBean.getCurrentScanSize();
		LogUtil.log("ScanDataManager", "clean data2:" + size);
		return size;
	}
	
	/**
	 * When the bean can clean, the live CPU reading is used, and a missing reading for cpuTempType
	 * hands reporting to the battery receiver and returns early; otherwise the bean's stored value
	 * is shown and isCanCleanNew sets the flag.
	 */
	public void updateTemperature(int type, boolean isToast) {
		CleanBean bean = tempBean;
		float temperature = BatteryUtil.getCpuTemperature();
		if (bean.isCanClean()) {
			tempCleanable = true;

			if (temperature <= 0){
				if (type == EventTypes.cpuTempType) {
					// read the temperature from the battery broadcast instead
					registerBatteryReceiver();
					return;
				}else{
					// Types other than cpuTempType skip the receiver and use 38 degrees directly.
					temperature = 38;
				}
			}
			
			if(temperature < 20){
				temperature = 38;
			}
			
		} else {
			tempCleanable = bean.isCanCleanNew();
			temperature = bean.getCurrentScanSize();
		}

		// For example, 45 degrees gives 0.75 and the text "45.00" plus a fixed escaped unit.
		float percent = temperature / 60;
		listener.setPercent(type, percent);
		String result = new DecimalFormat("##0.00").format(temperature)
				+ "\u2103";
		listener.setText(type, result);
		
		if (!tempCleanable && isToast)
			listener.setStatus(EventTypes.tempDownType, "\u5df2\u4f18\u5316");
	}

	public void updateMemory(int type, boolean isToast) {
		CleanBean bean = memoryBean;
		long total = MemoryUtil.getTotalMemory(context);
		long use;
		if (bean.isCanClean()) {
			long avail = MemoryUtil.getAvailMemory(context);
			use = total - avail;
			memoryCleanable = true;
		} else {
			memoryCleanable = bean.isCanCleanNew();
			use = bean.getCurrentScanSize();
		}
		// For example, 3 GB in use out of 4 GB gives 0.75 and the text "75.00%".
		float percent = (float) use / total;
		listener.setPercent(type, percent);
		String result = FormatUtil.formatPercent(percent * 100) + "%";
		listener.setText(type, result);
		if (!memoryCleanable && isToast)
			listener.setStatus(EventTypes.speedUpType, "\u5df2\u4f18\u5316");
	}

	/**
	 * Any type not matched below keeps netSpeedUpBean, but only netSpeedUpType writes netSpeedUpCleanable, so
	 * other types change no flag.
	 */
	public void updateCleanable(int type, boolean isToast) {
		CleanBean bean = netSpeedUpBean;
		boolean cleanable;
		if(type == EventTypes.virusType){
			bean = virusBean;
		}
		if(type == EventTypes.detectionType){
			bean = detectionBean;
		}
		if(type == EventTypes.deepCleanType){
			bean = deepCleanBean;
		}
		if(type == EventTypes.shortVideoCleanType){
			bean = shortVideoBean;
		}
		if(type == EventTypes.imageCleanType){
			bean = imageBean;
		}
		if(type == EventTypes.qqCleanType){
			bean = qqBean;
		}
		
		// The flag is read once, and only the branch matching type stores it.
		cleanable = bean.isCanClean();
		
		if (type == EventTypes.netSpeedUpType)
			netSpeedUpCleanable = cleanable;
		if(type == EventTypes.virusType){
			virusCleanable = cleanable;
		}
		if(type == EventTypes.detectionType){
			detectionCleanable = cleanable;
		}
		if(type == EventTypes.deepCleanType){
			deepCleanCleanable = cleanable;
		}
		if(type == EventTypes.shortVideoCleanType){
			shortVideoCleanable = cleanable;
		}
		if(type == EventTypes.imageCleanType){
			imageCleanable = cleanable;
		}
		if(type == EventTypes.qqCleanType){
			qqCleanable = cleanable;
		}
	}
	
	/**
	 * Only sets ramPercentCleanable; the listener is not called.
	 */
	public void updateRam() {
		long avail, total;
		total = MemoryUtil.getTotalMemory(context);
		long use;
		if (ramBean.isCanClean()) {
			avail = MemoryUtil.getAvailMemory(context);
			use = total - avail;
			ramPercentCleanable = true;
		} else {
			ramPercentCleanable = ramBean.isCanCleanNew();
			use = ramBean.getCurrentScanSize();
		}
	}

	/**
	 * Reading types and their status types share a bean: phoneRamType and speedUpType both save
	 * memoryBean, matching the status types used by the update methods.
	 */
	public void saveCleanData(int type) {
		
		if (type == EventTypes.cleanGarbageType)
			dataBean.saveCleanData();

		if (type == EventTypes.phoneRamType || type == EventTypes.speedUpType)
			memoryBean.saveCleanData();

		if (type == EventTypes.cpuTempType || type == EventTypes.tempDownType)
			tempBean.saveCleanData();

		if (type == EventTypes.standbyTimeType || type == EventTypes.elecSaveType)
			batteryBean.saveCleanData();

		if (type == EventTypes.wechatCleanType)
			ramBean.saveCleanData();

		if (type == EventTypes.netSpeedUpType)
			netSpeedUpBean.saveCleanData();
		if(type == EventTypes.virusType){
			virusBean.saveCleanData();
		}
		if(type == EventTypes.detectionType){
			detectionBean.saveCleanData();
		}
		if(type == EventTypes.deepCleanType){
			deepCleanBean.saveCleanData();
		}
		if(type == EventTypes.shortVideoCleanType){
			shortVideoBean.saveCleanData();
		}
		if(type == EventTypes.imageCleanType){
			imageBean.saveCleanData();
		}
		if(type == EventTypes.qqCleanType){
			qqBean.saveCleanData();
		}
	}

	/**
	 * AsyncTask.execute must be called on the main thread, where onPreExecute then runs at once.
	 */
	public void startScan(int type) {
		scanType = type;
		new ScanTask(this).execute();
	}

	public void setListener(ScanCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Runs the same refresh as ScanTask.onPostExecute, without updateDataState or onScanFinished.
	 */
	public void refreshAll(){
		updateMemory(EventTypes.phoneRamType, false);
		updateTemperature(EventTypes.cpuTempType, false);
		updateBattery(EventTypes.standbyTimeType, false);
		updateRam();
		updateCleanable(EventTypes.netSpeedUpType, false);
		updateCleanable(EventTypes.virusType, false);
		updateCleanable(EventTypes.detectionType, false);
		updateCleanable(EventTypes.deepCleanType, false);
		updateCleanable(EventTypes.shortVideoCleanType, false);
		updateCleanable(EventTypes.imageCleanType, false);
		updateCleanable(EventTypes.qqCleanType, false);
	}

	private static class ScanTask extends AsyncTask<Void, Integer, Void> {

		private WeakReference<ScanDataManager> mRef;
		/**
		 * Taken from the weak reference at construction, so the callbacks hold the manager
		 * strongly and use it without checking the reference.
		 */
		private ScanDataManager impl;

		public ScanTask(ScanDataManager manager) {
			mRef = new WeakReference<ScanDataManager>(manager);
			impl = mRef.get();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The background step only waits; all readings are taken on the main thread before
				// and after it.
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (impl.listener == null)
				return;
			// A fresh size is generated only when the bean can clean and this is not its first
			// clean; the same size is then sent as both the new and the old value.
			if (impl.dataBean.isCanClean() && !impl.dataBean.isFirstClean())
				impl.dataBean.createDataSize();
			impl.listener.onDataSize(EventTypes.cleanGarbageType,
					impl.dataBean.getCurrentScanSize(), impl.dataBean.getCurrentScanSize(),
					impl.scanType);
		}

		protected void onProgressUpdate(Integer... progress) {
			float pro = ((float) progress[0]) / progress[1];
			Log.i("SCAN", NumberFormat.getPercentInstance().format(pro));
		}

		/**
		 * Runs on the main thread after the wait; the temperature step may hand its report to the
		 * battery receiver, which then arrives after onScanFinished.
		 */
		protected void onPostExecute(Void v) {
			if (impl.listener == null)
				return;

			impl.updateDataState();
			impl.updateMemory(EventTypes.phoneRamType, false);
			impl.updateTemperature(EventTypes.cpuTempType, false);
			impl.updateBattery(EventTypes.standbyTimeType, false);
			impl.updateRam();
			impl.updateCleanable(EventTypes.netSpeedUpType, false);
			impl.updateCleanable(EventTypes.virusType, false);
			impl.updateCleanable(EventTypes.detectionType, false);
			impl.updateCleanable(EventTypes.deepCleanType, false);
			impl.updateCleanable(EventTypes.shortVideoCleanType, false);
			impl.updateCleanable(EventTypes.imageCleanType, false);
			impl.updateCleanable(EventTypes.qqCleanType, false);
			
			impl.listener.onScanFinished();
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

	public interface ScanCallback {
		public void setText(int type, String content);

		public void setPercent(int type, float percent);

		public void onScanFinished();

		public void setStatus(int type, String status);

		/**
		 * state receives the manager's scanType.
		 */
		public void onDataSize(int type, long size, long oldSize, int state);
	}

	public void reportDataSize() {
		// 1 is sent when the bean cannot clean; when it can, a new size is generated and 0 is sent
		// instead.
		scanType = 1;
		if (dataBean.isCanClean()) {
			scanType = 0;
			dataBean.createDataSize();
		}
		listener.onDataSize(EventTypes.cleanGarbageType,
				dataBean.getCurrentScanSize(), dataBean.getCurrentScanSize(), scanType);
	}

}
