/*
 * Shows one offer full-screen in a dialog with its image, title, reward, conversion point and
 * description, and opens the offer's URL in another app when the open button is tapped. onCreate
 * first builds the window, views and click listeners, then fills the views from the offer given at
 * construction. The SDK singleton supplies the primary color for the reward text, the button image
 * and the conversion-point strip, and its subId2 is added to the launched URL. Back presses do not
 * close the dialog; it closes through the close button or after the offer is launched.
 */
package com.ixtarel.sdk.features.offerWall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.squareup.picasso.Picasso;
import com.ixtarel.sdk.IxtarelLog;
import com.ixtarel.sdk.IxtarelSdk;
import com.ixtarel.sdk.entities.IxtarelOffer;
import com.ixtarel.ixtarel_app.R;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class OfferDetailDialog extends Dialog {

    private TextView mOfferDetailTitleReward;
    private View mOfferCloseButton;

    private ImageView mOfferImage;
    private TextView mOfferTittle;
    private TextView mOfferConversionPoint;
    private TextView mOfferDescription;

    private TextView mOfferDetailViewButtonText;
    private ImageView mOfferDetailOpenButtonImage;
    private View mOfferDetailOpenButton;

    /**
     * Offer whose fields fill the views at bind time and whose URL is opened on tap.
     */
    private final IxtarelOffer mOffer;
    /**
     * Activity kept so the view intent can be started from it.
     */
    private final Activity mContext;

    public OfferDetailDialog(IxtarelOffer offer, Activity context) {
        super(context);
        this.mOffer = offer;
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // assembleUI must run first: bindModel writes into the view fields that assembleUI looks
        // up, and they are null before that.
        assembleUI();
        bindModel();
    }

    private void assembleUI() {
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.offer_detail_dialog);
        // The window is stretched to the full screen and given a transparent background, so only
        // what the layout itself draws is visible.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel disabled, neither back nor an outside touch dismisses the dialog; only the
        // two listeners below call dismiss.
        setCancelable(false);

        // find All view
        mOfferDetailTitleReward = findViewById(R.id.offer_header_reward_text);
        mOfferCloseButton = findViewById(R.id.offer_header_close_button);

        mOfferImage = findViewById(R.id.offer_detail_image);
        mOfferTittle = findViewById(R.id.offer_detail_title);
        mOfferConversionPoint = findViewById(R.id.offer_conversion_point);
        mOfferDescription = findViewById(R.id.offer_detail_description);

        mOfferDetailViewButtonText = findViewById(R.id.offer_detail_view_button_text);
        mOfferDetailOpenButton = findViewById(R.id.offer_detail_open_button);

        mOfferDetailOpenButtonImage = findViewById(R.id.offer_header_close_button_image);

        // style view
        mOfferDetailTitleReward.setTextColor(IxtarelSdk.getInstance().getmPrimaryColor());
        // The image's drawable is tinted in place with the primary color.
        DrawableCompat.setTint(mOfferDetailOpenButtonImage.getDrawable(), IxtarelSdk.getInstance().getmPrimaryColor());

        // click listeners
        mOfferCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mOfferDetailOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The extra parameters are appended with "&", so the offer URL is expected to
                // already carry a query string. For an offer URL ending in "?a=1" and subId2 "u7",
                // the launched URL ends in "?a=1&subId2=u7&og=sdk-offerwall".
                String offerUrl = mOffer.getOffer_url();

                // TextUtils.isEmpty treats null and "" alike, so subId2 is added only when it has
                // content; the "og" marker is added in every case.
                if (!TextUtils.isEmpty(IxtarelSdk.getInstance().getSubId2())) {
                    offerUrl = offerUrl.concat("&subId2=" + IxtarelSdk.getInstance().getSubId2());
                }

                i.setData(Uri.parse(offerUrl.concat("&og=sdk-offerwall")));
                mContext.startActivity(i);

                // Dismissed after the activity is started, so the dialog is gone when the user
                // comes back.
                dismiss();
            }
        });
    }

    private void bindModel() {
        // Picasso loads the image asynchronously, applies corners of radius 4 with no margin,
        // scales it to 256x256 and center-crops it.
        Picasso.get()
                .load(mOffer.getImg_url())
                .transform(new RoundedCornersTransformation(4, 0))
                .resize(256, 256)
                .centerCrop()
                .into(mOfferImage);
        // "%.0f" prints the value with no decimals: a value of 150 with currency "Coins" gives "+
        // 150 Coins" here and "150 Coins" on the button.
        mOfferDetailTitleReward.setText(String.format("+ %.0f %s",
                            mOffer.getVirtual_currency_value(),
                            mOffer.getVirtual_currency()));
        mOfferDetailViewButtonText.setText(String.format("%.0f %s",
                mOffer.getVirtual_currency_value(),
                mOffer.getVirtual_currency()));
        mOfferTittle.setText(mOffer.getTitle());
        mOfferConversionPoint.setText(mOffer.getConversion_point());
        mOfferDescription.setText(mOffer.getDescription());
        // Called after the texts are set, because the styling sizes other views from the
        // conversion-point text's height.
        applyViewStyle();
    }

    private void applyViewStyle() {
        try {
            // Posting defers the sizing until after the pending layout pass, so getHeight reflects
            // the text just bound rather than 0 from an unmeasured view.
            mOfferConversionPoint.post(new Runnable() {
                @Override
                public void run() {
                    View backgroundLine = findViewById(R.id.offer_conversion_point_line);
                    View background = findViewById(R.id.offer_conversion_point_background);

                    ViewGroup.LayoutParams clp = backgroundLine.getLayoutParams();
                    ViewGroup.LayoutParams cpbp = background.getLayoutParams();
                    // The side line and the background are both stretched to exactly the height of
                    // the conversion-point text.
                    clp.height = mOfferConversionPoint.getHeight();
                    cpbp.height = mOfferConversionPoint.getHeight();

                    backgroundLine.setLayoutParams(clp);
                    backgroundLine.setBackgroundColor(IxtarelSdk.getInstance().getmPrimaryColor());
                    background.setLayoutParams(cpbp);
                    // An alpha of 0.05 turns the background into a faint wash of the primary
                    // color, while the line keeps full opacity.
                    background.setAlpha(0.05f);
                    background.setBackgroundColor(IxtarelSdk.getInstance().getmPrimaryColor());
                }
            });
        } catch (Exception e) {
            IxtarelLog.e("applyViewStyle error");
        }

    }

}
