/*
 * Holds prepared ad models for each ad unit, keyed by ad id, in a process-wide singleton. Loaders
 * store models through the put methods, the has methods report whether an id is cached, and takeAd
 * hands a model out once by removing it. The interstitial and native units also keep a backup map
 * that takeAd uses when the primary entry is missing.
 */
package rm.com.android.sdk.cache;

import java.util.HashMap;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.core.model.AdModel;
import rm.com.android.sdk.core.model.BannerModel;
import rm.com.android.sdk.core.model.BaseAdModel;
import rm.com.android.sdk.core.model.FullscreenModel;
import rm.com.android.sdk.core.model.LinkModel;
import rm.com.android.sdk.core.model.NativeModel;
import rm.com.android.sdk.core.model.RewardedVideoModel;

public class AdCache {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile AdCache instance;

    /**
     * The maps are static but are created in the private constructor, so they are null until
     * getInstance has run once.
     */
    private static HashMap<String, NativeModel> nativeAds;
    private static HashMap<String, NativeModel> nativeBackups;
    private static HashMap<String, BannerModel> bannerAds;
    private static HashMap<String, FullscreenModel> interstitialAds;
    private static HashMap<String, AdModel> interstitialBackups;
    private static HashMap<String, LinkModel> linkAds;
    private static HashMap<String, RewardedVideoModel> rewardedVideoAds;


    private AdCache() {
        bannerAds = new HashMap<>();
        interstitialAds = new HashMap<>();
        nativeAds = new HashMap<>();
        nativeBackups = new HashMap<>();
        linkAds = new HashMap<>();
        interstitialBackups = new HashMap<>();
        rewardedVideoAds = new HashMap<>();
    }

    /**
     * Only the first call builds the instance; the re-check inside synchronized stops two threads
     * that both saw null from each creating one.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    /**
     * Example for INTERSTITIAL with id a in both maps: the first call returns and removes the
     * primary entry, the second returns and removes the backup, and the third returns null.
     */
    public BaseAdModel takeAd(Rm.AdUnit type, String adId) {
        BaseAdModel ad;
        HashMap<String, ?> map;
        switch (type) {

            case BANNER:
                ad = bannerAds.get(adId);
                map = bannerAds;
                break;
            case INTERSTITIAL:
                ad = interstitialAds.get(adId);
                // falls back to the backup entry, which is removed as it is taken
                if (ad == null) {
                    ad = interstitialBackups.get(adId);
                    interstitialBackups.remove(adId);
                }
                map = interstitialAds;
                break;
            case LINK:
                ad = linkAds.get(adId);
                map = linkAds;
                break;
            case NATIVE:
                ad = nativeAds.get(adId);
                // falls back to the backup entry, which is removed as it is taken
                if (ad == null) {
                    ad = nativeBackups.get(adId);
                    nativeBackups.remove(adId);
                }
                map = nativeAds;
                break;
            case REWARDED_VIDEO:
                ad = rewardedVideoAds.get(adId);
                map = rewardedVideoAds;
                break;
            // Any other ad unit is not cached here and gets null.
            default:
                return null;
        }
        // Removing from the primary map makes each cached model a single-use handout; removing a
        // missing id does nothing.
        map.remove(adId);
        return ad;
    }


    /**
     * put replaces any model already stored under the same id.
     */
    public void putBannerAd(String adId, BannerModel model) {
        bannerAds.put(adId, model);
    }

    public void putInterstitialAd(String adId, FullscreenModel model) {
        interstitialAds.put(adId, model);
    }

    public void putLinkAd(String adId, LinkModel model) {
        linkAds.put(adId, model);
    }

    public void putNativeAd(String adId, NativeModel model) {
        nativeAds.put(adId, model);
    }

    public void putRewardedVideoAd(String adId, RewardedVideoModel model) {
        rewardedVideoAds.put(adId, model);
    }


    public void putInterstitialBackup(String adId, AdModel model) {
        interstitialBackups.put(adId, model);
    }

    /**
     * Uses containsKey, so an id stored with a null model still counts as present.
     */
    public boolean hasBannerAd(String adId) {
        return bannerAds.containsKey(adId);
    }


    public void putNativeBackup(String adId, NativeModel model) {
        nativeBackups.put(adId, model);
    }

    public boolean hasNativeAd(String adId) {
        return nativeAds.containsKey(adId);
    }

    public boolean hasNativeBackup(String adId) {
        return nativeBackups.containsKey(adId);
    }

    public boolean hasLinkAd(String adId) {
        return linkAds.containsKey(adId);
    }

    public boolean hasInterstitialAd(String adId) {
        return interstitialAds.containsKey(adId);
    }

    public boolean hasInterstitialBackup(String adId) {
        return interstitialBackups.containsKey(adId);
    }

    public boolean hasRewardedVideoAd(String adId) {
        return rewardedVideoAds.containsKey(adId);
    }
}
