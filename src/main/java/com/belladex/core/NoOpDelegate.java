package com.belladex.core;

import com.belladex.sdk.BellaDexDelegate;

/**
 * Placeholder delegate that ignores every ad event until a real one is set.
 */
public class NoOpDelegate implements BellaDexDelegate {

    public void onAdShown(int sourceId) {

    }

    public void onAdFailToShow(int sourceId) {

    }

    public void onAdCached(int sourceId) {

    }

    public void onAdClicked(int sourceId) {

    }

    public void onAdSkipped(int sourceId) {

    }
}
