/*
 * Bridges one ad network's SDK to the mediation layer. It holds the network's config, the event
 * dispatcher and the reward delegate, and keeps a registry of ad units. Subclasses make the SDK
 * calls for loading, showing, cache checks and activity lifecycle, and report results through the
 * protected callbacks here, which notify the dispatcher and log. By default the rewarded path
 * (requestLoad, showAd, isReadyToShow) reuses the interstitial path (loadAd, showInterstitial,
 * isCached) unless a subclass overrides it. Units must be registered before a subclass's
 * initialize reads getAdUnits, because that is where per-unit SDK state is built.
 */
package com.belladex.mediation.adapter;

import android.app.Activity;

import com.belladex.model.Ad;
import com.belladex.core.AdLog;
import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.sdk.BellaDexRewardedDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class AdNetworkAdapter {
    private NetworkConfig networkInfo;
    private AdEventDispatcher listener;
    private BellaDexRewardedDelegate rewardDelegate;
    private String[] networkIds;
    private Runnable timeoutCallback;
    /**
     * Keyed by the id given to registerAdUnit, while getAdUnitById compares each unit's ad type id
     * instead, so the two ids need not agree.
     */
    private Map<Integer, Ad> adUnitsById;
    private int loadAttempts;

    /**
     * logLoaded runs before any field is set and before the subclass's own fields are initialized,
     * so getSdkClass must not read instance state. If the network's SDK is not on the classpath,
     * resolving its class there raises NoClassDefFoundError, which the constructor passes on to
     * the caller.
     */
    public AdNetworkAdapter(NetworkConfig info, AdEventDispatcher listener, BellaDexRewardedDelegate rewardedDelegate, String... networkIds) throws NoClassDefFoundError {
        logLoaded();

        adUnitsById = new HashMap<>();
        this.networkInfo = info;
        this.listener = listener;
        this.rewardDelegate = rewardedDelegate;
        this.networkIds = networkIds;
    }

    private void logLoaded() {
        AdLog.logMessage("Loaded adapter for " + getSdkClass());
    }

    protected abstract Class<?> getSdkClass();

    public abstract void initialize(Activity activity);

    /**
     * Default for networks without a separate rewarded track: a rewarded ad is ready when an
     * interstitial is cached.
     */
    public boolean isReadyToShow(Ad adUnit) {
        return isCached(adUnit);
    }

    /**
     * Default mirrors isLoading; adapters with a separate rewarded load flag override it.
     */
    public boolean isCaching(Ad adUnit) {
        return isLoading(adUnit);
    }

    public abstract void loadAd(Ad adUnit);

    public abstract boolean isLoading(Ad adUnit);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * The only lifecycle hook with an empty default, so subclasses need not implement it.
     */
    public void onRestart(Activity activity) {
    }

    public int getSource() {
        return networkInfo.getSource();
    }

    /** Whether any of its zones has an ad ready, on the path of the zone's kind. */
    public boolean isAdReady() {
        for (Ad ad : getAdUnits()) {
            if (ad.getAdType().isRewarded() ? isReadyToShow(ad) : isCached(ad)) return true;
        }
        return false;
    }

    public int getPriority() {
        return networkInfo.getPriority();
    }

    public abstract boolean handleBackPressed();

    public String[] getNetworkIds() {
        return networkIds;
    }

    public final String getNetworkName() {
        return networkInfo.getName();
    }

    public abstract String getPlacementId(NetworkConfig info);

    protected void onInterstitialShown(Ad adUnit) {
        listener.reportAdShown(adUnit);
        AdLog.logDebug("Show interstitial from " + getNetworkName());
    }

    protected void onShowFailed(Ad adUnit, String msg) {
        AdLog.logDebug("Failed to show ad " + getNetworkName() + "\n" + msg);
    }

    protected void onAdLoaded(Ad adUnit) {
        // The attempt counter is reset on success, before the dispatcher is told.
        loadAttempts = 0;
        listener.onAdLoaded(adUnit);
        AdLog.logDebug("Ad loaded successfully from " + getNetworkName());
    }

    /**
     * All three failure variants go through clearTimeout first, so the dispatcher hears about the
     * unit before the log line is written.
     */
    protected void onLoadFailedWithCode(Ad adUnit, int errorCode) {
        clearTimeout(adUnit);
        AdLog.logDebug("Ad failed to load from " + getNetworkName() + " Error code: " + errorCode);
    }

    protected void onLoadFailed(Ad adUnit) {
        clearTimeout(adUnit);
        AdLog.logDebug("Ad failed to load from " + getNetworkName());
    }

    protected void onLoadFailedWithMessage(Ad adUnit, String errorMsg) {
        clearTimeout(adUnit);
        AdLog.logDebug("Ad failed to load from " + getNetworkName() + " Error message: " + errorMsg);
    }

    // Shared failure path: runs the pending callback, if any, and notifies the listener.
    private void clearTimeout(Ad unit) {
        if (timeoutCallback != null) timeoutCallback.run();

        // The dispatcher is told through onAdReady, passing the unit that failed.
        listener.onAdReady(unit);
    }

    protected void onAdClicked(Ad adUnit) {
        listener.reportAdClicked(adUnit);
        AdLog.logDebug("Ad clicked " + getNetworkName());
        // After a click, and likewise after a close in onAdSkipped, the manager refreshes its
        // sources.
        BellaDexManager.refreshSources();
    }

    protected void onAdSkipped(Ad adUnit) {
        listener.reportAdSkipped(adUnit);
        AdLog.logDebug("Ad skipped " + getNetworkName());
        BellaDexManager.refreshSources();
    }

    public abstract boolean isCached(Ad adUnit);

    /**
     * Runs isCached on the UI thread and blocks the caller until it has run. Called from the UI
     * thread itself, runOnUiThread executes the task at once, so get returns without waiting. If
     * the wait is interrupted or isCached throws, the exception is printed and the result is
     * false.
     */
    public boolean isCachedOnUiThread(final Ad adUnit) {
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return isCached(adUnit);
            }
        });

        BellaDexManager.getActivity().runOnUiThread(futureTask);

        try {
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same pattern as isCachedOnUiThread, for isReadyToShow.
     */
    public boolean isReadyOnUiThread(final Ad adUnit) {
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return isReadyToShow(adUnit);
            }
        });

        BellaDexManager.getActivity().runOnUiThread(futureTask);

        try {
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Posts requestLoad to the UI thread and returns at once. The FutureTask is never read, so an
     * exception thrown by the load stays inside it and does not reach the caller.
     */
    public void requestLoadOnUiThread(final Ad adUnit) {
        FutureTask<Void> futureTask = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                requestLoad(adUnit);

                return null;
            }
        });

        BellaDexManager.getActivity().runOnUiThread(futureTask);
    }

    /**
     * Same fire-and-forget pattern for loadAd.
     */
    public void loadOnUiThread(final Ad adUnit) {
        FutureTask<Void> futureTask = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                loadAd(adUnit);

                return null;
            }
        });

        BellaDexManager.getActivity().runOnUiThread(futureTask);
    }

    protected void grantReward(int amount) {
        rewardDelegate.onRewardEarned(amount);
    }

    /**
     * Takes the amount from global settings, for SDK callbacks that carry no amount.
     */
    protected void grantConfiguredReward() {
        grantReward(BellaDexManager.getSettings().getRewardAmount());
    }

    public void requestLoad(Ad adUnit) {
        loadAd(adUnit);
    }

    public void registerAdUnit(int id, Ad unit) {
        adUnitsById.put(id, unit);
    }

    protected List<Ad> getAdUnits() {
        // Returns a copy, so callers can iterate while units are being registered. The order
        // follows the HashMap, not the order of registration.
        return new ArrayList<>(adUnitsById.values());
    }

    /**
     * Scans every unit for a matching ad type id. For example, registerAdUnit(5, unit) where the
     * unit's type id is 2 is found by getAdUnitById(2), not by getAdUnitById(5). Returns null when
     * nothing matches.
     */
    public Ad getAdUnitById(int id) {
        for (Ad ad : getAdUnits()) {
            if (ad.getAdType().getId() == id) return ad;
        }

        return null;
    }

    /**
     * Default show path for rewarded ads falls back to the interstitial.
     */
    public void showAd(Ad adUnit) {
        showInterstitial(adUnit);
    }

    public abstract void showInterstitial(Ad adUnit);

    public abstract int getAdapterVersion();
}
