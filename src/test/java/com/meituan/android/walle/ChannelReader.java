// Test double of the walle library's ChannelReader, which AppActivity looks up by reflection.
package com.meituan.android.walle;

import android.content.Context;

public final class ChannelReader {

    public static String channel;

    /**
     * Ignores the context and returns whatever a test last put in channel, null included.
     */
    public static String get(Context context) {
        return channel;
    }
}
