package rm.com.android.sdk.ads.mraid;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rm.com.android.sdk.utils.Logger;
import rm.com.android.sdk.utils.Tracker;
import rm.com.android.sdk.utils.TrackingEvent;
import rm.com.android.sdk.utils.report.ErrorReport;

class MraidWebViewClient extends WebViewClient {
    final MraidView mraidView;
    final boolean userGesture;
    /**
     * Base URL of the ad, passed as the source in tracking.
     */
    final String source;

    MraidWebViewClient(MraidView mraidView, boolean userGesture, String source) {
        this.mraidView = mraidView;
        this.userGesture = userGesture;
        this.source = source;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.log("onLoadResource" + url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log("onPageFinished" + url);
        int[] location = this.mraidView.getScreenLocation(this.mraidView);
        // Ads whose unit maps to no Placement get neither the default position nor the tracking
        // call; the placement name goes to the page lower-cased, e.g. "inline" or "interstitial".
        if (this.mraidView.placement != null) {
            this.mraidView.setDefaultPosition(this.mraidView.type, this.mraidView.placement.toString().toLowerCase(), (int) this.mraidView.screenWidth, (int) this.mraidView.screenHeight, view.getWidth(), view.getHeight(), location[0], location[1]);
            Tracker.track(this.mraidView.adUnit, source, TrackingEvent.T6, System.currentTimeMillis());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log("onPageStarted" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.log("onReceivedError" + description);
        this.mraidView.listener.onError(errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.log("onReceivedError" + error.getDescription());
        // Sub-resource failures such as a missing image are only logged; only main-frame failures
        // reach the listener.
        if (request.isForMainFrame()) {
            this.mraidView.listener.onError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Logger.log("onReceivedHttpAuthRequest" + host);
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Logger.log("onReceivedHttpError" + errorResponse.toString());
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        int primaryError = -1;
        // Every branch cancels the load; primaryError keeps the code only for the four named SSL
        // errors and stays -1 otherwise.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                handler.cancel();
                primaryError = SslError.SSL_NOTYETVALID;
                break;
            case SslError.SSL_EXPIRED:
                handler.cancel();
                primaryError = SslError.SSL_EXPIRED;
                break;
            case SslError.SSL_IDMISMATCH:
                handler.cancel();
                primaryError = SslError.SSL_IDMISMATCH;
                break;
            case SslError.SSL_UNTRUSTED:
                handler.cancel();
                primaryError = SslError.SSL_UNTRUSTED;
                break;
            case 1234:
                handler.cancel();
                break;
            default:
                handler.cancel();
                break;
        }
        // The new Exception supplies a stack trace for the report, which also carries the ad unit
        // and the WebView's current URL.
        new ErrorReport(new Exception()).setMessage("onReceivedSslError:" + primaryError + " " + error).setAdUnit(this.mraidView.adUnit).setUrl(view.getUrl()).build().send();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("shouldOverrideUrlLoading" + url);
        // Returns true on every path, so the WebView itself never navigates.
        if (url.startsWith("mraid://")) {
            this.mraidView.handleMraidCommand(url);
            return true;
        } else if (this.mraidView.isLoading) {
            return true;
        } else {
            this.mraidView.isLoading = true;
            this.mraidView.listener.onUrlOpened(url, this.mraidView.isClickUrl(url), this.userGesture);
            this.mraidView.isLoading = false;
            return true;
        }
    }
}
