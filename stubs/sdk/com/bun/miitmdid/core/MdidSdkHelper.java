// Stand-in for the MSA device-identifier SDK's entry point (com.bun.miitmdid), not the SDK itself.
// No OAID service is reachable here, so every request is answered "not supported" with empty ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    /**
     * Asks the device's identifier service for its ids. This stand-in answers at once, on the
     * calling thread, before returning.
     */
    public static void initSdk(Context context, IIdentifierListener listener) {
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        });
    }
}
