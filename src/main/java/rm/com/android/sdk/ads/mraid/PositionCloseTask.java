package rm.com.android.sdk.ads.mraid;

import android.view.Gravity;
import android.widget.FrameLayout;

/** Puts the close button of an expanded ad at the top right of the activity, over the ad. */
class PositionCloseTask implements Runnable {
    final MraidView mraidView;
    final int width;
    final int height;

    PositionCloseTask(MraidView mraidView, int width, int height) {
        this.mraidView = mraidView;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // Size in pixels at the top right; added as content, it lies above views added before it,
        // such as the expanded ad.
        mraidView.activity.addContentView(mraidView.closeButton, new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT));
    }
}
