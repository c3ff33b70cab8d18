/*
 * Receives the HTML fetched for an expand-to-URL request and shows it in the owning view's second
 * WebView. The content gets the MRAID script injected and is sized to the stored screen width and
 * height in pixels. The owning view's state then switches to EXPANDED_TO_URL before a LayoutTask
 * is posted to the main looper.
 */
package rm.com.android.sdk.ads.mraid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import rm.com.android.sdk.internal.net.VideoUrlResolver;
import rm.com.android.sdk.utils.Logger;

class ExpandUrlLoadListener implements VideoUrlResolver.UrlLoadTask.LoadCallback {
    final MraidView mraidView;
    final boolean keepVisible;

    ExpandUrlLoadListener(MraidView mraidView, boolean keepVisible) {
        this.mraidView = mraidView;
        this.keepVisible = keepVisible;
    }

    @Override
    public void onExpandUrlLoaded(final String content) {
        // Null or empty content leaves the state and layout untouched, so nothing is shown.
        if (!TextUtils.isEmpty(content)) {
            this.mraidView.expandedView.loadData(MraidScripts.injectScript(content, MraidScripts.mraidJs()), "text/html", null);
            Logger.log("expanding to URLL : " + (int) this.mraidView.screenWidth + " x " + (int) this.mraidView.screenHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) this.mraidView.screenWidth, (int) this.mraidView.screenHeight);
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.RIGHT_OF);
            this.mraidView.state = MraidView.ViewState.EXPANDED_TO_URL;
            this.mraidView.removeView(this.mraidView.expandedView);
            this.mraidView.expandedView.setLayoutParams(params);
            new Handler(Looper.getMainLooper()).post(new LayoutTask(this));
            // A close button is added only when neither the expand request nor the page's
            // setKeepVisible asked to keep the ad visible.
            if (!this.keepVisible && !this.mraidView.keepVisible) {
                this.mraidView.addCloseButton(this.mraidView.expandedView);
            }
        }
    }
}
