package com.belladex.core;

import android.util.Log;

/**
 * logMessage output is dropped. Only logDebug writes to logcat, under the tag "BellaDex".
 */
public class AdLog {

    public static void logMessage(String message) {
        // Verbose messages are discarded.
    }

    public static void logDebug(String message) {
        writeLog(message);
    }

    private static void writeLog(String message) {
        Log.d("BellaDex", message);
    }
}
