package com.ixtarel.sdk.entities;

import java.io.Serializable;

/**
 * A claim still waiting for the advertiser; pending_date is epoch milliseconds.
 */
public class IxtarelPendingClaim implements Serializable {
    private IxtarelOffer[] offer;
    private long pending_date;

    public IxtarelOffer[] getOffer() {
        return offer;
    }

    public long getPending_date() {
        return pending_date;
    }
}
