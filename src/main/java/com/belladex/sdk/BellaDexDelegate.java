package com.belladex.sdk;

/**
 * The host's view of a zone's ads; each callback gets the zone id.
 */
public interface BellaDexDelegate {
    void onAdShown(int zoneId);

    void onAdFailToShow(int zoneId);

    void onAdCached(int zoneId);

    void onAdClicked(int zoneId);

    void onAdSkipped(int zoneId);
}
