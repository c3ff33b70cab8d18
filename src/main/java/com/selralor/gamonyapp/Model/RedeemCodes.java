package com.selralor.gamonyapp.Model;

/**
 * A quiz code: its id and the link it opens. Listed under QuizEarnRedeemCodes, and kept under
 * User/&lt;uid&gt;/QuizEarnRedeemCodes/&lt;id&gt; once the user has taken it.
 */
public class RedeemCodes {
    private String link;
    private String id;

    /**
     * Needed with the setters so the database can build it from a snapshot. A child that is
     * missing leaves its field null.
     */
    public RedeemCodes() {
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
