package rm.com.android.sdk.ads.mraid;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import rm.com.android.sdk.utils.Logger;

class MraidCallbackHandler implements MraidCallbacks {
    final MraidView mraidView;

    MraidCallbackHandler(MraidView mraidView) {
        this.mraidView = mraidView;
    }

    @Override
    public void onAdClosed() {
        this.mraidView.listener.onAdClosed();
    }

    @Override
    public void onResize(int width, int height, int offsetX, int offsetY, String customClosePosition, boolean allowOffscreen) {
        this.mraidView.resize(width, height, offsetX, offsetY, customClosePosition, allowOffscreen);
        // Fired after resize returns, whether or not resize applied the new layout.
        this.mraidView.fireEvent("resized");
    }

    @Override
    public void onUrlAction(String url) {
        // The open is always reported as user-initiated, and a URL ending in "#click" counts as a
        // click-through; any non-NORMAL layout is then closed back to default.
        this.mraidView.listener.onUrlOpened(url, this.mraidView.isClickUrl(url), true);
        if (this.mraidView.state != MraidView.ViewState.NORMAL) {
            this.mraidView.closeWebView(this.mraidView);
        }
    }

    @Override
    public void onExpand(String url, boolean keepVisible) {
        Logger.log("onExpand - " + url);
        // An empty URL expands this view in place; otherwise the URL is fetched and shown in a
        // second view, and "expanded" is fired before that fetch completes.
        if (TextUtils.isEmpty(url)) {
            this.mraidView.expand(keepVisible);
        } else {
            this.mraidView.expandToUrl(url, keepVisible);
        }
        this.mraidView.fireEvent("expanded");
    }

    @Override
    public void setKeepVisible(boolean keepVisible) {
        this.mraidView.keepVisible = keepVisible;
    }

    @Override
    public void onOrientationChange(boolean allowOrientationChange, int orientation) {
        this.mraidView.setOrientation(orientation, allowOrientationChange);
    }

    @Override
    public void onBackPressed() {
        // Only views built with a close callback react, such as the URL-expanded view; the default
        // constructor leaves it null.
        if (this.mraidView.closeCallback != null) {
            this.mraidView.closeCallback.onClose();
        }
    }

    @Override
    public void playVideo(String url) {
        Logger.log("onPlayVideo(" + url + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        this.mraidView.activity.startActivity(intent);
    }
}
