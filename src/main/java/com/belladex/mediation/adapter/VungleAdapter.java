/*
 * Runs placements through the static Vungle API. initialize starts Vungle.init with the first
 * network id as app id and the placement id of every unit, and the load and play callbacks go to
 * the inherited onAdLoaded, onLoadFailed, onInterstitialShown, onAdClicked, onAdSkipped,
 * onShowFailed and grantConfiguredReward. Readiness is not tracked here: isCached asks Vungle each
 * time, and isLoading is always false. loadAd does nothing until Vungle reports itself
 * initialized. The single rewardPending field decides whether a finished play pays out; showAd
 * sets it, and showInterstitial and a granted reward clear it.
 */
package com.belladex.mediation.adapter;

import android.app.Activity;

import com.belladex.model.Ad;
import com.belladex.core.AdLog;
import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VungleAdapter extends AdNetworkAdapter {

	/**
	 * Shared by all placements, so only one rewarded play can be pending at a time.
	 */
	private boolean rewardPending;
	private List<String> placementIds;

	public VungleAdapter(NetworkConfig networkConfig, AdEventDispatcher dispatcher, BellaDexRewardedDelegate delegate, String... appIds) throws NoClassDefFoundError {
		super(networkConfig, dispatcher, delegate, appIds);
	}

	@Override
	public void initialize(Activity activity) {
		String appId = getNetworkIds()[0];
		Collection<Ad> adUnits = getAdUnits();
		placementIds = new ArrayList<>();
		for (Ad unit : adUnits) {
			placementIds.add(unit.getPlacementId());
		}
		// Uses the application context rather than the activity, and onError reuses the unit list
		// captured above.
		Vungle.init(placementIds, appId, activity.getApplicationContext(), new InitCallback() {
			@Override
			public void onSuccess() {
				// Consent is set only after a successful init, from
				// BellaDexManager.hasUserConsent().
				Vungle.updateConsentStatus(BellaDexManager.hasUserConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT);

			}

			public void onError(Throwable throwable) {
				throwable.printStackTrace();
				// No load can start without init, so every unit's load fails.
				for (Ad unit : adUnits) {
					onLoadFailedWithMessage(unit, throwable.getMessage());
				}
			}

			@Override
			public void onAutoCacheAdAvailable(String placementId) {
				// Only logged; an auto-cached placement is not passed to onAdLoaded, so readiness
				// shows up only through isCached.
				AdLog.logDebug("onAutoCacheAdAvaileble: " + placementId);
			}
		});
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
	public void showInterstitial(final Ad ad) {
		// Clearing here means a rewarded play still running when an interstitial starts will not
		// grant its reward at onAdEnd.
		rewardPending = false;
		// When the placement cannot play, nothing is called and no callback reports the outcome.
		if (Vungle.canPlayAd(ad.getPlacementId())) {
			Vungle.playAd(ad.getPlacementId(), new AdConfig(), new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    onInterstitialShown(ad);
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    // The end of a play is reported as exactly one of click or skip; completed is
                    // not used here.
                    if (isCTAClicked) {
                        onAdClicked(ad);
                    } else {
                        onAdSkipped(ad);
                    }
                }

                public void onError(String placementId, Throwable throwable) {
                    onShowFailed(ad, throwable.getMessage());
                }
			});
		}
	}

    @Override
    public boolean isCached(Ad ad) {
        return Vungle.isInitialized() && Vungle.canPlayAd(ad.getPlacementId());
    }

    @Override
	public void loadAd(final Ad ad) {
		// Before init finishes, the call does nothing and no failure is reported, so the unit must
		// be loaded again later.
		if (Vungle.isInitialized() && !isCached(ad)) {
			Vungle.loadAd(ad.getPlacementId(), new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    onAdLoaded(ad);
                }

                public void onError(String placementId, Throwable throwable) {
                    onLoadFailed(ad);
                }
			});
        }
	}

	@Override
	public boolean isLoading(Ad ad) {
		return false;
	}

    @Override
    protected Class<?> getSdkClass() {
        return Vungle.class;
    }

    /**
     * Plays without the canPlayAd check that showInterstitial makes.
     */
    @Override
    public void showAd(final Ad ad) {
        rewardPending = true;
        Vungle.setIncentivizedFields(null, null, null, null, null);
        Vungle.playAd(ad.getPlacementId(), new AdConfig(), new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                onInterstitialShown(ad);
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                // Click or skip is reported before the reward, and the reward needs both a
                // completed play and rewardPending; clearing it afterwards stops a second onAdEnd
                // from granting twice.
                if (isCTAClicked) {
                    onAdClicked(ad);
                } else {
                    onAdSkipped(ad);
                }
                if (completed && rewardPending) {
                    grantConfiguredReward();
                    rewardPending = false;
                }
            }

            public void onError(String placementId, Throwable throwable) {
                onShowFailed(ad, throwable.getMessage());
            }
        });
    }

    @Override
    public String getPlacementId(NetworkConfig config) {
        return null;
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public int getAdapterVersion() {
        return 2;
    }
}
