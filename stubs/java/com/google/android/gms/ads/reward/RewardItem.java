package com.google.android.gms.ads.reward;

/** Stand-in for a Google Mobile Ads reward. */
public interface RewardItem {
    int getAmount();
}
