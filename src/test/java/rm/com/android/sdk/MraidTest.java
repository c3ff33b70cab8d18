package rm.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rm.com.android.sdk.RmTestSupport.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import rm.com.android.sdk.ads.banner.RMBannerView;
import rm.com.android.sdk.ads.mraid.MraidView;

@RunWith(RobolectricTestRunner.class)
public class MraidTest {

    /** The app's second banner is the web one. */
    private static MraidView webBanner(Activity host, FrameLayout container, Calls calls) throws Exception {
        // A first banner is loaded and awaited so that the returned banner is the app's second,
        // the web one. Both stay in the container.
        Calls first = new Calls();
        banner(host, container, first);
        waitFor(() -> first.calls.contains("displayed"));
        RMBannerView banner = banner(host, container, calls);
        waitFor(() -> calls.calls.contains("displayed"));
        return (MraidView) banner.getChildAt(0);
    }

    @Test
    public void webBannerExpandsResizesClosesAndOpensLinks() throws Exception {
        Activity host = host("app-mraid");
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        ViewGroup content = host.findViewById(android.R.id.content);
        Calls calls = new Calls();
        MraidView web = webBanner(host, container, calls);
        ViewGroup banner = (ViewGroup) web.getParent();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the page load makes the view send mraid._init, which the test expects with
        // state 'default', placement 'inline', and then the size arguments.
        client.onPageFinished(web, "about:blank");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:mraid._init('default','inline',320,470,"));

        // Expand moves the web view out of its banner into the activity's content at full height.
        // The 'expanded' state is sent only once the looper runs.
        client.shouldOverrideUrlLoading(web, "mraid://expand");
        ShadowLooper.idleMainLooper();
        assertTrue(web.getParent() == content && web.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT);
        assertEquals("javascript:mraid._setState('expanded')", shadowOf(web).getLastLoadedUrl());
        // Expand adds a close control as the content's last child, and clicking it puts the web
        // view back in its banner.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(web.getParent() == banner);

        // Resize also moves the web view into the content, at the requested 100 pixel height, and
        // close restores it again.
        client.shouldOverrideUrlLoading(web, "mraid://resize?width=320&height=100&offsetX=0&offsetY=0&allowOffscreen=false");
        assertTrue(web.getParent() == content && web.getLayoutParams().height == 100);
        client.shouldOverrideUrlLoading(web, "mraid://close");
        assertTrue(web.getParent() == banner);

        // browsed() takes the next started intent, so each check sees only the link opened just
        // before it.
        client.shouldOverrideUrlLoading(web, "mraid://open?url=" + Uri.encode("https://shop.example/banner"));
        assertEquals("https://shop.example/banner", browsed(host));
        // Plain links in the ad open the browser as well. Together with the open command they make
        // the three "clicked" calls below.
        client.shouldOverrideUrlLoading(web, "https://shop.example/one");
        assertEquals("https://shop.example/one", browsed(host));
        client.shouldOverrideUrlLoading(web, "https://shop.example/two");
        assertEquals("https://shop.example/two", browsed(host));
        assertEquals(Arrays.asList("displayed", "clicked", "clicked", "clicked"), calls.calls);

        // A host lookup failure must reach the listener as a failure and reach the server as an
        // error record carrying the code, -2.
        client.onReceivedError(web, request(), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals("failed: Error while opening Banner Ad on Webview", calls.calls.get(4));
        // Exactly five calls, so the error is reported once.
        assertEquals(5, calls.calls.size());
        waitFor(() -> records("error", "app", "app-mraid", "message", "onrmWebViewFailed : -2").size() == 1);

        // Close in the default state removes the web view from its banner altogether, leaving the
        // banner empty.
        client.shouldOverrideUrlLoading(web, "mraid://close");
        ShadowLooper.idleMainLooper();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void webInterstitialForcesAndLocksOrientation() throws Exception {
        Activity host = host("app-mraid-orientation");
        cache(false);
        cache(false);
        Calls calls = new Calls();
        Rm.showInterstitial(host, "", calls);
        RmInterstitial ad = started(host);
        MraidView web = (MraidView) ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Forcing landscape sets the activity's requested orientation once the looper runs.
        client.shouldOverrideUrlLoading(web, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape");
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ad.getRequestedOrientation());
        // With no forced orientation and changes not allowed, the activity locks to the current
        // orientation, which is portrait on this device.
        client.shouldOverrideUrlLoading(web, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=none");
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ad.getRequestedOrientation());

        client.shouldOverrideUrlLoading(web, "mraid://close");
        assertTrue(ad.isFinishing());
        // Closing a web interstitial finishes the activity and reports dismissed. No click is
        // reported.
        assertEquals(Arrays.asList("displayed", "dismissed"), calls.calls);
    }

    @Test
    @Config(qualifiers = "land")
    public void webInterstitialOnALandscapeDeviceLocksToLandscape() throws Exception {
        Activity host = host("app-mraid-landscape");
        // The display is turned as well as given the land qualifier, so the orientation the view
        // reads is landscape.
        shadowOf(host.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        RmInterstitial ad = webInterstitial(host, new Calls());
        MraidView web = web(ad);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=none");
        ShadowLooper.idleMainLooper();
        // The same "none" request as in the portrait test locks to landscape here.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ad.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void expandedWebInterstitialStartedInLandscapeGetsItsOrientationBackOnClose() throws Exception {
        Activity host = host("app-mraid-expand-landscape");
        Calls calls = new Calls();
        RmInterstitial ad = webInterstitial(host, calls);
        MraidView web = web(ad);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Expand comes first, so the orientation change below applies while the ad is expanded.
        client.shouldOverrideUrlLoading(web, "mraid://expand");
        client.shouldOverrideUrlLoading(web, "mraid://setOrientationProperties?allowOrientationChange=true&forceOrientation=portrait");
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ad.getRequestedOrientation());
        // Closing from the expanded state puts the orientation back to unspecified, keeps the
        // activity open, and adds no dismissed call.
        client.shouldOverrideUrlLoading(web, "mraid://close");
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ad.getRequestedOrientation());
        assertFalse(ad.isFinishing());
        assertEquals(Collections.singletonList("displayed"), calls.calls);
    }

    @Test
    @Config(shadows = ShadowDebuggingWebView.class)
    public void webBannerOfAReleaseBuildKeepsWebDebuggingOff() throws Exception {
        Activity host = host("app-mraid-release");
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // The static flag is reset first so that a value left by an earlier run cannot satisfy the
        // check.
        ShadowDebuggingWebView.enabled = false;
        webBanner(host, container, new Calls());
        assertFalse(ShadowDebuggingWebView.enabled);
        // Once the host's app is marked debuggable, building a web view directly must switch web
        // debugging on.
        host.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new MraidView(host, container, Rm.AdUnit.BANNER, null, false, null);
        assertTrue(ShadowDebuggingWebView.enabled);
    }

    /** The app's second interstitial is the web one. */
    private static RmInterstitial webInterstitial(Activity host, Calls calls) throws Exception {
        // Two cache calls, so the ad shown is this app's second interstitial.
        cache(false);
        cache(false);
        Rm.showInterstitial(host, "", calls);
        return started(host);
    }

    private static MraidView web(RmInterstitial ad) {
        // The web view sits under the content root, as the first child of the fullscreen view.
        return (MraidView) ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** Records whether web content debugging was switched on. */
    @Implements(WebView.class)
    public static class ShadowDebuggingWebView extends ShadowWebView {
        /**
         * Static, because the method it records is itself static on WebView.
         */
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            ShadowDebuggingWebView.enabled = enabled;
        }
    }

    private static WebResourceRequest request() {
        // A minimal request for onReceivedError. The main-frame flag is true, as for a failed page
        // load rather than a sub-resource.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://ads.example/banner"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
