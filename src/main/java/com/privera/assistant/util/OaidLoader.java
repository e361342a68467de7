package com.privera.assistant.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.privera.assistant.model.Phone;

/**
 * Asks the device's OAID service, through the MSA SDK, for the advertising ids and hands them to
 * the callback as text: "support: true\nOAID: id\nVAID: id\nAAID: id\n". Ids the device does not
 * offer are empty.
 */
public class OaidLoader implements IIdentifierListener {
    private final Callback callback;

    public OaidLoader(Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback runs when the SDK answers, which may be before or after this returns.
     */
    public void load(Context context) {
        MdidSdkHelper.initSdk(context, this);
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        boolean supported = supplier.isSupported();
        String oaid = supported ? supplier.getOAID() : "";
        String vaid = supported ? supplier.getVAID() : "";
        String aaid = supported ? supplier.getAAID() : "";
        callback.onResult("support: " + supported + "\nOAID: " + oaid + "\nVAID: " + vaid + "\nAAID: " + aaid + "\n");
    }

    public interface Callback {
        Phone onResult(String info);
    }
}
