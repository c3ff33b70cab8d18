package com.adcolony.sdk;

/** Stand-in for AdColony's ad options: the reward pop-ups before and after a rewarded ad. */
public class AdColonyAdOptions {
    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
