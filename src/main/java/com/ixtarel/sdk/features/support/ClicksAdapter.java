/*
 * Lists the user's offer clicks, showing each click's first offer, its click date in UTC, and
 * either a missing-points button or a claim status label. A click that is claimable and whose
 * status is "claim-not-available" gets a button, tinted with the confirm color, that hands the
 * click to the listener. Any other click shows a localized status text in the primary color. Both
 * branches set the visibility of the button and the label and reset the button's listener, so
 * recycled holders never mix the two states.
 */
package com.ixtarel.sdk.features.support;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtarel.sdk.IxtarelLog;
import com.ixtarel.sdk.IxtarelSdk;
import com.ixtarel.sdk.entities.IxtarelClick;
import com.ixtarel.sdk.entities.IxtarelOffer;
import com.ixtarel.ixtarel_app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ClicksAdapter extends RecyclerView.Adapter<ClicksAdapter.MyViewHolder> {
    /**
     * Source of the localized status strings chosen in the else branch.
     */
    private final Resources resources;
    private IxtarelClick[] items;
    private OnItemClickListener mOnItemClickListener;

    public ClicksAdapter(IxtarelClick[] items, OnItemClickListener onItemClickListener, Resources resources) {
        this.items = items;
        this.resources = resources;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ClicksAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.support_clicks_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClicksAdapter.MyViewHolder holder, final int position) {
        try {


            final IxtarelClick ixtarelClick = this.items[position];
            // Only the first offer of the click is displayed; an empty array fails into the catch,
            // which blanks the row.
            IxtarelOffer ixtarelOffer = this.items[position].getOffer()[0];

            //Preparing Title
            holder.mTitle.setText(ixtarelOffer.getTitle());

            //Preparing description
            holder.mDescription.setText(ixtarelOffer.getDescription());

            //Preparing Koins text
            holder.mReward.setText("+" + String.valueOf(ixtarelOffer.getVirtual_currency_value()));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The date arrives as a string of epoch milliseconds. A non-numeric value throws, and
            // the catch blanks the row.
            Date date = new Date(Long.parseLong(ixtarelClick.getDate()));

            holder.mClickDate.setText(sdf.format(date));

            // Both conditions must hold; TextUtils.equals is null-safe, so a null status falls to
            // the else branch instead of throwing.
            if (ixtarelClick.isClaimeable() && TextUtils.equals(ixtarelClick.getClaimStatus(), "claim-not-available")) {

                // The button background is tinted with the SDK confirm color on every bind that
                // shows the button.
                DrawableCompat.setTint(holder.mMissingPotinsButton.getBackground(), IxtarelSdk.getInstance().getmConfirmButtonColor());

                holder.mMissingPotinsButton.setVisibility(View.VISIBLE);
                // Exactly one of button and status label is visible: this branch hides the label,
                // the else branch hides the button.
                holder.mClaimStatus.setVisibility(View.GONE);

                holder.mMissingPotinsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(ixtarelClick);
                    }
                });
            } else {
                holder.mMissingPotinsButton.setVisibility(View.GONE);
                // Removing the listener keeps a recycled holder from still sending an earlier
                // click when its hidden button is reached.
                holder.mMissingPotinsButton.setOnClickListener(null);
                // Each known status maps to its string; "pending", for example, shows
                // R.string.pending_claim. A status matching none of the checks, including null,
                // leaves the label visible but empty.
                String text = "";
                if (TextUtils.equals("credited", ixtarelClick.getClaimStatus())) {
                    text = resources.getString(R.string.credited);
                } else if (TextUtils.equals("approved", ixtarelClick.getClaimStatus())) {
                    text = resources.getString(R.string.approved);
                } else if (TextUtils.equals("rejected_by_advertiser", ixtarelClick.getClaimStatus())) {
                    text = resources.getString(R.string.rejected_by_advertiser);
                } else if (TextUtils.equals("pending", ixtarelClick.getClaimStatus())) {
                    text = resources.getString(R.string.pending_claim);
                } else if (TextUtils.equals("approved", ixtarelClick.getClaimStatus())) {
                    text = resources.getString(R.string.approved);
                } else if (TextUtils.equals("deny", ixtarelClick.getClaimStatus())) {
                    text = resources.getString(R.string.deny);
                }


                holder.mClaimStatus.setText(text);
                // The status label is colored with the SDK primary color.
                holder.mClaimStatus.setTextColor(IxtarelSdk.getInstance().getmPrimaryColor());
                holder.mClaimStatus.setVisibility(View.VISIBLE);
            }

            // The missing-points message appears only under the last row: with 5 clicks, only
            // position 4 shows it.
            holder.mMissingPointsMessage.setVisibility(position == items.length - 1 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            IxtarelLog.e("onBindViewHolder");
            // A click that cannot be shown leaves a blank row without the missing-points button,
            // not what a recycled holder showed for an earlier click.
            holder.mTitle.setText("");
            holder.mDescription.setText("");
            holder.mReward.setText("");
            holder.mClickDate.setText("");
            holder.mClaimStatus.setVisibility(View.GONE);
            holder.mMissingPotinsButton.setVisibility(View.GONE);
            holder.mMissingPotinsButton.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Caches the row's views once per inflated layout for reuse on later binds.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView mClickDate;
        public TextView mTitle;
        public TextView mDescription;
        public TextView mReward;
        public TextView mMissingPotinsButton;
        public TextView mClaimStatus;
        public View mMissingPointsMessage;

        public MyViewHolder(View v) {
            super(v);
            rootView = v;
            mClickDate = v.findViewById(R.id.click_date);
            mTitle = v.findViewById(R.id.offer_title);
            mDescription = v.findViewById(R.id.offer_description);
            mReward = v.findViewById(R.id.offer_reward);
            mMissingPotinsButton = v.findViewById(R.id.missing_points_button);
            mClaimStatus = v.findViewById(R.id.claim_Status);
            mMissingPointsMessage = v.findViewById(R.id.missing_points_message);

        }
    }

    /**
     * Receives the click whose missing-points button was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(IxtarelClick ixtarelClick);
    }
}
