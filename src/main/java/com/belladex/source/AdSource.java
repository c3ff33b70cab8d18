package com.belladex.source;

import com.belladex.core.BellaDexManager;
import com.belladex.core.NetworkConfig;
import com.belladex.mediation.adapter.AdEventDispatcher;
import com.belladex.mediation.adapter.AdNetworkAdapter;
import com.belladex.model.Ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A zone: one Ad per network of the zone that has an adapter, in priority order (1 first). The
 * config names no ad kind, so a zone with an even id is rewarded and one with an odd id is an
 * interstitial.
 */
public class AdSource {
    /** Adapters already initialised: the first load of any zone comes after every zone registered its units. */
    private static final Set<AdNetworkAdapter> initialized = Collections.newSetFromMap(new WeakHashMap<>());

    private final int zoneId;
    private final List<Ad> ads = new ArrayList<>();
    private final List<AdNetworkAdapter> adapters = new ArrayList<>();

    public AdSource(int zoneId, List<NetworkConfig> networks, AdEventDispatcher dispatcher, List<AdNetworkAdapter> adapters) {
        this.zoneId = zoneId;
        for (NetworkConfig config : networks) {
            for (AdNetworkAdapter adapter : adapters) {
                if (adapter.getNetworkName().equals(config.getName())) {
                    Ad ad = new Ad(this, adapter, config, zoneId % 2 == 0);
                    adapter.registerAdUnit(zoneId, ad);
                    ads.add(ad);
                    this.adapters.add(adapter);
                }
            }
        }
        Collections.sort(ads, Comparator.comparingInt(Ad::getPriority));
    }

    public int getZoneId() {
        return zoneId;
    }

    public void load() {
        for (AdNetworkAdapter adapter : adapters) {
            if (initialized.add(adapter)) adapter.initialize(BellaDexManager.getActivity());
        }
        for (Ad ad : ads) {
            ad.load();
        }
    }

    public boolean isAvailable() {
        for (Ad ad : ads) {
            if (ad.isReady()) return true;
        }
        return false;
    }

    /** Shows the first ready ad by priority; false when none is ready. */
    public boolean show() {
        for (Ad ad : ads) {
            if (ad.isReady()) {
                ad.show();
                return true;
            }
        }
        return false;
    }
}
