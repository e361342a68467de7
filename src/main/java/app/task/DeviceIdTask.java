package app.task;

import android.os.Handler;
import android.text.TextUtils;

import app.DeviceManager;
import app.LogUtil;

public class DeviceIdTask extends TimedTask {

    public DeviceIdTask(Handler handler, long delay, long period) {
        super(handler, delay, period);
    }

    @Override
    public void run() {
        String did = DeviceManager.getDeviceInfo().getDeviceId();
        // An empty or "0" id counts as missing and is retried; a period of 0 or less retries with
        // no pause.
        if (!TextUtils.isEmpty(did) && !"0".equals(did)) {
            DeviceManager.getDeviceStore().saveDeviceId(did);
            LogUtil.log("[DeviceIdTask] did is " + did);
            return;
        }
        // No device id yet: check again after one period
        scheduleDelayed(getPeriod());
        LogUtil.log("[DeviceIdTask] did is null, continue check.");
    }
}
