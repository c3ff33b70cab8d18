package com.ixtarel.sdk;

/**
 * The user's gender as a host app may set it on IxtarelSdk.
 */
public enum WanGender {
    MALE,
    FEMALE
}
