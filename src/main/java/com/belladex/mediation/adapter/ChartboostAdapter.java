/*
 * Bridges the Chartboost SDK, which addresses ads by location name rather than by object.
 * initialize gives each registered unit a location from a fixed list, starts the SDK and installs
 * one delegate. The delegate maps location callbacks back to units through unitsByPlacement. For a
 * given unit, the interstitial calls (loadAd, showInterstitial, isCached) and the rewarded video
 * calls (requestLoad, showAd, isReadyToShow) address the same location, and one loading flag per
 * location serves both. Activity lifecycle events and back presses are forwarded to the SDK.
 */
package com.belladex.mediation.adapter;

import android.app.Activity;

import com.belladex.model.Ad;
import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

public class ChartboostAdapter extends AdNetworkAdapter {
    /**
     * Fixed location names; their order decides which unit gets which location.
     */
    private String[] placementNames = {
            "Achievements",
            "Default",
            "Game Screen",
            "Game Over",
            "Home Screen",
            "IAP Store",
            "GItem Store",
            "Leaderboard",
            "Level Complete",
            "Level Start"
    };

    private Map<String, Boolean> loadingByPlacement = new HashMap<>();
    /**
     * Location to unit, filled only by initialize; one unit per location.
     */
    private Map<String, Ad> unitsByPlacement = new HashMap<>();

    public ChartboostAdapter(NetworkConfig info, AdEventDispatcher listener, BellaDexRewardedDelegate rewardedDelegate, String... networkIds) throws NoClassDefFoundError {
        super(info, listener, rewardedDelegate, networkIds);
    }

    @Override
    public void initialize(Activity activity) {
        int nameIndex = 0;

        // Ad units take the Chartboost locations in order; any extra units share the last one.
        for (Ad adUnit : getAdUnits()) {
            // With twelve units, the first ten in iteration order take the ten names. The last two
            // both get "Level Start", and the second put replaces the first, so only the last of
            // them stays in the map.
            String placementName = placementNames[nameIndex];
            unitsByPlacement.put(placementName, adUnit);

            if (nameIndex < placementNames.length - 1){
                nameIndex++;
            }

            loadingByPlacement.put(placementName, false);
        }

        // Index 0 is the app id and index 1 the app signature, so at least two network ids are
        // required.
        String appId = getNetworkIds()[0];
        String appSignature = getNetworkIds()[1];

        // Data collection is restricted exactly when the manager reports no consent, and this is
        // set before the SDK starts.
        Chartboost.restrictDataCollection(activity, !BellaDexManager.hasUserConsent());
        Chartboost.startWithAppId(activity, appId, appSignature);

        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);
                // Each callback looks up its unit by location. A location not assigned in
                // initialize yields a null unit, which is passed on as is.
                onInterstitialShown(unitsByPlacement.get(location));
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                super.didDisplayRewardedVideo(location);
                onInterstitialShown(unitsByPlacement.get(location));
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                return super.shouldDisplayInterstitial(location);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                onLoadFailedWithMessage(unitsByPlacement.get(location), error.name());
                loadingByPlacement.put(location, false);
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                // Rewarded load failures go through this delegate's interstitial handler, so they
                // report the unit and clear the location's flag in the same way.
                didFailToLoadInterstitial(location, error);
                super.didFailToLoadRewardedVideo(location, error);
            }

            @Override
            public void didCacheInterstitial(String location) {
                onAdLoaded(unitsByPlacement.get(location));
                loadingByPlacement.put(location, false);
                super.didCacheInterstitial(location);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                // Rewarded caching success reuses the interstitial handler: the unit is reported
                // loaded and the flag cleared.
                didCacheInterstitial(location);
                super.didCacheRewardedVideo(location);
            }

            @Override
            public void didClickInterstitial(String location) {
                onAdClicked(unitsByPlacement.get(location));
                super.didClickInterstitial(location);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                onAdClicked(unitsByPlacement.get(location));
                super.didClickRewardedVideo(location);
            }

            @Override
            public void didCloseInterstitial(String location) {
                onAdSkipped(unitsByPlacement.get(location));
                super.didCloseInterstitial(location);
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                onAdSkipped(unitsByPlacement.get(location));
                super.didDismissRewardedVideo(location);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                onAdSkipped(unitsByPlacement.get(location));
                super.didCloseRewardedVideo(location);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                super.didCompleteRewardedVideo(location, reward);
                // The reward amount comes from the SDK callback, not from settings.
                grantReward(reward);
            }
        });

        // Starts the SDK session for the given activity at the end of initialize, after the
        // delegate is in place.
        Chartboost.onStart(activity);
    }


    @Override
    public void onCreate(Activity activity) {
        Chartboost.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    @Override
    public boolean handleBackPressed() {
        // The back press counts as consumed only when Chartboost says it handled one.
        return Chartboost.onBackPressed();
    }

    @Override
    public void loadAd(Ad adUnit) {
        if (isCached(adUnit)) return;

        // loadingByPlacement is the per-location in-flight flag. It is set on a cache request and
        // cleared on show or on a load callback. isLoading and isCaching both read it.
        Chartboost.cacheInterstitial(getLocation(adUnit));
        loadingByPlacement.put(getLocation(adUnit), true);
    }

    @Override
    public void showInterstitial(Ad adUnit) {
        // Nothing is shown unless an interstitial is cached at the unit's location.
        if (!isCached(adUnit)) return;

        Chartboost.showInterstitial(getLocation(adUnit));
        loadingByPlacement.put(getLocation(adUnit), false);
    }

    @Override
    public boolean isCached(Ad adUnit) {
        return Chartboost.hasInterstitial(getLocation(adUnit));
    }

    @Override
    public boolean isLoading(Ad adUnit) {
        // Unboxes the stored flag. The map has an entry only for locations assigned in initialize,
        // so this must be called only for units registered before then.
        return loadingByPlacement.get(getLocation(adUnit));
    }

    @Override
    public boolean isReadyToShow(Ad adUnit) {
        return Chartboost.hasRewardedVideo(getLocation(adUnit));
    }

    @Override
    public boolean isCaching(Ad adUnit) {
        return loadingByPlacement.get(getLocation(adUnit));
    }

    @Override
    protected Class<?> getSdkClass() {
        return Chartboost.class;
    }

    @Override
    public void requestLoad(Ad adUnit) {
        // Requests a rewarded video cache with no cached check first, unlike loadAd.
        Chartboost.cacheRewardedVideo(getLocation(adUnit));
        loadingByPlacement.put(getLocation(adUnit), true);
    }

    @Override
    public void showAd(Ad adUnit) {
        Chartboost.showRewardedVideo(getLocation(adUnit));
        loadingByPlacement.put(getLocation(adUnit), false);
    }

    /**
     * Reverse lookup that scans the locations for a unit with the same ad type id. It returns null
     * when the unit was never assigned one, and that null then reaches the SDK calls.
     */
    private String getLocation(Ad unit) {
        for (Map.Entry<String, Ad> entry : unitsByPlacement.entrySet()) {
            if (entry.getValue().getAdType().getId() == unit.getAdType().getId()) {
                return entry.getKey();
            }
        }

        return null;
    }

    @Override
    public String getPlacementId(NetworkConfig info) {
        return null;
    }

    @Override
    public int getAdapterVersion() {
        return 1;
    }
}
