package com.ixtarel.sdk.entities;

/**
 * The answer to a sent claim: the new claim's id, positive when it was stored.
 */
public class ClaimResponse {
    private long id;

    public long getId() {
        return id;
    }
}
