/*
 * Sends SDK log messages to Android's Log under one shared tag. While logging is disabled, every
 * message is dropped. The static enabled flag starts false, so nothing is written until
 * enableLogging(true) is called.
 */
package com.ixtarel.sdk;

import android.util.Log;

public class IxtarelLog {

    private static String TAG = "IxtarelSDK";

    private static boolean enabled = false;

    /**
     * Android always logs this call at info level, even when it turns logging off, because it
     * skips the enabled check.
     */
    public static void enableLogging(boolean enable) {
        Log.i(TAG, "enableLogging: " + enable);
        enabled = enable;
    }

    public static void i(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }

    public static void w(String message) {
        if (enabled) {
            Log.w(TAG, message);
        }
    }

    public static void d(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void v(String message) {
        if (enabled) {
            Log.v(TAG, message);
        }
    }
}
