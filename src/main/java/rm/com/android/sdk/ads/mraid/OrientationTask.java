/*
 * Sets the requested orientation, an ActivityInfo SCREEN_ORIENTATION value such as processCommand
 * produces, on the MRAID view's activity.
 */
package rm.com.android.sdk.ads.mraid;

class OrientationTask implements Runnable {
    final MraidView mraidView;
    final int orientation;

    OrientationTask(MraidView mraidView, int orientation) {
        this.mraidView = mraidView;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        mraidView.activity.setRequestedOrientation(orientation);
    }
}
