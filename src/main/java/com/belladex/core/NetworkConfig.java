package com.belladex.core;

/**
 * One network entry of a zone in the config: {name, appid, appkey, priority}, with the config's
 * source. The appkey is the zone's placement (unit, zone or placement id) for the networks that
 * start with the appid alone.
 */
public class NetworkConfig {
    private final String name;
    private final String appId;
    private final String appKey;
    private final int priority;
    private final int source;

    public NetworkConfig(String name, String appId, String appKey, int priority, int source) {
        this.name = name;
        this.appId = appId;
        this.appKey = appKey;
        this.priority = priority;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getPriority() {
        return priority;
    }

    public String getPlacementId() {
        return appKey;
    }

    public int getSource() {
        return source;
    }
}
