/*
 * Turns the server's zone config JSON into zone entries, each holding a zone id and its network
 * configs. Parsing also pushes the forChildren flag into BellaDexManager. buildAdapters then
 * creates one adapter per distinct network name and one AdSource per zone, and every source shares
 * the same adapter list. A JSON error stops parsing but keeps the zones read before it.
 */
package com.belladex.core;

import android.os.Build;
import android.util.Pair;

import com.belladex.source.AdSource;
import com.belladex.mediation.adapter.AdColonyAdapter;
import com.belladex.mediation.adapter.AdEventDispatcher;
import com.belladex.mediation.adapter.AdMobMediationAdapter;
import com.belladex.mediation.adapter.AdNetworkAdapter;
import com.belladex.mediation.adapter.AppLovinAdapter;
import com.belladex.mediation.adapter.ChartboostAdapter;
import com.belladex.mediation.adapter.InMobiAdapter;
import com.belladex.mediation.adapter.RevMobAdapter;
import com.belladex.mediation.adapter.VungleAdapter;
import com.belladex.sdk.BellaDexRewardedDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneConfigParser {
    private List<ZoneEntry> zones;

    public ZoneConfigParser(List<ZoneEntry> zones) {

        this.zones = zones;
    }

    /**
     * Any JSONException ends parsing and returns the zones collected so far. For example, a
     * missing "source" key yields an empty parser and leaves the child-directed flag untouched.
     */
    public static ZoneConfigParser parse(String jsonStr) {
        List<ZoneEntry> zones = new ArrayList<ZoneEntry>();

        try {
            JSONObject json = new JSONObject(jsonStr);

            int source = json.getInt("source");

            // An absent key means false, and the value overwrites whatever setChildDirected held
            // before, even if the zones later fail to parse.
            boolean forChildren = json.has("forChildren") ? json.getBoolean("forChildren") : false;

            BellaDexManager.setChildDirected(forChildren);

            JSONArray jsonZones = json.getJSONArray("zones");

            String handle = "networks";

            // A source of 0 reads networks from "networks"; any other value reads them from
            // "belladexNetworks".
            if (source == 0) {
                handle = "networks";
            } else {
                handle = "belladexNetworks";
            }

            int zoneCount = jsonZones.length();
            for (int i = 0; i < zoneCount; i++) {
                JSONObject jsonZone = jsonZones.getJSONObject(i);

                int zoneId = jsonZone.getInt("id");
                // A zone without the selected array throws, which stops the whole parse but keeps
                // the earlier zones.
                List<NetworkConfig> networks = parseNetworks(jsonZone, source, handle);

                ZoneEntry entry = new ZoneEntry();
                entry.zoneId = zoneId;
                entry.networks = networks;

                zones.add(entry);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ZoneConfigParser(zones);
    }

    /**
     * Requires name, appid, appkey and priority on every network; a missing field throws up to
     * parse. Entries keep their JSON order, and the source value is copied into each config.
     */
    private static List<NetworkConfig> parseNetworks(JSONObject jsonZone, int source,
                                                     String handle) throws JSONException {

        List<NetworkConfig> list = new ArrayList<NetworkConfig>();

        JSONArray networks = jsonZone.getJSONArray(handle);

        int networkCount = networks.length();

        for (int i = 0; i < networkCount; i++) {
            JSONObject network = networks.getJSONObject(i);

            String name = network.getString("name");
            String appId = network.getString("appid");
            String appKey = network.getString("appkey");
            int priority = network.getInt("priority");

            list.add(new NetworkConfig(name, appId, appKey, priority, source));
        }

        return list;
    }

    /**
     * Takes the first config seen for each network name, in zone then network order. For example,
     * if zone 1 lists admob with appid A and zone 2 lists admob with appid B, the adapter is built
     * from A. Each AdSource receives its zone's full network list, including names that produced
     * no adapter, together with the shared adapter list.
     */
    public Pair<List<AdNetworkAdapter>, List<AdSource>> buildAdapters(AdEventDispatcher dispatcher,
                                                                      BellaDexRewardedDelegate rewardedDelegate) {
        Map<String, NetworkConfig> networks = new HashMap<String, NetworkConfig>();
        List<AdSource> adSources = new ArrayList<AdSource>();

        for (ZoneEntry zoneEntry : this.zones) {
            for (NetworkConfig networkConfig : zoneEntry.networks) {
                if (!networks.containsKey(networkConfig.getName())) {
                    networks.put(networkConfig.getName(), networkConfig);
                }
            }
        }

        List<AdNetworkAdapter> adapters = new ArrayList<AdNetworkAdapter>();

        for (NetworkConfig config : networks.values()) {

            AdNetworkAdapter adapter = createAdapter(config, dispatcher, rewardedDelegate);

            // Leaves out unknown names, networks whose library failed to load, and combinations
            // rejected by isIncompatible.
            if (adapter != null && !isIncompatible(adapter)) {
                adapters.add(adapter);
                AdLog.logMessage("CREATED ADAPTER: " + config.getName());
            }
        }

        for (ZoneEntry zoneEntry : this.zones) {

            AdSource adSource = new AdSource(
                    zoneEntry.zoneId,
                    zoneEntry.networks,
                    dispatcher,
                    adapters
            );

            adSources.add(adSource);
        }

        return new Pair<List<AdNetworkAdapter>, List<AdSource>>(adapters, adSources);
    }

    /**
     * Rejects only InMobi under the Unity engine on API level 21 or higher.
     */
    private boolean isIncompatible(AdNetworkAdapter adapter) {
        return adapter.getNetworkName().equals("inmobi") &&
                BellaDexManager.getEngine().equals("unity") &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Names are matched exactly and case-sensitively, and an unrecognised name returns null.
     * NoClassDefFoundError is caught so that a network whose library is absent is logged to logcat
     * and skipped instead of crashing.
     */
    private AdNetworkAdapter createAdapter(NetworkConfig config, AdEventDispatcher dispatcher, BellaDexRewardedDelegate delegate) {
        AdNetworkAdapter adapter = null;

        String name = config.getName();
        try {

            if (name.equals("chartboost")) {
                // Chartboost needs both appid and appkey, AppLovin only appkey, AdMob neither; the
                // remaining networks take appid.
                adapter = new ChartboostAdapter(config, dispatcher, delegate, config.getAppId(), config.getAppKey());

            } else if (name.equals("admob")) {
                adapter = new AdMobMediationAdapter(config, dispatcher, delegate);

            } else if (name.equals("applovin")) {
                adapter = new AppLovinAdapter(config, dispatcher, delegate, config.getAppKey());

            } else if (name.equals("adcolony")) {
                adapter = new AdColonyAdapter(config, dispatcher, delegate, config.getAppId());

            } else if (name.equals("inmobi")) {
                adapter = new InMobiAdapter(config, dispatcher, delegate, config.getAppId());

            } else if (name.equals("vungle")) {
                adapter = new VungleAdapter(config, dispatcher, delegate, config.getAppId());

            } else if (name.equals("revmob")) {
                adapter = new RevMobAdapter(config, dispatcher, delegate, config.getAppId());
            }

        } catch (NoClassDefFoundError e) {
            AdLog.logDebug("Unable to load " + name + " adapter. " +
                    "Make sure you included the required libraries for this network.");
        }

        return adapter;
    }

    private static class ZoneEntry {
        public int zoneId;
        public List<NetworkConfig> networks;
    }
}
