/*
 * Adds view over the activity that mraidView belongs to, at full width and height; the two fields
 * may name the same MraidView or different ones.
 */
package rm.com.android.sdk.ads.mraid;

import android.view.ViewGroup;

/** Puts an expanded ad over the whole activity. */
class ExpandTask implements Runnable {
    final MraidView mraidView;
    final MraidView view;

    ExpandTask(MraidView mraidView, MraidView view) {
        this.mraidView = mraidView;
        this.view = view;
    }

    @Override
    public void run() {
        mraidView.activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
