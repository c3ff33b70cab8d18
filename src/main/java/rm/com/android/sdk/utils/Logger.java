package rm.com.android.sdk.utils;

import android.util.Log;

/** The SDK's debug log (tag "rm"). */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        // Every SDK message goes to the one tag, so they can be filtered together.
        Log.d("rm", message);
    }
}
