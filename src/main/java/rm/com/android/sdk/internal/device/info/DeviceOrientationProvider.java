/*
 * Reports the current screen rotation as a degree string, using one process-wide instance that
 * holds the application context.
 */
package rm.com.android.sdk.internal.device.info;

import android.content.Context;
import android.view.WindowManager;

/**
 * The display's rotation in degrees: "0", "90", "180" or "270".
 */
public class DeviceOrientationProvider {
    private static DeviceOrientationProvider instance;
    private final Context context;

    private DeviceOrientationProvider(Context context) {
        this.context = context;
    }

    public static synchronized DeviceOrientationProvider getInstance(Context context) {
        // Only the first caller's context is used, and only its application context is stored, so
        // the instance never holds an Activity.
        if (instance == null) instance = new DeviceOrientationProvider(context.getApplicationContext());
        return instance;
    }

    public String getOrientation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRotation() returns 0 to 3 (Surface.ROTATION_0 to ROTATION_270), and multiplying by 90
        // maps them to degrees. For example, ROTATION_270 (3) becomes "270".
        return String.valueOf(windowManager.getDefaultDisplay().getRotation() * 90);
    }
}
