/*
 * Loads two banners in turn into one container and checks each against the ad server's records and
 * the listener calls. The first is an image banner and the second a web banner.
 */
package rm.com.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rm.com.android.sdk.RmTestSupport.*;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import rm.com.android.sdk.ads.banner.RMBannerView;
import rm.com.android.sdk.ads.mraid.MraidView;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void imageThenWebBannerLoadReportDisplayAndOpenTheirClick() throws Exception {
        Activity host = host("app-banner");
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        Calls calls = new Calls();

        RMBannerView banner = banner(host, container, calls);
        waitFor(() -> calls.calls.contains("displayed"));
        ImageView image = (ImageView) banner.getChildAt(0);
        // The image banner is expected at a fixed 320 by 50 size, with its image already set.
        assertTrue(image.getDrawable() != null && image.getLayoutParams().width == 320 && image.getLayoutParams().height == 50);
        image.performClick();
        // The click reaches the server as one click record for this ad before the browser intent
        // is checked.
        waitFor(() -> records("click", "ad", "banner-image").size() == 1);
        waitFor(() -> "https://shop.example/banner".equals(browsed(host)));
        assertEquals(Arrays.asList("displayed", "clicked"), calls.calls);

        Calls webCalls = new Calls();
        RMBannerView webBanner = banner(host, container, webCalls);
        waitFor(() -> webCalls.calls.contains("displayed"));
        // This app's second banner is web content, loaded as HTML that must pull in the server's
        // mraid.js and call mraid.expand().
        String html = shadowOf((MraidView) webBanner.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(server.url() + "/mraid.js") && html.contains("mraid.expand()"));
        // Two impressions for this app, one for each banner shown.
        waitFor(() -> records("event", "app", "app-banner", "type", "IMPRESSION").size() == 2);
    }
}
