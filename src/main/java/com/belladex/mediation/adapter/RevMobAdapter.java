/*
 * Keeps two per-zone flags, loading and cached, in maps keyed by the zone id from
 * ad.getSource().getZoneId(). Passes the Rm listener callbacks on to the inherited onAdLoaded,
 * onLoadFailedWithMessage, onInterstitialShown, onShowFailed, onAdSkipped, onAdClicked and
 * grantConfiguredReward. initialize has to run first: it stores the activity that both show
 * methods pass to Rm, sets both flags false for every unit and starts a load for each. loadAd and
 * requestLoad skip a zone that is already cached, mark it loading, and set cached once
 * onRmAdReceived arrives. Showing clears cached so the zone can be loaded again.
 */
package com.belladex.mediation.adapter;

import android.app.Activity;

import com.belladex.model.Ad;
import com.belladex.core.NetworkConfig;
import com.belladex.sdk.BellaDexRewardedDelegate;

import java.util.HashMap;
import java.util.Map;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmInterstitial;
import rm.com.android.sdk.RmListener;

public class RevMobAdapter extends AdNetworkAdapter {

	/**
	 * Both maps hold Boolean values that may be absent for a zone never seen by initialize or a
	 * load call; isCached treats an absent entry as false.
	 */
	private Map<Integer, Boolean> loading = new HashMap<>();
	private Map<Integer, Boolean> cached = new HashMap<>();
	private Activity activity;
	private Map<Integer, RmInterstitial> interstitials = new HashMap<>();

	public RevMobAdapter(NetworkConfig networkConfig, AdEventDispatcher dispatcher, BellaDexRewardedDelegate delegate, String... appIds) throws NoClassDefFoundError {
		super(networkConfig, dispatcher, delegate, appIds);
	}

	/**
	 * Rm.init uses the first configured network id and must run before any load. Each zone's flags
	 * start false, then loadAd sets them.
	 */
	@Override
	public void initialize(Activity activity) {
		// getNetworkIds() must hold at least one entry, or indexing [0] throws
		// ArrayIndexOutOfBoundsException before any flag is set.
		Rm.init(activity, getNetworkIds()[0]);
		this.activity = activity;
		for (Ad ad : getAdUnits()) {
			cached.put(ad.getSource().getZoneId(), false);
			loading.put(ad.getSource().getZoneId(), false);
			loadAd(ad);
		}
	}

    @Override
    public void onCreate(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    protected Class<?> getSdkClass() {
        return Rm.class;
    }

    @Override
    public String getPlacementId(NetworkConfig config) {
        return null;
    }

    @Override
    public int getAdapterVersion() {
        return 1;
    }

    @Override
	public void loadAd(final Ad ad) {
		// Only the cached flag is checked, so a call while the zone is still loading starts a
		// second request.
		if (isCached(ad)) {
			return;
		}
		loading.put(ad.getSource().getZoneId(), true);
		cached.put(ad.getSource().getZoneId(), false);
		Rm.cacheInterstitial(new RmListener.Cache() {
			@Override
			public void onRmAdReceived() {
				cached.put(ad.getSource().getZoneId(), true);
				loading.put(ad.getSource().getZoneId(), false);
				onAdLoaded(ad);
			}

			@Override
			public void onRmAdNotReceived(String error) {
				// The failure is reported before the flags are reset, so isLoading still returns
				// true for this zone while onLoadFailedWithMessage runs.
				onLoadFailedWithMessage(ad, error);
				cached.put(ad.getSource().getZoneId(), false);
				loading.put(ad.getSource().getZoneId(), false);
			}
		});
	}

    @Override
    public void requestLoad(final Ad ad) {
        // Same flag handling as loadAd, with Rm.cacheRewardedVideo making the request.
        if (isCached(ad)) {
            return;
        }
        loading.put(ad.getSource().getZoneId(), true);
        cached.put(ad.getSource().getZoneId(), false);
        Rm.cacheRewardedVideo(new RmListener.Cache() {
            @Override
            public void onRmAdReceived() {
                cached.put(ad.getSource().getZoneId(), true);
                loading.put(ad.getSource().getZoneId(), false);
                onAdLoaded(ad);
            }

            @Override
            public void onRmAdNotReceived(String error) {
                onLoadFailedWithMessage(ad, error);
                cached.put(ad.getSource().getZoneId(), false);
                loading.put(ad.getSource().getZoneId(), false);
            }
        });
    }



	@Override
    public void showInterstitial(final Ad ad) {
			Rm.showInterstitial(activity, "", new RmListener.Show() {
				@Override
				public void onRmAdDisplayed() {
					onInterstitialShown(ad);
				}

				@Override
				public void onRmAdFailed(String msg) {
					onShowFailed(ad, msg);
				}

				@Override
				public void onRmAdDismissed() {
					onAdSkipped(ad);
				}

				@Override
				public void onRmAdClicked() {
                    onAdClicked(ad);
				}
			});
			// Both flags are cleared as soon as the call returns, before any display or failure
			// callback, so isCached is false from here on.
			cached.put(ad.getSource().getZoneId(), false);
			loading.put(ad.getSource().getZoneId(), false);
	}

    /**
     * A failure here goes to onShowFailed. The reward is granted only on the completed
     * callback. The zone is no longer cached once shown.
     */
    @Override
    public void showAd(final Ad ad) {
        // Unlike showInterstitial, the loading flag is left as it was.
        cached.put(ad.getSource().getZoneId(), false);
        Rm.showRewardedVideo(activity, "", new RmListener.ShowRewardedVideo() {

            @Override
            public void onRmAdDisplayed() {
                onInterstitialShown(ad);
            }

            @Override
            public void onRmAdFailed(String msg) {
                onShowFailed(ad, msg);
            }

            @Override
            public void onRmAdDismissed() {
                onAdSkipped(ad);
            }

            @Override
            public void onRmAdClicked() {
                 onAdClicked(ad);
            }

            @Override
            public void onRmRewardedVideoCompleted() {
                grantConfiguredReward();
            }
        });
    }

    @Override
	public boolean isCached(Ad ad) {
		// Example: for a zone never put in the map, get returns null and the result is false
		// rather than an unboxing error.
		return cached != null && cached.get(ad.getSource().getZoneId()) != null && cached.get(ad.getSource().getZoneId());
	}

	@Override
	public boolean isReadyToShow(Ad ad) {
		return isCached(ad);
	}

	@Override
	public boolean isLoading(Ad ad) {
		// Unboxes the stored Boolean directly, so the zone must already have an entry from
		// initialize or a load call; a missing entry throws NullPointerException.
		return loading.get(ad.getSource().getZoneId());
	}

	@Override
	public boolean isCaching(Ad ad) {
		return isLoading(ad);
	}

	@Override
	public boolean handleBackPressed() {
		return false;
	}


}
