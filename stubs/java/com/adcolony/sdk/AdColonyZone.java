package com.adcolony.sdk;

/** Stand-in for an AdColony zone, as a not-filled request names it. */
public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
