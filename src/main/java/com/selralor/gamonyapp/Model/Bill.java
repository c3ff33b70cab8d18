/*
 * Holds one payout record for in-game currency as five string fields. They are set either all at
 * once through the five-argument constructor or one by one through setters after the empty
 * constructor. Nothing is parsed or checked, so amounts and the date stay text exactly as given.
 */
package com.selralor.gamonyapp.Model;

public class Bill {
    private String deducted;
    private String pubg_uc;
    private String date;
    private String beneficier;
    private String pubg_user_id;

    /**
     * Leaves every field null until the setters run.
     */
    public Bill() {
    }

    /**
     * Arguments are stored in the order given, with no validation.
     */
    public Bill(String deducted, String pubg_uc, String date, String beneficier, String pubg_user_id) {
        this.deducted = deducted;
        this.pubg_uc = pubg_uc;
        this.date = date;
        this.beneficier = beneficier;
        this.pubg_user_id = pubg_user_id;
    }

    public String getDeducted() {
        return deducted;
    }

    public void setDeducted(String deducted) {
        this.deducted = deducted;
    }

    public String getPubg_uc() {
        return pubg_uc;
    }

    public void setPubg_uc(String pubg_uc) {
        this.pubg_uc = pubg_uc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBeneficier() {
        return beneficier;
    }

    public void setBeneficier(String beneficier) {
        this.beneficier = beneficier;
    }

    public String getPubg_user_id() {
        return pubg_user_id;
    }

    public void setPubg_user_id(String pubg_user_id) {
        this.pubg_user_id = pubg_user_id;
    }
}
