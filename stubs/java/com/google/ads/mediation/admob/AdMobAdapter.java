package com.google.ads.mediation.admob;

/** Stand-in for AdMob's mediation adapter class, which names the extras of a request. */
public class AdMobAdapter {
}
