package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' banner size, in dp. */
public class AdSize {
    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
