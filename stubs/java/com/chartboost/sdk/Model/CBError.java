package com.chartboost.sdk.Model;

/** Stand-in for Chartboost's errors: the one impression error the stand-in reports. */
public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }
}
