package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Stand-in for the ACProgress library's flower dialog: a progress spinner in the theme colour over
 * a background of the given alpha.
 */
public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        ProgressBar spinner = new ProgressBar(builder.context);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(builder.themeColor));
        spinner.setBackgroundColor(builder.fadeColor);
        setContentView(spinner);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(Math.round(builder.bgAlpha * 255), 0, 0, 0)));
    }

    public static class Builder {
        private final Context context;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private float bgAlpha = 0.5f;

        public Builder(Context context) {
            this.context = context;
        }

        /** The direction the petals turn; the stand-in's spinner turns one way only. */
        public Builder direction(int direction) {
            return this;
        }

        public Builder themeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder bgAlpha(float alpha) {
            bgAlpha = alpha;
            return this;
        }

        public Builder fadeColor(int color) {
            fadeColor = color;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
