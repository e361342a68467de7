// Stand-in for the MSA device-identifier SDK's answer listener, not the SDK itself.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    /** Receives the device's ids once the identifier service has answered. */
    void onSupport(IdSupplier supplier);
}
