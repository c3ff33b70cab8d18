package com.applovin.sdk;

/** Stand-in for a loaded AppLovin ad. */
public class AppLovinAd {
}
