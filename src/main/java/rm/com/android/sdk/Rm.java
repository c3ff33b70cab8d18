/*
 * Holds the SDK's process-wide state and routes its public calls. init stores the application
 * context and the app id. The cache calls ask ModelLoader to load a unit's ad under the default
 * placement. The show calls check AdCache for the placement before starting RmInterstitial. The
 * show listener reaches RmInterstitial through a static field rather than the intent, and
 * takeShowListener hands it over and clears it. All state is static, so init must run before any
 * cache call. A later successful show replaces a listener that has not been taken yet.
 */
package rm.com.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.utils.ModelLoader;

/**
 * The SDK's entry: init once, cache an ad, then show it. Ads are cached under their placement;
 * the cache calls take none, so they use the default placement "".
 */
public class Rm {

    /**
     * name() (for example INTERSTITIAL) travels in the intent to RmInterstitial, while value
     * ("fullscreen") is what toCamelCase gives the server and the failure messages.
     */
    public enum AdUnit {
        BANNER("banner"),
        INTERSTITIAL("fullscreen"),
        LINK("link"),
        NATIVE("native"),
        REWARDED_VIDEO("rewardedVideo");

        private final String value;

        AdUnit(String value) {
            this.value = value;
        }

        /** The unit's name as the ad server and the MRAID placement know it. */
        public String toCamelCase() {
            return value;
        }
    }

    /**
     * Intent extras that carry the unit's enum name and the placement from show to RmInterstitial.
     */
    static final String EXTRA_UNIT = "rm.unit";
    static final String EXTRA_PLACEMENT = "rm.placement";

    /**
     * Set by init; while it is still null, cache fails at once.
     */
    private static String appId;
    private static Context context;
    /**
     * Listener of the last show that found an ad, held until RmInterstitial takes it.
     */
    private static RmListener.Show showListener;

    /** The ad server's base URL (setting rm.server). */
    public static String serverUrl() {
        // Read on every call, so a system property set at runtime applies to later requests; when
        // it is unset, the default is used.
        return System.getProperty("rm.server", "https://sdk.rm.com/v1");
    }

    public static String getAppId() {
        return appId;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context, not the activity, so the static field does not hold on to a
     * finished activity; a second call overwrites both values.
     */
    public static void init(Activity activity, String appId) {
        Rm.context = activity.getApplicationContext();
        Rm.appId = appId;
    }

    public static void cacheInterstitial(RmListener.Cache listener) {
        cache(AdUnit.INTERSTITIAL, listener);
    }

    public static void cacheRewardedVideo(RmListener.Cache listener) {
        cache(AdUnit.REWARDED_VIDEO, listener);
    }

    public static void showInterstitial(Activity activity, String placement, RmListener.Show listener) {
        AdCache cache = AdCache.getInstance();
        // A null placement becomes "", the key the cache calls store under.
        String id = placement == null ? "" : placement;
        // An interstitial counts as cached when either a main ad or a backup is stored for the
        // placement.
        show(activity, AdUnit.INTERSTITIAL, id, listener, cache.hasInterstitialAd(id) || cache.hasInterstitialBackup(id));
    }

    public static void showRewardedVideo(Activity activity, String placement, RmListener.ShowRewardedVideo listener) {
        String id = placement == null ? "" : placement;
        show(activity, AdUnit.REWARDED_VIDEO, id, listener, AdCache.getInstance().hasRewardedVideoAd(id));
    }

    private static void cache(AdUnit unit, final RmListener.Cache listener) {
        // Without init, the listener is told at once and nothing loads; unlike in show, listener
        // must not be null here.
        if (appId == null) {
            listener.onRmAdNotReceived("Rm.init was not called");
            return;
        }
        // Always loads into placement "", so only a show with a null or empty placement looks up
        // what these calls cached.
        ModelLoader.getInstance().load(unit, "", new ModelLoader.Callback() {
            @Override
            public void onModelLoaded() {
                listener.onRmAdReceived();
            }

            @Override
            public void onModelFailed(String message) {
                listener.onRmAdNotReceived(message);
            }
        });
    }

    private static void show(Activity activity, AdUnit unit, String placement, RmListener.Show listener, boolean cached) {
        // A missing ad is reported to the listener, if there is one, with the unit's server name,
        // e.g. "No fullscreen ad cached"; no activity starts.
        if (!cached) {
            if (listener != null) listener.onRmAdFailed("No " + unit.toCamelCase() + " ad cached");
            return;
        }
        // Stored before startActivity so that RmInterstitial.onCreate can take it.
        showListener = listener;
        activity.startActivity(new Intent(activity, RmInterstitial.class)
                .putExtra(EXTRA_UNIT, unit.name()).putExtra(EXTRA_PLACEMENT, placement));
    }

    /** Hands the listener of the last show call to the activity that shows it, once. */
    static RmListener.Show takeShowListener() {
        RmListener.Show listener = showListener;
        showListener = null;
        return listener;
    }
}
