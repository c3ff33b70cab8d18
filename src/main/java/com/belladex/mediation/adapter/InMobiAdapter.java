/*
 * Adapts the InMobi SDK with one interstitial object per registered ad unit, keyed by the unit's
 * ad type id. initialize passes consent to the SDK and creates those objects, so it must run
 * before any load, show or cache check. Each object reports through its own InterstitialListener,
 * and findAdUnit maps the reporting object back to its unit before the base callbacks run.
 * Rewarded and plain units share one load and show path; only the reward callback tells them
 * apart.
 */
package com.belladex.mediation.adapter;

import android.app.Activity;

import com.belladex.model.Ad;
import com.belladex.core.AdLog;
import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdapter extends AdNetworkAdapter {
    /**
     * Maps ad type id to the SDK object made for that unit; findAdUnit also searches it for the
     * reverse lookup.
     */
    private Map<Integer, InMobiInterstitial> interstitialsById = new HashMap<>();
    /**
     * Per-unit load result: false when created, then set by the load callbacks.
     */
    private Map<Integer, Boolean> loadedById = new HashMap<>();

    public InMobiAdapter(NetworkConfig info, AdEventDispatcher listener, BellaDexRewardedDelegate rewardedDelegate, String... networkIds) throws NoClassDefFoundError {
        super(info, listener, rewardedDelegate, networkIds);
    }

    @Override
    public void initialize(Activity activity) {
        String accountId = getNetworkIds()[0];

        JSONObject consentObject = new JSONObject();
        try {
            // Consent is sent as a boolean, and whether GDPR applies as "1" or "0". A failed put
            // is printed, and init still runs with whatever was added.
            consentObject.put("gdpr_consent_available", BellaDexManager.hasUserConsent());
            consentObject.put("gdpr", BellaDexManager.isGdprRequired() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InMobiSdk.init(activity, accountId, consentObject);

        for (Ad adUnit : getAdUnits()) {
            long placementId = 0;
            try {
                // An id that does not parse stays 0 and is logged. For example, "1234" gives 1234L
                // and "abc" gives 0; the interstitial is still created either way.
                placementId = Long.valueOf(adUnit.getPlacementId());
            } catch (NumberFormatException ignored) {
                AdLog.logDebug("Invalid InMobi placement Id - " + adUnit.getPlacementId());
            }

            // Built against the manager's current activity, not the activity passed to initialize.
            InMobiInterstitial interstitial = new InMobiInterstitial(BellaDexManager.getActivity(), placementId, new InterstitialListener());
            interstitialsById.put(adUnit.getAdType().getId(), interstitial);
            loadedById.put(adUnit.getAdType().getId(), false);
        }
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void loadAd(Ad adUnit) {
        if (isCached(adUnit)) return;

        // Loads only when the unit's object is not already ready; requestLoad follows the same
        // rule.
        getInterstitial(adUnit).load();
    }

    @Override
    public boolean isLoading(Ad adUnit) {
        // Always false, so the base isCaching reports false as well.
        return false;
    }

    @Override
    public void requestLoad(Ad adUnit) {
        if (!isCached(adUnit)) {
            getInterstitial(adUnit).load();
        }

    }

    /**
     * Returns null for a unit that was not registered before initialize.
     */
    private InMobiInterstitial getInterstitial(Ad unit) {
        return interstitialsById.get(unit.getAdType().getId());
    }

    @Override
    public void showInterstitial(Ad adUnit) {
        getInterstitial(adUnit).show();
    }

    @Override
    public boolean isCached(Ad adUnit) {
        return getInterstitial(adUnit).isReady();
    }

    @Override
    protected Class<?> getSdkClass() {
        return InMobiSdk.class;
    }

    private class InterstitialListener implements InMobiInterstitial.InterstitialAdListener2 {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            // The base callback runs before the unit's loaded flag is recorded.
            onAdLoaded(findAdUnit(ad));
            loadedById.put(findAdUnit(ad).getAdType().getId(), true);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
            onLoadFailedWithMessage(findAdUnit(ad), status.getMessage());
            loadedById.put(findAdUnit(ad).getAdType().getId(), false);
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDisplayed(InMobiInterstitial ad) {
            onInterstitialShown(findAdUnit(ad));
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {

        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial ad) {

        }

        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            onAdSkipped(findAdUnit(ad));
        }

        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // Only rewarded units are paid, using the configured amount; the callback's map is not
            // read.
            if (findAdUnit(inMobiInterstitial).getAdType().isRewarded()) {
                grantConfiguredReward();
            }
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial ad) {
            // Leaving the app is reported as a click.
            onAdClicked(findAdUnit(ad));
        }
    }

    @Override
    public String getPlacementId(NetworkConfig info) {
        return info.getPlacementId();
    }

    /**
     * Compares the SDK object with each stored one using equals, then resolves the key through
     * getAdUnitById, which matches ad type ids. Returns null when the object is not found.
     */
    private Ad findAdUnit(InMobiInterstitial interstitial) {
        for (Map.Entry<Integer, InMobiInterstitial> entry : interstitialsById.entrySet()) {
            if (entry.getValue().equals(interstitial)) {
                return getAdUnitById(entry.getKey());
            }
        }

        return null;
    }

    @Override
    public int getAdapterVersion() {
        return 1;
    }
}
