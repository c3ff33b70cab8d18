/*
 * Shows interstitials through Rm.showInterstitial and drives the started RmInterstitial activity.
 * Each ad comes either from cache(), which asks the server for the app's next interstitial, or
 * from a model put straight into AdCache. The server's order decides the kind of ad: the first
 * cached ad is an image one and the second a web one. Clicks must open the browser, close the
 * activity, and reach the server as records.
 */
package rm.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rm.com.android.sdk.RmTestSupport.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import rm.com.android.sdk.ads.mraid.MraidView;
import rm.com.android.sdk.ads.video.FullscreenView;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.core.model.FullscreenModel;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void imageThenWebInterstitialCacheShowAndOpenTheirClick() throws Exception {
        Activity host = host("app-interstitial");
        Calls calls = new Calls();

        // Caching once means the ad shown is this app's first interstitial, the image one.
        cache(false);
        Rm.showInterstitial(host, "", calls);
        RmInterstitial ad = started(host);
        ViewGroup view = (ViewGroup) ad.findViewById(android.R.id.content);
        // The layout runs content root, then the fullscreen view, then the image as its first
        // child.
        ImageView image = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertTrue(image.getDrawable() != null);
        waitFor(() -> records("event", "app", "app-interstitial", "type", "IMPRESSION", "ad", "int-image").size() == 1);

        image.performClick();
        // A click on the image finishes the activity, so the browser intent can be read from the
        // ad rather than from the host.
        waitFor(ad::isFinishing);
        assertEquals("https://shop.example/image", browsed(ad));
        assertEquals(1, records("click", "ad", "int-image").size());
        // Clicking both reports the click and dismisses the ad, in that order.
        assertEquals(Arrays.asList("displayed", "clicked", "dismissed"), calls.calls);

        calls.calls.clear();
        // A second cache call gets the app's second interstitial, the web one.
        cache(false);
        Rm.showInterstitial(host, "", calls);
        ad = started(host);
        MraidView web = (MraidView) ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<script src=\"" + server.url() + "/mraid.js\"></script>") && html.contains("Summer sale"));
        // Calling the client directly stands for the user following a link inside the ad. The
        // result is the same as an image click: the browser opens, the activity finishes, and the
        // listener hears displayed, clicked and dismissed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/sale");
        assertEquals("https://shop.example/sale", browsed(ad));
        assertTrue(ad.isFinishing());
        assertEquals(Arrays.asList("displayed", "clicked", "dismissed"), calls.calls);
        waitFor(() -> records("event", "app", "app-interstitial", "type", "CLICK", "ad", "int-web").size() == 1);
    }

    @Test
    public void imageInterstitialWithoutItsLandscapeImageReportsItsFailure() throws Exception {
        Activity host = host("app-interstitial-portrait");
        // The model is put straight into the cache under the empty placement key, with only a
        // portrait image. No server fetch takes place.
        AdCache.getInstance().putInterstitialAd("", new Gson().fromJson("{\"campaignId\":\"int-portrait\",\"portraitImage\":\""
                + server.url() + "/img/320x480/3366cc.png\",\"clickUrl\":\"https://shop.example/image\"}", FullscreenModel.class));
        Calls calls = new Calls();
        Rm.showInterstitial(host, "", calls);
        RmInterstitial ad = started(host);
        // With no landscape image the activity closes at once and reports only the failure, with
        // no displayed call.
        assertTrue(ad.isFinishing());
        assertEquals(Arrays.asList("failed: Couldn't find Fullscreen image"), calls.calls);
    }

    @Test
    public void webInterstitialShiftsItsCloseButtonOnItsFirstLayout() throws Exception {
        Activity host = host("app-interstitial-layout");
        // Two cache calls, so the ad shown is this app's second interstitial, the web one.
        cache(false);
        cache(false);
        Rm.showInterstitial(host, "", new Calls());
        FullscreenView view = (FullscreenView) ((ViewGroup) started(host).findViewById(android.R.id.content)).getChildAt(0);
        // Runs the first layout pass, where the close button is moved.
        ShadowLooper.idleMainLooper();
        View close = view.getChildAt(1);
        // After layout the top margin is the right margin plus one close-button size. For example,
        // a size of 40 with a right margin of 10 gives a top margin of 50.
        assertEquals(view.closeSize, view.closeParams.topMargin - view.closeParams.rightMargin);
        // The button's right edge sits rightMargin in from the view's right edge, and its top sits
        // at topMargin.
        assertEquals(view.getWidth() - view.closeParams.rightMargin, close.getRight());
        assertEquals(view.closeParams.topMargin, close.getTop());
    }
}
