/*
 * Click handler for the close button image that closes the owning MraidView's expanded, resized or
 * URL-expanded layout through closeWebView.
 */
package rm.com.android.sdk.ads.mraid;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {
    final MraidView mraidView;

    CloseButtonClickListener(MraidView mraidView) {
        this.mraidView = mraidView;
    }

    @Override
    public void onClick(View v) {
        this.mraidView.closeWebView(this.mraidView);
    }
}
