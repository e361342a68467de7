/*
 * Classifies the active connection as a small integer code and reads Wi-Fi details. getNetworkType
 * returns 0 for no network or an unlisted type, 1 for Wi-Fi, and 2, 3 or 4 for mobile data by
 * radio subtype; getSignalLevel maps an RSSI reading to a level from 1, the strongest, to 4.
 */
package com.privera.assistant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.privera.assistant.SYApplication;

public class NetworkUtil {


    public static int getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if (netInfo == null) {//NONE
            return 0;
        }
        int nType = netInfo.getType();

        if (nType == ConnectivityManager.TYPE_WIFI) {// Wi-Fi
            return 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {//移动网络
            int nSubType = netInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Roaming on LTE does not give 4: LTE is not among the 3G subtypes either, so it falls
            // through to 2.
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {//4G
                return 4;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming())) {//3G
                return 3;
            } else {//2G
                if (nSubType != TelephonyManager.NETWORK_TYPE_GPRS
                        && nSubType != TelephonyManager.NETWORK_TYPE_EDGE
                        && nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    mTelephony.isNetworkRoaming();
                }
                return 2;
            }
        }

        // Any other connection type, such as Ethernet, returns the same 0 as having no network.
        return 0;

    }

    /**
     * Uses the application context, so no Activity is needed.
     */
    public static WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) SYApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * Uses the absolute value, so -45 dBm gives 1, -60 gives 2, -80 gives 3 and -95 gives 4; a
     * positive reading is treated like its negative.
     */
    public static int getSignalLevel(int rssi) {

        if (Math.abs(rssi) < 50) {//强信号
            return 1;
        } else if (Math.abs(rssi) < 75) {//较强信号
            return 2;
        } else if (Math.abs(rssi) < 90) {//较弱信号
            return 3;
        } else {//弱信号
            return 4;
        }
    }

}
