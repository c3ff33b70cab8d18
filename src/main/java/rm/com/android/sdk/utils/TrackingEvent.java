package rm.com.android.sdk.utils;

/** Timing points of an ad: T5 impression, T6 displayed (page finished), T7 URL opened. */
public enum TrackingEvent {
    T5, T6, T7
}
