package com.ixtarel.sdk.entities;

import java.io.Serializable;

/**
 * The user as the API knows it: sub_id is the surveys panelist number, 0 while not registered.
 */
public class IxtarelUser implements Serializable {
    private long sub_id;

    public long getSub_id() {
        return sub_id;
    }
}
