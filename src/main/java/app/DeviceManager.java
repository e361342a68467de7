package app;

import com.privera.assistant.SYApplication;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.PrefsHelper;

/**
 * The device id the app resolved, and the prefs that keep it.
 */
public class DeviceManager {

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public static DeviceStore getDeviceStore() {
        return new DeviceStore();
    }

    public static class DeviceInfo {
        /**
         * ApiUtil's phone id; empty until the phone is known.
         */
        public String getDeviceId() {
            return ApiUtil.getPhoneId();
        }
    }

    public static class DeviceStore {
        /**
         * Keeps the id in the "APPDATA" prefs under "device_id".
         */
        public void saveDeviceId(String id) {
            new PrefsHelper(SYApplication.getAppContext(), "APPDATA").putString("device_id", id);
        }
    }
}
