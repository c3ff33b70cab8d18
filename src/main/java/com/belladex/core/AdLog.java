package com.belladex.core;

import android.util.Log;

/**
 * logMessage output is dropped. Only logDebug writes to logcat, under the tag "BellaDex".
 */
public class AdLog {

    public static void logMessage(String str) {
        // Verbose messages are discarded.
    }

    public static void logDebug(String str) {
        writeLog(str);
    }

    private static void writeLog(String str) {
        Log.d("BellaDex", str);
    }
}
