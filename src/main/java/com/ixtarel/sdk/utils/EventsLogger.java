package com.ixtarel.sdk.utils;

import com.ixtarel.sdk.IxtarelLog;

import java.util.Map;

/**
 * Records an event (a screen shown) with the SDK's default parameters, through IxtarelLog.
 */
public class EventsLogger {

    public static void logEvent(String eventName, Map<String, String> params) {
        IxtarelLog.i("event " + eventName + " " + params);
    }
}
