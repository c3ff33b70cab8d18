/*
 * Adapts Google Mobile Ads to the mediation layer. initialize goes through the configured units
 * and, depending on whether each placement is rewarded, creates one InterstitialAd per placement
 * or wires the shared rewarded video instance. Both paths forward load, open, click, close and
 * reward events to the base adapter. loadAd and requestLoad build an ad request with consent,
 * child-directed and test-device settings and mark the placement as loading; the listeners clear
 * that mark. isCached asks the SDK on the UI thread whether an ad is loaded, and isLoading
 * combines that answer with the loading flag. initialize has to run first, because the map and the
 * rewarded instance are filled there.
 */
package com.belladex.mediation.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.model.Ad;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AdMobMediationAdapter extends AdNetworkAdapter {

    /**
     * Maps placement id to its InterstitialAd; only non-rewarded placements get an entry, in
     * loadInterstitial.
     */
    Map<Integer, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * True after a load request is sent, and set back to false once the ad loads, fails or is
     * shown; isLoading reads it.
     */
    Map<Integer, Boolean> loadingStates = new HashMap<>();

    /**
     * One rewarded instance shared by every rewarded placement; showAd and isCached both go
     * through it.
     */
    private RewardedVideoAd rewardedAd;

    public AdMobMediationAdapter(final NetworkConfig network,
                                 final AdEventDispatcher dispatcher,
                                 final BellaDexRewardedDelegate delegate,
                                 final String... appIds) throws NoClassDefFoundError {
        super(network, dispatcher, delegate, appIds);
    }


    @Override
    public void initialize(final Activity activity) {
        //所有类型都创建
        for (final Ad item : getAdUnits()) {

            // The placement type decides the path, so a placement ends up either in
            // interstitialAds or served by rewardedAd, never both.
            if (!item.getPlacement().isRewarded()) {
                loadInterstitial(activity, item);
            } else {
                loadRewardedVideo(activity, item);
            }

        }
    }

    /**
     * 创建传统插屏
     */
    private void loadInterstitial(final Activity activity, final Ad item) {

        // One interstitial object per placement, kept and reused for every later load of that
        // placement.
        InterstitialAd ad = new InterstitialAd(activity);


        ad.setAdListener(new AdListener() {


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The flag is cleared before the event is dispatched, so isLoading already returns
                // false when handlers of the load event run.
                loadingStates.put(item.getPlacement().getId(), false);
                //加载成功
                AdMobMediationAdapter.this.onAdLoaded(item);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Turns the numeric code into a readable label before the failure is reported.
                String adErrorLog = describeError(errorCode);
                loadingStates.put(item.getPlacement().getId(), false);
                //加载失败
                onLoadFailedWithMessage(item, adErrorLog);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                onInterstitialShown(item);
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app from an open ad is reported to the base adapter as a click.
                super.onAdLeftApplication();
                //广告离开应用
                AdMobMediationAdapter.this.onAdClicked(item);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //广告关闭
                onAdSkipped(item);
            }
        });

        //ID
        ad.setAdUnitId(item.getUnitId());

        // No request is sent here; loading starts only when loadAd is called for this placement.
        interstitialAds.put(item.getPlacement().getId(), ad);
        loadingStates.put(item.getPlacement().getId(), false);
    }

    /**
     * 初始化激励视频
     */
    private void loadRewardedVideo(final Activity activity, final Ad item) {
        // Runs once per rewarded unit. Each run reassigns the field and sets a new listener, so
        // callbacks carry the item captured by the last call.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                //加载成功
                loadingStates.put(item.getPlacement().getId(), false);
                onAdLoaded(item);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                //广告展示
                onInterstitialShown(item);
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                //广告被关闭
                onAdSkipped(item);
            }

            // The reward amount comes from the SDK's reward item, not from the placement config.
            @Override
            public void onRewarded(RewardItem reward) {
                //广告奖励
                grantReward(reward.getAmount());
            }
            // Indicates the user has left the application.
            @Override
            public void onRewardedVideoAdLeftApplication() {
                //广告离开应用
                onAdClicked(item);
            }

            // Indicates that the ad failed to load.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The one shared instance failed, so no rewarded placement is loading any more.
                for (Ad each : getAdUnits()) {
                    if (each.getPlacement().isRewarded()) loadingStates.put(each.getPlacement().getId(), false);
                }
                //加载失败
                onLoadFailedWithCode(item, errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        loadingStates.put(item.getPlacement().getId(), false);
    }

    protected String describeError(final int errorCode) {
        // Maps the known request error codes to labels; any other code is returned as its number
        // in text form.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "INTERNAL ERROR";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "INVALID REQUEST";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "NETWORK ERROR";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "NO FILL";
            default:
                return errorCode + "";
        }
    }

    @Override
    public void loadAd(Ad item) {
        // Does nothing while a loaded ad is waiting, so an ad that has not been shown is not
        // replaced.
        if (isCached(item)) {
            return;
        }
        final AdRequest.Builder requestBuilder = new AdRequest.Builder();

        // Without the user's consent, the "npa" extra is added to the request.
        if (!BellaDexManager.hasUserConsent()) {
            final Bundle bundle = new Bundle();
            // The "npa" value of "1" asks for non-personalized ads for this request.
            bundle.putString("npa", "1");
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }

        // The child-directed flag is set on every request, whether it is true or false.
        requestBuilder.tagForChildDirectedTreatment(
                BellaDexManager.isChildDirected());

        // Test device ids are added only in test mode.
        if (BellaDexManager.isTestMode()) {
            for (String testDeviceId : BellaDexManager.getTestDeviceIds()) {
                requestBuilder.addTestDevice(testDeviceId);
            }
        }

        final AdRequest request = requestBuilder.build();
        // Uses the InterstitialAd created for this placement in initialize; the request is sent
        // before the loading mark is set.
        interstitialAds.get(item.getPlacement().getId()).loadAd(request);
        loadingStates.put(item.getPlacement().getId(), true);
    }

    @Override
    public void requestLoad(Ad item) {
        if (isCached(item)) {
            return;
        }
        // The rewarded request is skipped when there is no instance, or when the shared instance
        // already holds a loaded ad for any rewarded placement.
        if (rewardedAd != null && !rewardedAd.isLoaded()) {
            final AdRequest.Builder requestBuilder = new AdRequest.Builder();

            if (!BellaDexManager.hasUserConsent()) {
                final Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            }

            requestBuilder.tagForChildDirectedTreatment(
                    BellaDexManager.isChildDirected());

            if (BellaDexManager.isTestMode()) {
                for (String testDeviceId : BellaDexManager.getTestDeviceIds()) {
                    requestBuilder.addTestDevice(testDeviceId);
                }
            }

            final AdRequest request = requestBuilder.build();

            // The unit id chooses the ad unit; the request carries the same consent,
            // child-directed and test settings as in loadAd.
            rewardedAd.loadAd(item.getUnitId(), request);
            loadingStates.put(item.getPlacement().getId(), true);
        }
    }

    @Override
    public void showInterstitial(Ad item) {
        interstitialAds.get(item.getPlacement().getId()).show();
        // Clearing the flag after show keeps isLoading false until the next loadAd.
        loadingStates.put(item.getPlacement().getId(), false);
    }

    @Override
    public void showAd(Ad item) {
        // Nothing is shown when no rewarded ad is loaded; item is not used, because one instance
        // serves every rewarded placement.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }


    @Override
    public boolean isCached(final Ad item) {
        // isLoaded is wrapped in a task so it can be run on the UI thread.
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                InterstitialAd ad = interstitialAds.get(item.getPlacement().getId());
                // Rewarded placements check the shared instance, other placements check their own
                // interstitial, and a placement with neither reports false.
                if (rewardedAd != null && item.getPlacement().isRewarded()) {
                    return rewardedAd.isLoaded();
                } else if (ad != null) {
                    return ad.isLoaded();
                }
                return false;
            }
        });

        //Check isLoaded() on the UI thread and wait for the result
        BellaDexManager.getActivity().runOnUiThread(task);

        try {
            // If the caller is already on the UI thread, runOnUiThread runs the task at once; from
            // any other thread, get blocks until the UI thread has run it.
            return task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // An interrupted or failed check is reported as not cached.
        return false;

    }

    @Override
    public boolean isLoading(Ad item) {
        // For example, right after loadAd the flag is true and isCached is false, so this returns
        // true; once the ad loads, isCached turns true and this returns false.
        return !isCached(item) && loadingStates.get(item.getPlacement().getId());
    }

    @Override
    protected Class<?> getSdkClass() {
        return InterstitialAd.class;
    }


    @Override
    public String getPlacementId(final NetworkConfig network) {
        return network.getPlacementId();
    }


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public int getAdapterVersion() {
        return 1;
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
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
