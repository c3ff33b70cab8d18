package rm.com.android.sdk.ads.mraid;

/**
 * The MRAID commands an ad sends (mraid:// URLs), as MraidScripts.processCommand reads them.
 */
interface MraidCallbacks {
    void onAdClosed();

    /**
     * Sizes and offsets arrive as 0 when missing or not integers.
     */
    void onResize(int width, int height, int offsetX, int offsetY, String customClosePosition, boolean allowOffscreen);

    void onUrlAction(String url);

    void onExpand(String url, boolean keepVisible);

    /**
     * From useCustomClose: true means the ad draws its own close control.
     */
    void setKeepVisible(boolean keepVisible);

    void onOrientationChange(boolean allowOrientationChange, int orientation);

    void onBackPressed();

    void playVideo(String url);
}
