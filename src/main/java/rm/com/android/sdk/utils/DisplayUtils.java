/*
 * Static helpers: dp/pixel conversion using the display density, a bit-flag test, and built-in PNG
 * images kept as Base64 strings.
 */
package rm.com.android.sdk.utils;

import android.content.Context;

/**
 * dp/px conversion and the SDK's built-in images: small solid PNGs, Base64-encoded.
 */
public final class DisplayUtils {
    public static final String DEFAULT_CLOSE_IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mP4jwMwDC0JALoev0GJ6La7AAAAAElFTkSuQmCC";
    public static final String COVER_IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAADElEQVR42mNgGB4AAADIAAGTvaWOAAAAAElFTkSuQmCC";
    public static final String RIGHT_ICON = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gQMwDC0JAJwulgEYko6kAAAAAElFTkSuQmCC";
    public static final String LEFT_ICON = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mMIXmSEFTEMLQkA2axJwYz8DR4AAAAASUVORK5CYII=";
    /**
     * DEFAULT_ICON is the same string as DEFAULT_CLOSE_IMAGE, not a separate image.
     */
    public static final String DEFAULT_ICON = DEFAULT_CLOSE_IMAGE;
    public static final String ALTERNATE_ICON = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mNowAEYhpYEAILzYAEllbNjAAAAAElFTkSuQmCC";

    /** Close button size and margin, in dp. */
    public static final int CLOSE_BUTTON_SIZE = 30, CLOSE_BUTTON_MARGIN = 10;

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel. For example, CLOSE_BUTTON_SIZE 30 dp at density 1.5 gives
        // 45 px, and CLOSE_BUTTON_MARGIN 10 dp at 1.75 gives 17.5, rounded to 18.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(int px, Context context) {
        // The result is not rounded: 45 px at density 1.5 gives 30.0, and 17 px at 1.75 gives
        // about 9.71.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean hasFlag(int flags, int flag) {
        // Returns true only if every bit of flag is set in flags. For example, flags 0b0110 with
        // flag 0b0100 is true, but with 0b0101 it is false. A flag of 0 is always true.
        return (flags & flag) == flag;
    }
}
