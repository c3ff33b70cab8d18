package com.selralor.gamonyapp.Model;

/**
 * The signed-in user as the screens see it (Common.currentUser): e-mail and display name from the
 * sign-in, and the coin balance read from coins/&lt;uid&gt;. The balance is an int, because it is
 * passed on in an int extra.
 */
public class User {
    private int coins;
    private String email;
    private String displayName;

    /**
     * Fixed once made. A balance change means a new User, which InitialActivity makes on every
     * update of coins/<uid>.
     */
    public User(int coins, String email, String displayName) {
        this.coins = coins;
        this.email = email;
        this.displayName = displayName;
    }

    public int getCoins() {
        return coins;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
