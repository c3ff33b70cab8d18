package rm.com.android.sdk.utils;

/** Kinds of events EventTracker reports. */
public enum EventType {
    IMPRESSION, CLICK, VIDEO_EVENT
}
