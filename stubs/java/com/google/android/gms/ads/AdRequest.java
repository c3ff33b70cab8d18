package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request: the stand-in ad views fill every request. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
