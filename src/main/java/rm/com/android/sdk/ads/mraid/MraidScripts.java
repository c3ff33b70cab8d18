package rm.com.android.sdk.ads.mraid;

import android.content.pm.ActivityInfo;
import android.net.Uri;

/**
 * The native side of the MRAID bridge: injects mraid.js into an ad's HTML, reads the commands
 * mraid.js sends as mraid://command?arguments URLs, and tells mraid.js of state, size and
 * viewability changes through its mraid._set* calls.
 */
final class MraidScripts {

    private MraidScripts() {
    }

    /** The URL of mraid.js (setting rm.mraid.js). */
    static String mraidJs() {
        // Read on every call from a system property, falling back to a built-in default.
        return System.getProperty("rm.mraid.js", "https://cdn.example/mraid.js");
    }

    static String injectScript(String html, String mraidJsUrl) {
        String tag = "<script src=\"" + mraidJsUrl + "\"></script>";
        // Only the first "<head>" with exactly that lowercase spelling is matched.
        int head = html.indexOf("<head>");
        // The tag goes right after "<head>" (6 characters), so "<html><head><title>" becomes
        // "<html><head><script …></script><title>"; with no head tag it goes before all the HTML.
        return head < 0 ? tag + html : html.substring(0, head + 6) + tag + html.substring(head + 6);
    }

    static void setDefaultPosition(MraidView view, String type, String placementType, int screenWidth, int screenHeight,
                                   int adWidth, int adHeight, int adX, int adY) {
        // The argument order differs from the parameters: ad x and y come before ad width and
        // height.
        run(view, "mraid._init('" + type + "','" + placementType + "'," + screenWidth + "," + screenHeight + ","
                + adX + "," + adY + "," + adWidth + "," + adHeight + ")");
    }

    static void setCurrentPosition(MraidView view, int width, int height, int x, int y) {
        // As with _init, x and y come before width and height.
        run(view, "mraid._setPosition(" + x + "," + y + "," + width + "," + height + ")");
    }

    static void resetState(MraidView view) {
        fireStateChange(view, "default");
    }

    static void fireStateChange(MraidView view, String state) {
        run(view, "mraid._setState('" + state + "')");
    }

    static void fireViewableChange(MraidView view, boolean viewable) {
        run(view, "mraid._setViewable(" + viewable + ")");
    }

    /**
     * close collapses an expanded or resized ad (an ad expanded to a URL closes through its parent)
     * and closes one in its default state.
     */
    static void processCommand(MraidView view, String url, MraidCallbacks callbacks) {
        Uri uri = Uri.parse(url);
        // A URL with no host gives "", which falls to the default case and is ignored.
        String command = uri.getHost() == null ? "" : uri.getHost();
        switch (command) {
            case "close":
                // The checks run in this order, so a close callback wins even when the state is
                // not NORMAL.
                if (view.closeCallback != null) callbacks.onBackPressed();
                else if (view.state != MraidView.ViewState.NORMAL) view.closeWebView(view);
                else callbacks.onAdClosed();
                break;
            case "open":
                callbacks.onUrlAction(uri.getQueryParameter("url"));
                break;
            case "expand":
                // useCustomClose is true only for the exact string "true"; an absent or other
                // value means false.
                callbacks.onExpand(uri.getQueryParameter("url"), "true".equals(uri.getQueryParameter("useCustomClose")));
                break;
            case "resize":
                // Missing or non-numeric sizes and offsets become 0 through number, and
                // allowOffscreen stays true unless it is exactly "false".
                callbacks.onResize(number(uri, "width"), number(uri, "height"), number(uri, "offsetX"), number(uri, "offsetY"),
                        uri.getQueryParameter("customClosePosition"), !"false".equals(uri.getQueryParameter("allowOffscreen")));
                break;
            case "useCustomClose":
                callbacks.setKeepVisible("true".equals(uri.getQueryParameter("useCustomClose")));
                break;
            case "setOrientationProperties":
                String force = uri.getQueryParameter("forceOrientation");
                // allowOrientationChange defaults to true. forceOrientation "portrait" or
                // "landscape" picks that orientation; anything else, or no value, gives
                // SCREEN_ORIENTATION_UNSPECIFIED.
                callbacks.onOrientationChange(!"false".equals(uri.getQueryParameter("allowOrientationChange")),
                        "portrait".equals(force) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                : "landscape".equals(force) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case "playVideo":
                callbacks.playVideo(uri.getQueryParameter("url"));
                break;
            default:
                break;
        }
    }

    /**
     * Integer.parseInt(null) also throws NumberFormatException, so an absent parameter gives 0 as
     * well.
     */
    private static int number(Uri uri, String name) {
        try {
            return Integer.parseInt(uri.getQueryParameter(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void run(MraidView view, String script) {
        // Loading a javascript: URL runs the script in the page the view currently holds.
        view.loadUrl("javascript:" + script);
    }
}
