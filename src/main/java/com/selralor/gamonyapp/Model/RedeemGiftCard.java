/*
 * Holds one gift-card redemption record. It stores who redeemed, when, the dollar value and the
 * country as strings, and the coin amount as a primitive long. Values are stored exactly as
 * passed, with no parsing or range check.
 */
package com.selralor.gamonyapp.Model;

public class RedeemGiftCard {
    private String beneficier;
    private String date;
    private String dollars;
    private String country;
    /**
     * A primitive long, so it reads 0 rather than null until set; negative values are accepted as
     * they are.
     */
    private long coins;

    public RedeemGiftCard() {
    }

    public RedeemGiftCard(String beneficier, String date, String dollars, String country, long coins) {
        this.beneficier = beneficier;
        this.date = date;
        this.dollars = dollars;
        this.country = country;
        this.coins = coins;
    }

    public String getBeneficier() {
        return beneficier;
    }

    public void setBeneficier(String beneficier) {
        this.beneficier = beneficier;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDollars() {
        return dollars;
    }

    public void setDollars(String dollars) {
        this.dollars = dollars;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }
}
