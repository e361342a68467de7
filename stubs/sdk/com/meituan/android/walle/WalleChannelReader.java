// Stand-in for the Walle channel reader (com.meituan.android.walle), not the library itself. No
// channel packer writes into this APK, so there is never channel info to read.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    /** The channel info a packer wrote into the APK: always null here. */
    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
