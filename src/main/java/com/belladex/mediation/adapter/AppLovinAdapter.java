/*
 * Connects the AppLovin SDK on two shared tracks. Non-rewarded units share one interstitial loaded
 * through the ad service and held in loadedAd. Rewarded units share one incentivized interstitial
 * that requestLoad preloads. Each load result fans out to every registered unit of the matching
 * kind. initialize must run first, because every load, show and readiness check uses the SDK
 * objects it creates. loadRequested, preloading and preloaded hold each track's in-flight and
 * ready states; the callbacks or a show clear them.
 */
package com.belladex.mediation.adapter;

import android.app.Activity;

import com.belladex.model.Ad;
import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

/**
 * Acts as its own load listener, so results for the non-rewarded track arrive in adReceived and
 * failedToReceiveAd.
 */
public class AppLovinAdapter extends AdNetworkAdapter implements AppLovinAdLoadListener {
    private AppLovinSdk appLovinSdk;
    private AppLovinInterstitialAdDialog dialog;

    /**
     * Set by loadAd and cleared by either result callback; read as isLoading for every unit.
     */
    private boolean loadRequested;
    /**
     * Set by a successful rewarded preload and cleared by a failed one or by showAd.
     */
    private boolean preloaded;
    /**
     * True only while a rewarded preload is in flight; read as isCaching.
     */
    private boolean preloading;

    private AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * The single interstitial waiting to be shown. While it is non-null, isCached is true for
     * every unit.
     */
    private AppLovinAd loadedAd;

    public AppLovinAdapter(NetworkConfig info, AdEventDispatcher listener, BellaDexRewardedDelegate rewardedDelegate, String... networkIds) throws NoClassDefFoundError {
        super(info, listener, rewardedDelegate, networkIds);
    }

    @Override
    public void initialize(Activity activity) {
        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
        // Index 0 of the network ids is the SDK key.
        String sdkKey = getNetworkIds()[0];

        // Consent and age flags are set before the SDK instance is created and initialized.
        AppLovinPrivacySettings.setHasUserConsent(BellaDexManager.hasUserConsent(), activity);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(BellaDexManager.isChildDirected(), activity);

        appLovinSdk = AppLovinSdk.getInstance(sdkKey, appLovinSdkSettings, activity);
        appLovinSdk.initializeSdk();

        incentivizedAd = AppLovinIncentivizedInterstitial.create(appLovinSdk);
        // The user id from settings is attached to the rewarded ad.
        incentivizedAd.setUserIdentifier(BellaDexManager.getSettings().getUserId());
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
        // A held interstitial is never replaced; the ad service is asked only when loadedAd is
        // empty.
        if (isCached(adUnit)) return;

        loadRequested = true;
        appLovinSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
    }

    @Override
    public void showInterstitial(Ad adUnit) {
        // Only one dialog is kept. One that is showing is dismissed before the new dialog replaces
        // it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = createDialog(BellaDexManager.getActivity(), adUnit);
        dialog.showAndRender(loadedAd);
        // Clearing loadedAd makes isCached false, so the next loadAd fetches a new ad.
        loadedAd = null;
    }

    @Override
    protected Class<?> getSdkClass() {
        return AppLovinSdk.class;
    }

    @Override
    public boolean isReadyToShow(Ad adUnit) {
        // The unit is ignored; every rewarded unit shares the one incentivized ad.
        return incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public boolean isCaching(Ad adUnit) {
        // Reports the rewarded preload flag, not loadRequested, unlike the base default.
        return preloading;
    }

    @Override
    public boolean isCached(Ad adUnit) {
        return loadedAd != null;
    }

    @Override
    public boolean isLoading(Ad adUnit) {
        return loadRequested;
    }

    @Override
    public String getPlacementId(NetworkConfig info) {
        return null;
    }

    /**
     * Builds a dialog whose click and display callbacks are bound to the given unit. Hiding the ad
     * is always reported as a skip. The dialog's load listener is this adapter, so any load the
     * dialog makes lands in the shared track callbacks.
     */
    private AppLovinInterstitialAdDialog createDialog(Activity activity, final Ad adUnit) {
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(appLovinSdk, activity);
        dialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                onAdClicked(adUnit);
            }
        });
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                onInterstitialShown(adUnit);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                onAdSkipped(adUnit);
            }
        });

        dialog.setAdLoadListener(this);

        return dialog;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // A failure is reported to every non-rewarded unit with the same error code.
        loadRequested = false;

        for (Ad each : getAdUnits()) {
            if (!each.getAdType().isRewarded()) onLoadFailedWithCode(each, errorCode);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // The ad is stored before the units are notified, so isCached is already true when the
        // dispatcher hears.
        loadedAd = ad;
        loadRequested = false;

        for (Ad each : getAdUnits()) {
            if (!each.getAdType().isRewarded()) onAdLoaded(each);
        }
    }

    @Override
    public void requestLoad(final Ad adUnit) {
        // Once a preload succeeds, later requests return here until the ad is shown.
        if (preloaded) return;

        preloading = true;
        // A new listener is made for each preload. It notifies only rewarded units, matching the
        // filter in the interstitial callbacks.
        incentivizedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Both flags are updated before notifying, so readiness checks made from the
                // dispatcher see the new state.
                preloading = false;
                preloaded = true;

                for (Ad each : getAdUnits()) {
                    if (each.getAdType().isRewarded()) onAdLoaded(each);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                preloading = false;
                preloaded = false;

                for (Ad each : getAdUnits()) {
                    if (each.getAdType().isRewarded()) onLoadFailedWithCode(each, errorCode);
                }
            }
        });
    }

    @Override
    public void showAd(final Ad adUnit) {
        // Cleared before showing, so the next requestLoad preloads again whatever the show's
        // outcome.
        preloaded = false;
        incentivizedAd.show(BellaDexManager.getActivity(), new AppLovinAdRewardListener() {
            // Declines, over-quota, rejection and validation failures grant nothing and report
            // nothing.
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            }

            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                // The amount arrives as a string, is parsed as a double and then truncated: "10.0"
                // gives 10 and "2.5" gives 2.
                int amount = Double.valueOf((String) map.get("amount")).intValue();
                grantReward(amount);
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            }
        }, new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            }
        }, new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                onInterstitialShown(adUnit);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Closing the rewarded ad is reported as a skip, as on the interstitial track.
                onAdSkipped(adUnit);
            }
        }, new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                onAdClicked(adUnit);
            }
        });
    }

    @Override
    public int getAdapterVersion() {
        return 1;
    }
}
