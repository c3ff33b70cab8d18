/*
 * Like IxtarelClaim, this class is a plain data holder with no logic. Its nine fields are filled
 * through the full constructor or one at a time through setters, and nothing is validated. The
 * offer array is kept and handed back by reference, so a caller holding it shares its elements
 * with this record.
 */
package com.ixtarel.sdk.entities;

import java.io.Serializable;

/**
 * Serializable record of one offer click, with its status flags and claim status. Unlike
 * IxtarelClaim, date here is a String.
 */
public class IxtarelClick implements Serializable {
    private String sub_id;
    private String uuid;
    private IxtarelOffer[] offer;
    private String ip;
    /**
     * completed and claimeable are separate flags. Nothing in this class keeps them consistent
     * with each other or with claimStatus.
     */
    private boolean completed;
    private String country;
    private String date;
    private boolean claimeable;
    /**
     * claimStatus is free text. No set of allowed values is checked here.
     */
    private String claimStatus;

    /**
     * The empty constructor leaves every String and the offer array null and both booleans false.
     */
    public IxtarelClick() {
    }

    public IxtarelClick(String sub_id, String uuid, IxtarelOffer[] offer, String ip, boolean completed, String country, String date, boolean claimeable, String claimStatus) {
        this.sub_id = sub_id;
        this.uuid = uuid;
        this.offer = offer;
        this.ip = ip;
        this.completed = completed;
        this.country = country;
        this.date = date;
        this.claimeable = claimeable;
        this.claimStatus = claimStatus;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The returned array is the same instance that is stored here, so changing an element changes
     * this click too.
     */
    public IxtarelOffer[] getOffer() {
        return offer;
    }

    public void setOffer(IxtarelOffer[] offer) {
        this.offer = offer;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isClaimeable() {
        return claimeable;
    }

    public void setClaimeable(boolean claimeable) {
        this.claimeable = claimeable;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public void setClaimStatus(String claimStatus) {
        this.claimStatus = claimStatus;
    }
}
