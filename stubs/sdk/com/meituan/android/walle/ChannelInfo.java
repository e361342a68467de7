// Stand-in for the Walle channel info holder (com.meituan.android.walle), not the library itself.
// The stand-in reader never finds channel info, so nothing creates one here.
package com.meituan.android.walle;

public class ChannelInfo {
    private String channel;

    public String getChannel() {
        return channel;
    }
}
