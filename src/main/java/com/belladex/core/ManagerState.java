package com.belladex.core;

/**
 * Mutable settings holder returned by BellaDexManager.getSettings. sourceIndex starts at 1.
 */
public class ManagerState {
    private int sourceIndex = 1;
    private boolean loaded;
    private boolean paused;

    private String userId;
    /** The reward of the networks that report none of their own (InMobi, RevMob, Vungle). */
    private int rewardAmount = 1;

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
