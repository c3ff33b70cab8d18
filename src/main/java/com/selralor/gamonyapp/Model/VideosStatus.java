/*
 * Holds video-watching progress as four counters (ten, five, three, one), each paired with its own
 * long timestamp, plus one overall date. The fields are package-private rather than private, so
 * classes in this package can read and write them directly as well as through the getters and
 * setters. The no-argument constructor leaves every count and date at 0.
 */
package com.selralor.gamonyapp.Model;

public class VideosStatus {
    /**
     * Stored as a long, so any date comparison is numeric; this class fixes no unit or time zone.
     */
    long date;
    int tenCount;
    int fiveCount;
    int threeCount;
    int oneCount;
    /**
     * Each countDate field sits beside the counter with the same prefix, so the counts can be
     * tracked against separate times. The class neither ties a count to its date nor resets either
     * one.
     */
    long tenCountDate;
    long fiveCountDate;
    long threeCountDate;
    long oneCountDate;

    public VideosStatus(){

    }

    public VideosStatus(long date, int tenCount, int fiveCount, int threeCount, int oneCount, long tenCountDate, long fiveCountDate, long threeCountDate, long oneCountDate) {
        this.date = date;
        this.tenCount = tenCount;
        this.fiveCount = fiveCount;
        this.threeCount = threeCount;
        this.oneCount = oneCount;
        this.tenCountDate = tenCountDate;
        this.fiveCountDate = fiveCountDate;
        this.threeCountDate = threeCountDate;
        this.oneCountDate = oneCountDate;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getTenCount() {
        return tenCount;
    }

    public void setTenCount(int tenCount) {
        this.tenCount = tenCount;
    }

    public int getFiveCount() {
        return fiveCount;
    }

    public void setFiveCount(int fiveCount) {
        this.fiveCount = fiveCount;
    }

    public int getThreeCount() {
        return threeCount;
    }

    public void setThreeCount(int threeCount) {
        this.threeCount = threeCount;
    }

    public int getOneCount() {
        return oneCount;
    }

    public void setOneCount(int oneCount) {
        this.oneCount = oneCount;
    }

    public long getTenCountDate() {
        return tenCountDate;
    }

    public void setTenCountDate(long tenCountDate) {
        this.tenCountDate = tenCountDate;
    }

    public long getFiveCountDate() {
        return fiveCountDate;
    }

    public void setFiveCountDate(long fiveCountDate) {
        this.fiveCountDate = fiveCountDate;
    }

    public long getThreeCountDate() {
        return threeCountDate;
    }

    public void setThreeCountDate(long threeCountDate) {
        this.threeCountDate = threeCountDate;
    }

    public long getOneCountDate() {
        return oneCountDate;
    }

    public void setOneCountDate(long oneCountDate) {
        this.oneCountDate = oneCountDate;
    }
}
