package com.adcolony.sdk;

/** Stand-in for AdColony's app options: the stand-in serves the same ads whatever they say. */
public class AdColonyAppOptions {
    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
