/*
 * Close callback for the URL-expanded view that routes its back press to the parent view's
 * closeWebView.
 */
package rm.com.android.sdk.ads.mraid;

class ExpandedCloseListener implements MraidView.CloseCallback {
    final MraidView mraidView;

    ExpandedCloseListener(MraidView mraidView) {
        this.mraidView = mraidView;
    }

    @Override
    public void onClose() {
        this.mraidView.closeWebView(this.mraidView);
    }
}
