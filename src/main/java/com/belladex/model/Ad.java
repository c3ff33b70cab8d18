package com.belladex.model;

import com.belladex.core.NetworkConfig;
import com.belladex.mediation.adapter.AdNetworkAdapter;
import com.belladex.source.AdSource;

/**
 * One zone's ad from one network: registered with that network's adapter under the zone id, with
 * the zone's placement for that network. It takes the rewarded path when its zone is rewarded.
 */
public class Ad {
    private final AdSource source;
    private final AdNetworkAdapter adapter;
    private final NetworkConfig config;
    private final Type type;

    /** The zone as an ad type: id = zone id; type 1 = interstitial, 2 = rewarded. */
    public static class Type {
        private final int id;
        private final boolean rewarded;

        Type(int id, boolean rewarded) {
            this.id = id;
            this.rewarded = rewarded;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return rewarded ? 2 : 1;
        }

        public boolean isRewarded() {
            return rewarded;
        }
    }

    public Ad(AdSource source, AdNetworkAdapter adapter, NetworkConfig config, boolean rewarded) {
        this.source = source;
        this.adapter = adapter;
        this.config = config;
        this.type = new Type(source.getZoneId(), rewarded);
    }

    public AdSource getSource() {
        return source;
    }

    public Type getFormat() {
        return type;
    }

    public Type getAdType() {
        return type;
    }

    /** The AdColony and AdMob adapters' name for the ad type. */
    public Type getPlacement() {
        return type;
    }

    public String getNetworkName() {
        return adapter.getNetworkName();
    }

    public String getPlacementId() {
        return config.getPlacementId();
    }

    /** The AdColony and AdMob adapters' name for the placement. */
    public String getUnitId() {
        return getPlacementId();
    }

    public int getPriority() {
        return config.getPriority();
    }

    public boolean isReady() {
        return type.rewarded ? adapter.isReadyOnUiThread(this) : adapter.isCachedOnUiThread(this);
    }

    public void load() {
        if (isReady()) return;
        if (type.rewarded) adapter.requestLoadOnUiThread(this); else adapter.loadOnUiThread(this);
    }

    public void show() {
        if (type.rewarded) adapter.showAd(this); else adapter.showInterstitial(this);
    }

    /** A load failed while a show waits for this zone: load again, and the load shows it. */
    public void retryShow() {
        load();
    }
}
