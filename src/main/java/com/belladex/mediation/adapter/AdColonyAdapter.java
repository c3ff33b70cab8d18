/*
 * Adapts AdColony ads to the mediation layer. initialize maps each configured ad unit to an
 * AdColony zone and configures the SDK with the user id and GDPR data. It also builds two request
 * listeners: one for plain interstitials, and one for requests made with the confirmation and
 * results dialogs. Filled ads are kept per zone id in plainAds or dialogAds, and readyStates,
 * keyed by placement id, records whether a usable ad is waiting. loadAd and requestLoad send
 * requests whose results land in those listeners; showInterstitial and showAd take the stored ad,
 * clear its ready flag and show it. initialize has to run before any load, show or isCached call,
 * because the listeners and ready flags are created there.
 */
package com.belladex.mediation.adapter;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.model.Ad;
import com.belladex.sdk.BellaDexRewardedDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColonyAdapter extends AdNetworkAdapter {

    //平台定义为插屏,非激励型广告,在AdColony中是 传统插屏与激励插屏
    // The filled ads, keyed by AdColony zone id.
    private Map<String, AdColonyInterstitial> plainAds = new HashMap<>(), dialogAds = new HashMap<>();
    /**
     * Built once in initialize and reused for every request of their kind, so each fill lands in
     * the map that matches the listener.
     */
    private AdColonyInterstitialListener plainListener, dialogListener;

    private volatile Ad shownItem;

    private List<String> zoneIds;
    /**
     * Maps placement id to a ready flag. Each unit starts at false in initialize, becomes true on
     * a fill that has not expired, and goes back to false on failure, expiry or show.
     */
    private Map<Integer, Boolean> readyStates = new HashMap<>();

    public AdColonyAdapter(final NetworkConfig network,
                           final AdEventDispatcher dispatcher,
                           final BellaDexRewardedDelegate delegate,
                           final String... appIds) {
        super(network, dispatcher, delegate, appIds);
    }

    @Override
    public void initialize(final Activity activity) {
        //初始化操作

        //所有配置的插屏单元
        final Collection<Ad> items = getAdUnits();

        //初始化准备状态
        for (Ad item : items) {
            // Seeding false here gives isCached a value for each configured placement before any
            // request has returned.
            readyStates.put(item.getPlacement().getId(), false);
        }

        List<Ad> entries = new ArrayList<>(items);
        Collections.reverse(entries);

        //AdColony应用id
        String appId = getNetworkIds()[0];

        //AdColony所有区域id
        zoneIds = new ArrayList<>();
        // Every unit id goes into the configure call, so the SDK knows each zone the adapter may
        // later request.
        for (Ad item : items) {
            zoneIds.add(item.getUnitId());
        }

        // The options carry the user id from the settings and the manager's GDPR-required flag,
        // together with the consent string read just below.
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        appOptions.setUserID(BellaDexManager.getSettings().getUserId());
        // Reads the stored IAB consent string from the default shared preferences, or an empty
        // string when none is saved.
        appOptions.setGDPRConsentString(PreferenceManager.getDefaultSharedPreferences(activity).
                getString("IABConsent_ConsentString", ""));
        appOptions.setGDPRRequired(BellaDexManager.isGdprRequired());

        //设置AdColony
        AdColony.configure(activity, appOptions, appId, zoneIds.toArray(new String[zoneIds.size()]));


        //非插屏类型,即传统插屏
        plainListener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // The ad is stored even when it has expired, and it replaces any earlier ad for
                // the same zone.
                plainAds.put(ad.getZoneID(), ad);
                Ad entityDefine = null;
                // The loop does not stop at the first match, so if two units share a zone id, the
                // last one in the collection is chosen.
                for (Ad item : items) {
                    if (ad.getZoneID().equals(item.getUnitId())) {
                        entityDefine = item;
                    }
                }
                // Only a live ad counts as loaded; an expired fill is reported as a load failure
                // and leaves the flag false.
                if (!ad.isExpired() && entityDefine != null) {
                    //触发加载完成事件
                    onAdLoaded(entityDefine);
                    //改变广告已准备的状态
                    readyStates.put(entityDefine.getPlacement().getId(), true);
                } else if (entityDefine != null) {
                    onLoadFailed(entityDefine);
                    readyStates.put(entityDefine.getPlacement().getId(), false);

                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // The unfilled zone is matched back to its unit in the same way; a zone with no
                // matching unit is ignored.
                Ad entityDefine = null;
                for (Ad item : items) {
                    if (zone.getZoneID().equals(item.getUnitId())) {
                        entityDefine = item;
                    }
                }

                if (entityDefine != null) {
                    onLoadFailed(entityDefine);
                    readyStates.put(entityDefine.getPlacement().getId(), false);
                }
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                // findItemForAd returns null when no unit uses this zone, and that null is passed
                // on unchanged.
                Ad adEntityDefine = findItemForAd(ad);
                //触发广告展示事件
                onInterstitialShown(adEntityDefine);
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                // A close is reported as a skip whether or not the ad ran to the end; rewards
                // arrive separately through the reward listener.
                Ad adEntityDefine = findItemForAd(ad);
                //触发广告被关闭事件
                onAdSkipped(adEntityDefine);
            }
        };

        //激励插屏类型
        dialogListener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Same handling as the plain listener, except the ad goes into dialogAds, which
                // showAd reads.
                dialogAds.put(ad.getZoneID(), ad);
                Ad entityDefine = null;
                for (Ad item : items) {
                    if (ad.getZoneID().equals(item.getUnitId())) {
                        entityDefine = item;
                    }
                }
                if (!ad.isExpired() && entityDefine != null) {
                    //触发加载完成事件
                    onAdLoaded(entityDefine);
                    //改变广告已准备的状态
                    readyStates.put(entityDefine.getPlacement().getId(), true);
                } else if (entityDefine != null) {
                    onLoadFailed(entityDefine);
                    readyStates.put(entityDefine.getPlacement().getId(), false);
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Ad entityDefine = null;
                for (Ad item : items) {
                    if (zone.getZoneID().equals(item.getUnitId())) {
                        entityDefine = item;
                    }
                }

                if (entityDefine != null) {
                    onLoadFailed(entityDefine);
                    readyStates.put(entityDefine.getPlacement().getId(), false);
                }
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                //触发广告展示事件
                onInterstitialShown(findItemForAd(ad));
            }


            @Override
            public void onClosed(AdColonyInterstitial ad) {
                //触发广告被关闭事件
                onAdSkipped(findItemForAd(ad));
            }
        };

        //激励回调奖励逻辑
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                // One reward listener serves the whole SDK, so a reward is not tied to a
                // particular unit; only successful rewards pass their amount on.
                if (reward.success()) {
                    grantReward(reward.getRewardAmount());
                }
            }
        });
    }

    /**
     * 实体定义匹配
     */
    public Ad findItemForAd(AdColonyInterstitial ad) {
        // Linear scan of getAdUnits that returns the last unit whose unit id equals the ad's zone
        // id, or null if there is none.
        Ad entityDefine = null;
        for (Ad item : getAdUnits()) {
            if (ad.getZoneID().equals(item.getUnitId())) {
                entityDefine = item;
            }
        }
        return entityDefine;
    }

    @Override
    public void loadAd(Ad item) {
        // No new request is sent while a ready ad is already held for this placement.
        if (isCached(item)) {
            return;
        }
        // The request goes through plainListener, so its fill ends up in plainAds, where
        // showInterstitial looks.
        AdColony.requestInterstitial(item.getUnitId(), plainListener);

    }

    @Override
    public void requestLoad(Ad item) {
        if (isCached(item)) {
            return;
        }
        // Requests of this kind turn on both dialogs; their fill reaches dialogAds through
        // dialogListener.
        AdColonyAdOptions options = new AdColonyAdOptions()
                .enableConfirmationDialog(true)
                .enableResultsDialog(true);


        AdColony.requestInterstitial(item.getUnitId(), dialogListener, options);
    }

    @Override
    public void showInterstitial(Ad item) {
        shownItem = item;
        // The flag is cleared before showing, so isCached reports false as soon as the held ad has
        // been used.
        readyStates.put(item.getPlacement().getId(), false);
        plainAds.get(item.getUnitId()).show();
    }


    @Override
    public boolean isCached(Ad item) {
        // Reads the flag seeded in initialize and updated by the listeners and the show methods.
        return readyStates.get(item.getPlacement().getId());
    }


    @Override
    protected Class<?> getSdkClass() {
        return AdColony.class;
    }


    @Override
    public String getPlacementId(NetworkConfig network) {
        return network.getPlacementId();
    }


    @Override
    public void showAd(Ad item) {
        shownItem = item;
        readyStates.put(item.getPlacement().getId(), false);
        dialogAds.get(item.getUnitId()).show();
    }


    @Override
    public boolean isLoading(Ad item) {
        // Always reports not loading, since in-flight requests are not tracked here.
        return false;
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
