/*
 * Holds one Bitcoin payout record of five strings: volts, a dollar value, the date, the
 * beneficiary and the destination address. Its layout follows Bill, with volts where Bill has
 * deducted and the dollar value and address where Bill has its game fields. No field is parsed or
 * checked.
 */
package com.selralor.gamonyapp.Model;

public class Bitcoin {
    private String volts;
    private String bitcoin_dollar;
    private String date;
    private String beneficier;
    private String bitcoin_address;


    /**
     * Leaves all five fields null; they are filled only through the setters.
     */
    public Bitcoin() {
    }

    /**
     * Each argument is stored as given, and a null or empty string is kept without complaint.
     */
    public Bitcoin(String volts, String bitcoin_dollar, String date, String beneficier, String bitcoin_address) {
        this.volts = volts;
        this.bitcoin_dollar = bitcoin_dollar;
        this.date = date;
        this.beneficier = beneficier;
        this.bitcoin_address = bitcoin_address;
    }

    public String getVolts() {
        return volts;
    }

    public void setVolts(String volts) {
        this.volts = volts;
    }

    public String getBitcoin_dollar() {
        return bitcoin_dollar;
    }

    public void setBitcoin_dollar(String bitcoin_dollar) {
        this.bitcoin_dollar = bitcoin_dollar;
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

    public String getBitcoin_address() {
        return bitcoin_address;
    }

    public void setBitcoin_address(String bitcoin_address) {
        this.bitcoin_address = bitcoin_address;
    }
}
