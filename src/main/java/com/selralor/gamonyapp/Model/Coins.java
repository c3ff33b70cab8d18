package com.selralor.gamonyapp.Model;

/**
 * A user's balance, stored at coins/&lt;uid&gt;. Only the "redeem" function writes it.
 */
public class Coins {
    /**
     * The field must keep the name "coins": the database maps the child of that name onto it
     * through the getter and setter.
     */
    private long coins;

    public Coins() {
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }
}
