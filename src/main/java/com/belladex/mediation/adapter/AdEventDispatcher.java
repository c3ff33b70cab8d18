package com.belladex.mediation.adapter;

import com.belladex.model.Ad;
import com.belladex.source.AdSource;
import com.belladex.core.AdLog;
import com.belladex.core.BellaDexManager;
import com.belladex.network.AdActionTracker;
import com.belladex.sdk.BellaDexDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Turns adapter callbacks into tracking requests and delegate calls. It also holds at most one
 * pending show, which waits for that zone's ad to load.
 */
public class AdEventDispatcher {

	private BellaDexDelegate delegate;
	/**
	 * Maps a zone id to whether onAdCached was already reported. False or absent means the next
	 * load reports it again.
	 */
	private Map<Integer, Boolean> cachedAds = new HashMap<>();
	private volatile boolean awaitingShow = false;
	private int pendingZoneId;
	private volatile Object lock = new Object();

	public AdEventDispatcher(BellaDexDelegate delegate) {
		this.delegate = delegate;
	}

	private void trackAction(int actionType, int zoneId, int adType, String network) {
		new AdActionTracker(BellaDexManager.getAppKey(), zoneId, BellaDexManager.getCurrentSourceId(), actionType, adType, BellaDexManager.getDeviceId(), network).send();
	}

	private void trackEvent(int actionType, Ad ad) {
		int zoneId = ad.getSource().getZoneId();
		int adType = ad.getFormat().getType();
		String network = ad.getNetworkName();
		trackAction(actionType, zoneId, adType, network);
	}

	public void requestShow(int zoneId, int adType, String network) {
		AdLog.logMessage("AD SHOW REQUEST");
		trackAction(AdActionTracker.ACTION_REQUEST_TO_SHOW, zoneId, adType, network);
	}

	public synchronized void onAdLoaded(final Ad ad) {
		AdLog.logMessage("TRACK AD LOADED");
		trackEvent(AdActionTracker.ACTION_TYPE_LOADED, ad);
		// The pending-show check and reset run under lock so they cannot interleave with the
		// timeout task, which clears the same state.
		synchronized (lock) {
			// A show was requested for this zone before the ad was available
			if (awaitingShow && ad.getSource().getZoneId() == pendingZoneId) {
				awaitingShow = false;
				ad.show();
			}
		}
		notifyCached(ad.getSource());
	}

	/**
	 * Reports a zone to the delegate once, and again only after recacheAd resets its flag.
	 */
	private synchronized void notifyCached(AdSource source) {
		if (!cachedAds.containsKey(source.getZoneId()) || !cachedAds.get(source.getZoneId())) {
			delegate.onAdCached(source.getZoneId());
			cachedAds.put(source.getZoneId(), true);
		}
	}

	/**
	 * Runs after a skip or click so the zone's next availability is reported. It reports at once
	 * if the manager still has the source.
	 */
	private synchronized void recacheAd(AdSource source) {
		cachedAds.put(source.getZoneId(), false);
		if (BellaDexManager.isSourceAvailable(source.getZoneId())) {
			notifyCached(source);
		}
	}

	public void onAdReady(final Ad ad) {
		trackEvent(AdActionTracker.ACTION_TYPE_READY, ad);
		// The retry fires 1200 ms later, and only if the same zone is still awaited at that
		// moment.
		if (awaitingShow) {
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					int zoneId = ad.getSource().getZoneId();
					if (awaitingShow && zoneId == pendingZoneId) {
						ad.retryShow();
					}
				}
			}, 1200);
		}
	}

	public void reportAdShown(final Ad ad) {
		trackEvent(AdActionTracker.ACTION_TYPE_SHOWN, ad);
		delegate.onAdShown(ad.getSource().getZoneId());
	}

	public void reportAdSkipped(final Ad ad) {
		trackEvent(AdActionTracker.ACTION_TYPE_SKIPPED, ad);
		delegate.onAdSkipped(ad.getSource().getZoneId());
		BellaDexManager.fetchNextSource(BellaDexManager.getActivity());
		recacheAd(ad.getSource());
	}

	public void reportAdClicked(final Ad ad) {
		trackEvent(AdActionTracker.ACTION_TYPE_CLICKED, ad);
		delegate.onAdClicked(ad.getSource().getZoneId());
		BellaDexManager.fetchNextSource(BellaDexManager.getActivity());
		recacheAd(ad.getSource());
	}

	/**
	 * Marks zoneId as awaited. A later call replaces the earlier zone, and the earlier call's timer
	 * then leaves the wait alone.
	 */
	public void onAdShowFailed(final int zoneId, int adType, String adNetwork) {
		trackAction(AdActionTracker.ACTION_TYPE_SHOW_FAILED, zoneId, adType, adNetwork);
		// If the ad loads within 6000 ms, onAdLoaded shows it. Otherwise the timer reports
		// onAdFailToShow and sets pendingZoneId to -1, if zoneId is still the awaited one. Each call
		// starts a new Timer thread.
		awaitingShow = true;
		pendingZoneId = zoneId;
		// Give up waiting for an ad after six seconds
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (lock) {
					if (awaitingShow && pendingZoneId == zoneId) {
						delegate.onAdFailToShow(zoneId);
						awaitingShow = false;
						pendingZoneId = -1;
					}
				}
			}
		}, 6000);
		BellaDexManager.refreshSources();
	}

	public void trackAdError(int sourceId, int zoneId, String errorMsg) {
		// The tracker has no message field, so the message goes out in the network's place.
		new AdActionTracker(BellaDexManager.getAppKey(), zoneId, sourceId, AdActionTracker.ACTION_TYPE_ERROR, 0, BellaDexManager.getDeviceId(), errorMsg).send();
	}

	public void setDelegate(BellaDexDelegate delegate) {
		this.delegate = delegate;
	}
}
