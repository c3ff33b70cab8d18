/*
 * Full-screen, non-cancelable dialog that shows one survey's reward, completion count, duration
 * and star score, with a button that opens the survey's offer URL in an external viewer. The
 * constructor stores the survey and the host activity. onCreate then runs assembleUI before
 * bindModel, because bindModel writes into the views that assembleUI looks up. The SDK singleton
 * supplies the primary color for the background and the optional subId2 parameter for the URL.
 */
package com.ixtarel.sdk.features.surveysOfferWall;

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

import com.ixtarel.sdk.IxtarelSdk;
import com.ixtarel.sdk.entities.IxtarelSurvey;
import com.ixtarel.ixtarel_app.R;

public class SurveyDetailDialog extends Dialog {

    private final IxtarelSurvey mSurvey;
    /**
     * The activity is kept as its own field because the continue button calls startActivity on it.
     */
    private final Activity mContext;
    private View mRootView;
    private View mSurveyCloseButton;
    private TextView mSurveyRewardValue;
    private TextView mSurveyRewardCoin;
    private TextView mSurveyCompletedCount;
    private TextView mSurveyDuration;
    private View mSurveyContinueButton;
    private ImageView mSurveyStar1;
    private ImageView mSurveyStar2;
    private ImageView mSurveyStar3;
    private ImageView mSurveyStar4;
    private ImageView mSurveyStar5;

    public SurveyDetailDialog(
            IxtarelSurvey survey,
            Activity context
    ) {
        super(context);
        this.mSurvey = survey;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assembleUI();
        bindModel();
    }

    private void assembleUI() {
        // requestWindowFeature must run before setContentView, since Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.survey_detail_dialog);
        // MATCH_PARENT on both axes, together with the transparent window background, lets the
        // layout fill the screen instead of the default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelable off, back presses and outside taps do not close the dialog on their own;
        // onBackPressed below handles back explicitly.
        setCancelable(false);

        mRootView = findViewById(R.id.rootiew);
        mSurveyCloseButton = findViewById(R.id.survey_header_close_button);
        mSurveyRewardValue = findViewById(R.id.survey_reward_value);
        mSurveyRewardCoin = findViewById(R.id.survey_reward_coin);
        mSurveyCompletedCount = findViewById(R.id.survey_completed_count);
        mSurveyDuration = findViewById(R.id.survey_duration);
        mSurveyContinueButton = findViewById(R.id.survey_detail_continue_button);

        mSurveyStar1 = findViewById(R.id.survey_star_1);
        mSurveyStar2 = findViewById(R.id.survey_star_2);
        mSurveyStar3 = findViewById(R.id.survey_star_3);
        mSurveyStar4 = findViewById(R.id.survey_star_4);
        mSurveyStar5 = findViewById(R.id.survey_star_5);

        mRootView.setBackgroundColor(IxtarelSdk.getInstance().getmPrimaryColor());

        mSurveyCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSurveyContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty offer URL makes the continue button do nothing.
                if(!TextUtils.isEmpty(mSurvey.getOffer_url())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String url = mSurvey.getOffer_url();

                    // Parameters are joined with "&", which suits an offer URL that already
                    // carries a query. subId2 is added only when the SDK holds a non-empty value,
                    // while og is always added, so a base ending in a=1 becomes
                    // a=1&subId2=X&og=sdk-surveywall.
                    if (!TextUtils.isEmpty(IxtarelSdk.getInstance().getSubId2())) {
                        url += "&subId2=" + IxtarelSdk.getInstance().getSubId2();
                    }

                    url += "&og=sdk-surveywall";

                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
            }
        });
    }
    private void bindModel() {
        // "%.2f" rounds to two decimals in the default locale, so 1.5 shows as 1.50; the count is
        // wrapped in parentheses, so 12 shows as (12); a loi of 15 shows as 15 min.
        mSurveyRewardValue.setText(String.format("%.2f", mSurvey.getVirtual_currency_value()));
        mSurveyCompletedCount.setText(String.format("(%d)", mSurvey.getCount()));
        mSurveyRewardCoin.setText(mSurvey.getVirtual_currency());
        mSurveyDuration.setText(mSurvey.getLoi() + " min");

        // Cases fall through, so a score fills its own star and every lower one; for example, 3
        // fills stars 3, 2 and 1. A score outside 1 to 5 fills none and leaves the layout's
        // default images. No reset is needed because the dialog binds only once.
        switch (mSurvey.getScore()) {
            case 5:
                mSurveyStar5.setImageResource(R.drawable.ic_star);
            case 4:
                mSurveyStar4.setImageResource(R.drawable.ic_star);
            case 3:
                mSurveyStar3.setImageResource(R.drawable.ic_star);
            case 2:
                mSurveyStar2.setImageResource(R.drawable.ic_star);
            case 1:
                mSurveyStar1.setImageResource(R.drawable.ic_star);
        }
    }

    @Override
    public void onBackPressed() {
        // Dialog's default back handling cancels only when the dialog is cancelable, which
        // setCancelable(false) turned off, so dismiss is called here to close it on back.
        super.onBackPressed();
        dismiss();
    }
}
