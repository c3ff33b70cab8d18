/*
 * Holds one PayPal payout record of five strings: deducted amount, dollar value, date, beneficiary
 * and email. Its accessors reuse Bill's method names, so code written against those names reads
 * and writes the matching fields here.
 */
package com.selralor.gamonyapp.Model;

public class PayPal {
    private String deducted;
    private String paypal_dollar;
    private String date;
    private String beneficier;
    private String paypal_email;

    public PayPal() {
    }

    public PayPal(String deducted, String paypal_dollar, String date, String beneficier, String paypal_email) {
        this.deducted = deducted;
        this.paypal_dollar = paypal_dollar;
        this.date = date;
        this.beneficier = beneficier;
        this.paypal_email = paypal_email;
    }

    public String getDeducted() {
        return deducted;
    }

    public void setDeducted(String deducted) {
        this.deducted = deducted;
    }

    /**
     * Returns paypal_dollar under the getPubg_uc name; setPubg_uc below writes the same field.
     */
    public String getPubg_uc() {
        return paypal_dollar;
    }

    public void setPubg_uc(String paypal_dollar) {
        this.paypal_dollar = paypal_dollar;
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

    /**
     * Returns paypal_email under the getPubg_user_id name; setPubg_user_id below writes it.
     */
    public String getPubg_user_id() {
        return paypal_email;
    }

    public void setPubg_user_id(String paypal_email) {
        this.paypal_email = paypal_email;
    }
}
