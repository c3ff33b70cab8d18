/*
 * RecyclerView adapter that lists surveys as cards and reports a tapped survey to the listener
 * given at construction. onCreateViewHolder inflates a row, and MyViewHolder looks up its views
 * once. onBindViewHolder fetches the survey at the position and hands it to bindModel, which fills
 * the text, tints the icon, panel and stars with the SDK's primary color, and sets the row's click
 * handler. The list is held by reference, so getItemCount follows later changes to it, though the
 * RecyclerView shows them only after a notify call.
 */
package com.ixtarel.sdk.features.surveysOfferWall;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtarel.sdk.IxtarelSdk;
import com.ixtarel.sdk.entities.IxtarelSurvey;
import com.ixtarel.ixtarel_app.R;

import java.util.ArrayList;

public class SurveysAdapter extends RecyclerView.Adapter<SurveysAdapter.MyViewHolder> {
    /**
     * This is the caller's list, assigned directly; item count and binding both read it at call
     * time.
     */
    private ArrayList<IxtarelSurvey> mDataset;
    /**
     * Called from every row's click handler with that row's survey, so it must be non-null before
     * any row is tapped.
     */
    private OnItemClickListener mOnItemClickListener;
    private int animatedItems = -1;
    long DURATION = 500;
    private boolean on_attach = true;

    // Provide a reference to the views for each data item
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are found once per inflated row, so rebinding a recycled row does not repeat
         * the findViewById lookups.
         */
        public View rootView;
        public ImageView mRewardIcon;
        public TextView mRewardValue;
        public TextView mRewardCoin;
        public View mSurveyTopPanel;
        public TextView mSurveyDuration;
        public ImageView mSurveyStar1;
        public ImageView mSurveyStar2;
        public ImageView mSurveyStar3;
        public ImageView mSurveyStar4;
        public ImageView mSurveyStar5;
        public TextView mSurveyCompletedCount;

        public MyViewHolder(View root) {
            super(root);
            rootView = root;
            mSurveyTopPanel = root.findViewById(R.id.survey_top_panel);
            mRewardIcon = root.findViewById(R.id.survey_reward_icon);
            mRewardValue = root.findViewById(R.id.survey_reward_value);
            mRewardCoin = root.findViewById(R.id.survey_reward_coin);
            mSurveyDuration = root.findViewById(R.id.survey_duration);
            mSurveyStar1 = root.findViewById(R.id.survey_star_1);
            mSurveyStar2 = root.findViewById(R.id.survey_star_2);
            mSurveyStar3 = root.findViewById(R.id.survey_star_3);
            mSurveyStar4 = root.findViewById(R.id.survey_star_4);
            mSurveyStar5 = root.findViewById(R.id.survey_star_5);
            mSurveyCompletedCount = root.findViewById(R.id.survey_completed_count);
        }
    }


    // Provide a suitable constructor (depends on the kind of dataset)
    public SurveysAdapter(ArrayList<IxtarelSurvey> myDataset, OnItemClickListener onItemClickListener) {
        mDataset = myDataset;
        mOnItemClickListener = onItemClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SurveysAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.surveys_list_item, parent, false);
        return new MyViewHolder(root);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final IxtarelSurvey survey = mDataset.get(position);
        // Binding is delegated to the public bindModel, which fills any MyViewHolder from a given
        // survey.
        bindModel(holder, survey);
    }

    public void bindModel(MyViewHolder holder, IxtarelSurvey survey) {
        // SRC_ATOP paints the primary color over only the icon's opaque pixels, keeping its shape.
        // The icon's background and the top panel get the same color at alpha 50 of 255, about 20
        // percent opacity.
        holder.mRewardIcon.setColorFilter(IxtarelSdk.getInstance().getmPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        DrawableCompat.setTint(holder.mRewardIcon.getBackground(), ColorUtils.setAlphaComponent(IxtarelSdk.getInstance().getmPrimaryColor(), 50));
        holder.mSurveyTopPanel.setBackgroundColor(ColorUtils.setAlphaComponent(IxtarelSdk.getInstance().getmPrimaryColor(), 50));
        // A value of 2 shows as 2.00 in the default locale, a count of 7 shows as (7), and a loi
        // of 10 shows as 10 min.
        holder.mRewardValue.setText(String.format("%.2f",survey.getVirtual_currency_value()));
        holder.mRewardCoin.setText(survey.getVirtual_currency());
        holder.mSurveyDuration.setText(survey.getLoi() + " min");
        holder.mSurveyCompletedCount.setText(String.format("(%d)", survey.getCount()));

        // Fall-through fills the star at the score and every lower one, e.g. 4 fills stars 4, 3,
        // 2, 1. All five are emptied first, as holders are recycled and a row bound to a lower
        // score after a higher one would keep filled stars from the earlier survey.
        holder.mSurveyStar1.setImageResource(R.drawable.ixtarel_star_empty);
        holder.mSurveyStar2.setImageResource(R.drawable.ixtarel_star_empty);
        holder.mSurveyStar3.setImageResource(R.drawable.ixtarel_star_empty);
        holder.mSurveyStar4.setImageResource(R.drawable.ixtarel_star_empty);
        holder.mSurveyStar5.setImageResource(R.drawable.ixtarel_star_empty);
        switch (survey.getScore()) {
            case 5:
                holder.mSurveyStar5.setImageResource(R.drawable.ic_star);
            case 4:
                holder.mSurveyStar4.setImageResource(R.drawable.ic_star);
            case 3:
                holder.mSurveyStar3.setImageResource(R.drawable.ic_star);
            case 2:
                holder.mSurveyStar2.setImageResource(R.drawable.ic_star);
            case 1:
                holder.mSurveyStar1.setImageResource(R.drawable.ic_star);
        }

        // All five stars get the primary color filter, filled and empty alike, so the empty image
        // is tinted too. It is set on every bind because any holder may be reused.
        holder.mSurveyStar1.setColorFilter(IxtarelSdk.getInstance().getmPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        holder.mSurveyStar2.setColorFilter(IxtarelSdk.getInstance().getmPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        holder.mSurveyStar3.setColorFilter(IxtarelSdk.getInstance().getmPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        holder.mSurveyStar4.setColorFilter(IxtarelSdk.getInstance().getmPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        holder.mSurveyStar5.setColorFilter(IxtarelSdk.getInstance().getmPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        // A new listener is set on every bind and captures the final survey, so a recycled row
        // reports the survey it now shows rather than the one first bound to it.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(survey);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Size of the caller's list at call time.
        return mDataset.size();
    }

    private void setAnimation(View v, int i) {
        if (!on_attach) {
            i = -1;
        }

        boolean not_first_item = i == -1;
        i = i + 1;
        if (i > animatedItems) {
            animatedItems++;
            v.setAlpha(0.0f);
            AnimatorSet animSetXY = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.f, 0.5f,1f);
            ObjectAnimator.ofFloat(v, "alpha", 0.f).start();
            if(not_first_item) {
                animator1.setStartDelay(DURATION / 2);
            } else {
                animator1.setStartDelay(DURATION * i / 3);
            }
            animator1.setDuration(500L);

            animSetXY.play(animator1);

            animator1.start();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(IxtarelSurvey item);
    }
}
