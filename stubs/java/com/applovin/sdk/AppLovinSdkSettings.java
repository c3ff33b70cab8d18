package com.applovin.sdk;

/** Stand-in for AppLovin's SDK settings: the adapter keeps the defaults. */
public class AppLovinSdkSettings {
}
