/*
 * Rewarded delegate that ignores rewards; the manager's default until setRewardedDelegate is
 * called.
 */
package com.belladex.core;

import com.belladex.sdk.BellaDexRewardedDelegate;

public class NoOpRewardedDelegate implements BellaDexRewardedDelegate {
    public void onRewardEarned(int amount) {

    }
}
