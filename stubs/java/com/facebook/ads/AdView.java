package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's banner view: every load is filled with a plain grey
 * placeholder of the banner's height that reads "Ad".
 */
public class AdView extends FrameLayout {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void loadAd() {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setBackgroundColor(Color.LTGRAY);
        int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
