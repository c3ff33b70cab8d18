/*
 * Drives the Social tab's wall button under Robolectric and checks three things: the url that
 * WebViewActivity loads, the event SeldaraWall records for that visit, and how WebViewActivity
 * answers a certificate error. openWall is the shared path. It taps through the home screen, waits
 * for the started activity, builds WebViewActivity from that intent and returns the parsed url.
 * The system properties set once before the class supply the values the url assertions expect.
 * trackingOffSendsNoAdId adds one more property for its own run only.
 */
package com.selralor.gamonyapp.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.selralor.gamonyapp.InitialActivity;
import com.selralor.gamonyapp.StandIns;
import com.selralor.gamonyapp.R;
import com.selralor.gamonyapp.WebViewActivity;
import com.seldara.android.internal.Session;
import com.seldara.stub.SeldaraWall;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class WebEarnTest {

    @BeforeClass
    public static void startWall() throws Exception {
        StandIns.start();
        // SeldaraWall.start returns the url the app is to use. It goes into seldara.url, which the
        // certificate test also reads to build its page address.
        System.setProperty("seldara.url", SeldaraWall.start("stubs/data/seldara-wall.json"));
        // The ad id and uid set here are the values the url assertions expect as gaid and salt.
        System.setProperty("gms.adId", "ad-id-1");
        System.setProperty("firebase.auth.uid", "webearn-user");
    }

    /** Home screen, "Social", "Open the Social wall": the web view's url. */
    private static Uri openWall() throws Exception {
        Activity home = Robolectric.buildActivity(InitialActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        Activity host = home;
        host.findViewById(R.id.btn_open_wall).performClick();
        Intent next = null;
        // The started activity is not recorded right after the click. The loop sleeps 20 ms and
        // drains the main looper up to 250 times, about 5 s in all, and stops as soon as an intent
        // appears. getNextStartedActivity also removes the intent it returns.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(host).getNextStartedActivity();
        }
        // The recorded intent is handed to a new WebViewActivity, as the platform would do. The
        // WebView's shadow keeps the last url it was asked to load.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        return Uri.parse(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void socialOpensTheWallAndPostsAnEvent() throws Exception {
        Uri wall = openWall();
        assertEquals("/wall", wall.getPath());
        assertEquals("webearn-user", wall.getQueryParameter("salt"));
        assertEquals("4711", wall.getQueryParameter("appid"));
        assertEquals("ad-id-1", wall.getQueryParameter("gaid"));
        assertEquals("true", wall.getQueryParameter("ad_tracking_enabled"));
        // The session id in the url must be Session's current one, so the url and the recorded
        // event below can be tied to the same app session.
        assertEquals(Session.get().getId(), wall.getQueryParameter("app_session_id"));
        assertEquals("com.selralor.gamonyapp", wall.getQueryParameter("pkg_id"));
        Map<String, String> event = null;
        // The event list is shared with the code that fills it, so it is read under its own lock
        // and polled like openWall, for about 5 s. An event matches when its seldara_uid equals
        // the url's, and the last match in the list wins.
        for (int i = 0; i < 250 && event == null; i++) {
            Thread.sleep(20);
            synchronized (SeldaraWall.events) {
                for (Map<String, String> e : SeldaraWall.events) {
                    if (e.get("seldara_uid").equals(wall.getQueryParameter("seldara_uid"))) event = e;
                }
            }
        }
        assertEquals("wall_open", event.get("type"));
        assertEquals(Session.get().getId(), event.get("app_session_id"));
    }

    @Test
    public void trackingOffSendsNoAdId() throws Exception {
        // Set before openWall so the ad id lookup sees tracking limited. The finally block clears
        // it so later tests in the class get the default again.
        System.setProperty("gms.limitAdTracking", "true");
        try {
            Uri wall = openWall();
            assertNull(wall.getQueryParameter("gaid"));
            assertEquals("false", wall.getQueryParameter("ad_tracking_enabled"));
        } finally {
            System.clearProperty("gms.limitAdTracking");
        }
    }

    /** A page whose certificate fails validation: "continue" on the warning must not load it. */
    @Test
    public void continueOnAnInvalidCertificateDoesNotProceed() {
        String url = System.getProperty("seldara.url") + "/wall";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("link", url)).setup().get();
        WebView view = web.findViewById(R.id.webview);
        List<String> answers = new ArrayList<>();
        // Records each call the WebView client makes on the handler, in order.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // SSL_UNTRUSTED is the platform's code for a certificate whose issuer is not trusted. The
        // certificate's names and dates only give the error a subject.
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("127.0.0.1", "unknown issuer", new Date(), new Date()), url);
        // The error is fed straight to the client the activity installed on its WebView, as a
        // failing load would do. Idling lets the warning dialog show.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, error);
        ShadowLooper.idleMainLooper();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one answer is allowed, and it must be cancel: the handler must never be told to
        // proceed, and a missing answer fails too.
        assertEquals(Arrays.asList("cancel"), answers);
    }
}
