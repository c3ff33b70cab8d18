/*
 * Holds a user's referral state: coins from referrals, their own code, an invite count, a flag for
 * whether a code was entered, and a list of invited users. The count and the list are separate
 * fields, so nothing here keeps totalInvites equal to the list size. Callers must update both.
 */
package com.selralor.gamonyapp.Model;

import java.util.ArrayList;

public class Refer {
    private long referCoins;
    private String referralCode;
    private long totalInvites;
    private boolean inputReferCode;
    /**
     * Null after the no-argument constructor. The getter returns the stored list itself, so
     * changes made through it are seen by this object.
     */
    private ArrayList<String> totalUserInvites;

    public Refer(){

    }

    public Refer(long referCoins, String referralCode, long totalInvites, boolean inputReferCode, ArrayList<String> totalUserInvites) {
        this.referCoins = referCoins;
        this.referralCode = referralCode;
        this.totalInvites = totalInvites;
        this.inputReferCode = inputReferCode;
        this.totalUserInvites = totalUserInvites;
    }

    public long getReferCoins() {
        return referCoins;
    }

    public void setReferCoins(long referCoins) {
        this.referCoins = referCoins;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public long getTotalInvites() {
        return totalInvites;
    }

    public void setTotalInvites(long totalInvites) {
        this.totalInvites = totalInvites;
    }

    public boolean isInputReferCode() {
        return inputReferCode;
    }

    public void setInputReferCode(boolean inputReferCode) {
        this.inputReferCode = inputReferCode;
    }

    public ArrayList<String> getTotalUserInvites() {
        return totalUserInvites;
    }

    public void setTotalUserInvites(ArrayList<String> totalUserInvites) {
        this.totalUserInvites = totalUserInvites;
    }
}
