package com.ixtarel.sdk.entities;

import java.io.Serializable;

/**
 * One survey of a provider. score and count are set by IxtarelSdk after the request.
 */
public class IxtarelSurvey implements Serializable {
    private double virtual_currency_value;
    private String virtual_currency;
    /**
     * Length of interview, in minutes.
     */
    private int loi;
    private String offer_url;
    private int score;
    private int count;

    public double getVirtual_currency_value() {
        return virtual_currency_value;
    }

    public String getVirtual_currency() {
        return virtual_currency;
    }

    public int getLoi() {
        return loi;
    }

    public String getOffer_url() {
        return offer_url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
