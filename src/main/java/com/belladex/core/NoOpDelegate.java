/*
 * Empty BellaDexDelegate; the manager's event dispatcher uses it until setDelegate replaces it.
 */
package com.belladex.core;

import com.belladex.sdk.BellaDexDelegate;

public class NoOpDelegate implements BellaDexDelegate {

    public void onAdShown(int zoneId) {

    }

    public void onAdFailToShow(int zoneId) {

    }

    public void onAdCached(int zoneId) {

    }

    public void onAdClicked(int zoneId) {

    }

    public void onAdSkipped(int zoneId) {

    }
}
