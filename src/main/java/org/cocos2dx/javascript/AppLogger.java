/*
 * Routes tagged messages to android.util.Log at debug, info, warn and error levels; each call
 * first checks the shared static enabled flag, so changing that one field silences or restores
 * every level at once.
 */
package org.cocos2dx.javascript;

import android.util.Log;

/**
 * 日志输出封装
 * <p>
 * {@link #enabled} 为 true 时输出 {@code d/w/e/i} 各级日志，为 false 时一律不输出。
 */
public final class AppLogger {

    private AppLogger() {}

    /**
     * 总开关：true 时所有 {@code d/w/e/i} 输出日志；false 时一律不输出。
     */
    public static Boolean enabled = Boolean.TRUE;

    /**
     * Debug level; like every method here, when enabled is false the message is dropped after the
     * flag check alone.
     */
    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
