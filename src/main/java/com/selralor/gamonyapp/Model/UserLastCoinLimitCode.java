/*
 * Pairs a last_code string with a coinsEarned count, both null after the empty constructor.
 */
package com.selralor.gamonyapp.Model;

public class UserLastCoinLimitCode {
    private String last_code;
    /**
     * A boxed Long, so it can be null, and unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long coinsEarned;

    public UserLastCoinLimitCode(){

    }

    public UserLastCoinLimitCode(String last_code, Long coinsEarned) {
        this.last_code = last_code;
        this.coinsEarned = coinsEarned;
    }

    public String getLast_code() {
        return last_code;
    }

    public void setLast_code(String last_code) {
        this.last_code = last_code;
    }

    public Long getCoinsEarned() {
        return coinsEarned;
    }

    public void setCoinsEarned(Long coinsEarned) {
        this.coinsEarned = coinsEarned;
    }
}
