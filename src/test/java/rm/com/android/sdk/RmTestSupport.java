package rm.com.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rm.com.android.sdk.ads.banner.BannerAd;
import rm.com.android.sdk.ads.banner.RMBannerView;
import rm.server.RmAdServer;

/** Starts the ad server stand-in, points the SDK at it, and waits for the SDK's calls. */
class RmTestSupport {
    /**
     * This is replaced on every host call, so it refers to the current test's server.
     */
    static RmAdServer server;

    /** A host activity with the SDK initialised for this app id (each test uses its own). */
    static Activity host(String appId) throws Exception {
        // Each host gets its own server. The properties are set before Rm.init so the SDK is
        // initialised against this server.
        server = RmAdServer.start();
        System.setProperty("rm.server", server.url());
        System.setProperty("rm.mraid.js", server.url() + "/mraid.js");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Rm.init(host, appId);
        return host;
    }

    /**
     * This runs up to 250 rounds of 10 ms looper time and a 20 ms real sleep, about 7.5 s in all,
     * then fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // Looper time lets main-thread callbacks run. The sleep lets background work, such as
            // server replies, progress.
            pass(10);
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the main looper run layout passes and timers for this long. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The server's records of a kind whose fields include all the given name, value pairs. */
    static List<Map<String, String>> records(String kind, String... fields) {
        List<Map<String, String>> found = new ArrayList<>();
        outer:
        for (Map<String, String> record : server.records(kind)) {
            // The fields come as name, value pairs. A record missing a name reads null, which
            // never equals the value, so that record is skipped.
            for (int i = 0; i < fields.length; i += 2) if (!fields[i + 1].equals(record.get(fields[i]))) continue outer;
            found.add(record);
        }
        return found;
    }

    static void cache(boolean rewarded) throws InterruptedException {
        // This is a one-slot array so the anonymous listener can store its outcome.
        final String[] result = new String[1];
        RmListener.Cache listener = new RmListener.Cache() {
            @Override public void onRmAdReceived() { result[0] = "received"; }
            @Override public void onRmAdNotReceived(String message) { result[0] = message; }
        };
        if (rewarded) Rm.cacheRewardedVideo(listener); else Rm.cacheInterstitial(listener);
        waitFor(() -> result[0] != null);
        // Any outcome other than receipt fails the test with the SDK's message.
        if (!"received".equals(result[0])) fail(result[0]);
    }

    /** The README's banner example: places a banner in container and loads it. */
    static RMBannerView banner(Activity activity, ViewGroup container, RmListener.Get listener) {
        // Every test banner uses the placement "home".
        BannerAd bannerAd = new BannerAd(activity, "home", listener);
        RMBannerView banner = new RMBannerView(activity, bannerAd);
        container.addView(banner);
        bannerAd.loadModel(banner);
        return banner;
    }

    /** The RmInterstitial a show call started from host. */
    static RmInterstitial started(Activity host) {
        // This takes the next started intent off the queue, so a later browsed call sees only
        // intents started after this one.
        Intent intent = shadowOf(host).getNextStartedActivity();
        RmInterstitial ad = Robolectric.buildActivity(RmInterstitial.class, intent).setup().get();
        // Drains the posted work so the ad's content is in place before it is returned.
        ShadowLooper.idleMainLooper();
        return ad;
    }

    /** The URL the last browser intent opened, or null. */
    static String browsed(Activity activity) {
        // This also takes the intent off the queue, so each started activity is seen only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /** Records every listener call as one word each, in order. */
    static class Calls implements RmListener.ShowRewardedVideo, RmListener.Get {
        /**
         * One list serves every listener interface, so the order across callbacks is kept.
         */
        final List<String> calls = new ArrayList<>();
        @Override public void onRmAdDisplayed() { calls.add("displayed"); }
        @Override public void onRmAdFailed(String message) { calls.add("failed: " + message); }
        @Override public void onRmAdDismissed() { calls.add("dismissed"); }
        @Override public void onRmAdClicked() { calls.add("clicked"); }
        @Override public void onRmRewardedVideoCompleted() { calls.add("rewarded"); }
    }
}
