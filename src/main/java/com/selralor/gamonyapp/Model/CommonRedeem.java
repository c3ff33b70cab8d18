package com.selralor.gamonyapp.Model;

/**
 * One redeem request as the user's history shows it, at User/&lt;uid&gt;/CommonRedeems/&lt;date&gt;.
 * Status "0" is pending, "1" completed, anything else failed with a reason.
 */
public class CommonRedeem {
    private String date;
    private String value;
    private String type;
    private String status;
    private String reason;

    /**
     * Needed with the setters so the database can build it from a snapshot. Every field, status
     * and value included, is a string; Paypal stores value as "$5" and reason "Empty" while status
     * is "0".
     */
    public CommonRedeem() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
