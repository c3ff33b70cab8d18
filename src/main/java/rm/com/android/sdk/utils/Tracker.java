package rm.com.android.sdk.utils;

import java.util.HashMap;
import java.util.Map;

import rm.com.android.sdk.Rm;

/**
 * Keeps the time of each timing point per unit and placement, and logs how long after the
 * impression (T5) it came.
 */
public final class Tracker {
    private static final Map<String, Long> times = new HashMap<>();

    private Tracker() {
    }

    public static synchronized void track(Rm.AdUnit unit, String placement, TrackingEvent event, long time) {
        // The key is the unit's toString, then the placement, each followed by "/". The event name
        // is appended to it.
        String key = unit + "/" + placement + "/";
        times.put(key + event, time);
        // Without a T5 for this key, no offset is logged. A T5 itself logs "+0 ms".
        Long impression = times.get(key + TrackingEvent.T5);
        Logger.log(event + " " + key + (impression == null ? "" : " +" + (time - impression) + " ms"));
    }
}
