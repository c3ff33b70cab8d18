package com.adcolony.sdk;

/** Stand-in for an AdColony reward: a completed view. */
public class AdColonyReward {
    private final int amount;

    AdColonyReward(int amount) {
        this.amount = amount;
    }

    public boolean success() {
        return true;
    }

    public int getRewardAmount() {
        return amount;
    }
}
