package com.ixtarel.sdk.entities;

import java.io.Serializable;

/**
 * A surveys provider: its key, and type "sdk", "web" or "both" (where its surveys are shown).
 */
public class IxtarelSurveysProvider implements Serializable {
    private String key;
    private String type;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }
}
