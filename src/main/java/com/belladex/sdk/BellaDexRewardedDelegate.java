package com.belladex.sdk;

/**
 * Told when a rewarded ad pays out, with the amount the network reports.
 */
public interface BellaDexRewardedDelegate {
    void onRewardEarned(int amount);
}
