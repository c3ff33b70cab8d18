package com.vungle.warren;

/** Stand-in for Vungle's play options: the adapter keeps the defaults. */
public class AdConfig {
}
