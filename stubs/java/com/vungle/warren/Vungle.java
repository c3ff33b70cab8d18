package com.vungle.warren;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import stubs.ads.AdScreen;

/**
 * Stand-in for the Vungle SDK: init knows the placements it is given; a load of a known placement
 * fills on the main looper (an unknown one fails), a play plays it (stubs.ads.AdScreen) and ends
 * with completed = true and whether the user clicked.
 */
public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final Set<String> placements = new HashSet<>();
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    /**
     * appId is ignored here; the real SDK identifies the app by it.
     */
    public static void init(Collection<String> placementIds, String appId, Context context, InitCallback callback) {
        AdScreen.watch(context);
        placements.addAll(placementIds);
        initialized = true;
        AdScreen.MAIN.post(callback::onSuccess);
    }

    /**
     * Empty here; the real SDK records the consent.
     */
    public static void updateConsentStatus(Consent consent) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setIncentivizedFields(String userId, String title, String body, String keepWatching, String close) {
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        AdScreen.MAIN.post(() -> {
            if (!placements.contains(placementId)) {
                callback.onError(placementId, new IllegalArgumentException("Unknown placement " + placementId));
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new IllegalStateException("No ad loaded for " + placementId));
            return;
        }
        boolean[] clicked = {false};
        AdScreen.show("Vungle", new AdScreen.Listener() {
            public void onShown() { callback.onAdStart(placementId); }
            public void onClicked() { clicked[0] = true; }
            // completed is always true here; the real SDK reports whether the ad was watched
            // through.
            public void onEnded() { callback.onAdEnd(placementId, true, clicked[0]); }
        });
    }
}
