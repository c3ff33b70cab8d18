package com.ixtarel.sdk.utils;

import com.ixtarel.sdk.IxtarelLog;

import java.util.Map;

/**
 * Reports an error with where it happened and the SDK's default parameters, through IxtarelLog.
 */
public class CrashLogger {

    public static void log(String where, String message, Exception e, Map<String, String> params) {
        IxtarelLog.e(where + ": " + message + " - " + e + (params != null ? " " + params : ""));
    }

    public static void log(String where, String message, Exception e) {
        log(where, message, e, null);
    }
}
