// Stand-in for the MSA device-identifier SDK's id holder, not the SDK itself.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    /** False when the device offers no identifier service; the ids are then empty. */
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
