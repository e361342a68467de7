// Stand-in for the VasDolly channel reader (com.leon.channel), not the library itself. No channel
// packer writes into this APK, so there is never a channel to read.
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {

    /** The channel a packer wrote into the APK: always null here. */
    public static String getChannel(Context context) {
        return null;
    }
}
