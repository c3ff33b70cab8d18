package rm.com.android.sdk.core.helpers.click.callbacks;

/**
 * Told once a click has been handed to the browser; the ad then closes.
 */
public interface VideoAdCallback {
    /**
     * Runs on the main thread, after the browser was started or none was found.
     */
    void onAdDismiss();
}
