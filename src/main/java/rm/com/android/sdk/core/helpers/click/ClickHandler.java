package rm.com.android.sdk.core.helpers.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.core.helpers.click.callbacks.VideoAdCallback;
import rm.com.android.sdk.internal.net.Http;
import rm.com.android.sdk.utils.Logger;

/**
 * Opens an ad's click in the browser, then tells the ad through its callback.
 */
public class ClickHandler {
    private final Activity activity;
    private final String clickUrl;

    public ClickHandler(Activity activity, String clickUrl) {
        this.activity = activity;
        this.clickUrl = clickUrl;
    }

    /** Opens a URL the ad's markup named. */
    public void openUrl(Activity activity, String url, String placement, VideoAdCallback callback, Rm.AdUnit unit, String trackingId) {
        // The markup's URL opens as it is; no redirects are followed, unlike handleClick.
        open(url, callback);
    }

    /**
     * Opens the model's click URL: its ad server redirects are followed off the main thread, and
     * the browser gets the page they lead to.
     */
    public void handleClick(Rm.AdUnit unit, String placement, String trackingId, final VideoAdCallback callback) {
        // Created here so the result comes back to the main thread, where startActivity and the
        // callback run.
        final Handler main = new Handler(Looper.getMainLooper());
        Http.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Resolving blocks on the network, hence the executor; a null or empty result
                // opens nothing, but the callback still runs.
                final String target = Http.resolve(clickUrl);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        open(target, callback);
                    }
                });
            }
        });
    }

    private void open(String url, VideoAdCallback callback) {
        // A null or empty URL opens nothing, yet the callback below still fires.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // BROWSABLE limits the match to activities that may be opened from a link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.log("no browser for " + url);
            }
        }
        // Called whether or not a browser was found, so the ad always closes after a click.
        if (callback != null) callback.onAdDismiss();
    }
}
