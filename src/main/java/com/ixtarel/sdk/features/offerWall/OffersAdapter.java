/*
 * Feeds an array of offers into a RecyclerView, one card per offer with image, title, description
 * and reward. A tap on a card passes that card's offer to OnItemClickListener.onItemClick; the
 * last card also shows a support button wired to onSupportClick. Every per-row setting is made on
 * each bind, including padding and the support button's visibility, so recycled holders do not
 * carry state between positions. Exceptions during binding are only logged.
 */
package com.ixtarel.sdk.features.offerWall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ixtarel.sdk.IxtarelLog;
import com.ixtarel.sdk.IxtarelSdk;
import com.ixtarel.sdk.entities.IxtarelOffer;
import com.ixtarel.ixtarel_app.R;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.MyViewHolder> {
    /**
     * Adapter position indexes this array directly; its length is the item count.
     */
    private IxtarelOffer[] mDataset;
    private OnItemClickListener mOnItemClickListener;
    private final Context mContext;

    public OffersAdapter(IxtarelOffer[] myDataset, OnItemClickListener onItemClickListener, Context context) {
        mDataset = myDataset;
        mOnItemClickListener = onItemClickListener;
        mContext = context;
    }

    @Override
    public OffersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offers_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OffersAdapter.MyViewHolder holder, final int finalPosition) {
        try {
            // add padding to first card
            int padding = finalPosition == 0 ? (int) mContext.getResources().getDimension(R.dimen.default_offer_card_padding) : 0;
            holder.rootView.setPadding(padding, padding, padding, padding);
            // Preparing image
            Picasso.get()
                    .load(mDataset[finalPosition].getImg_url())
                    .transform(new RoundedCornersTransformation(4, 0))
                    .resize(100, 100)
                    .centerCrop()
                    .into(holder.image);
            //Preparing Title
            holder.title.setText(mDataset[finalPosition].getTitle());
            //Preparing description
            holder.description.setText(mDataset[finalPosition].getDescription());
            //Preparing Koins text
            holder.koins.setText(String.format("%.0f %s",
                    mDataset[finalPosition].getVirtual_currency_value(),
                    mDataset[finalPosition].getVirtual_currency()));

            // set onClick in item
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                // The listener captures the position used at bind time and reads the array entry
                // when the tap happens.
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(mDataset[finalPosition]);
                }
            });

            // set tint
            DrawableCompat.setTint(holder.rewardButton.getBackground(), IxtarelSdk.getInstance().getmPrimaryColor());

            // show support if is last item
            if (finalPosition == mDataset.length - 1) {
                holder.mOffersSupportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onSupportClick();
                    }
                });
                holder.mOffersSupportButton.setVisibility(View.VISIBLE);
            } else {
                holder.mOffersSupportButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            IxtarelLog.e("onBindViewHolder error");
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.length;
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView image;
        public TextView title;
        public TextView description;
        public TextView koins;
        public View rewardButton;
        public View mOffersSupportButton;

        public MyViewHolder(View v) {
            super(v);
            rootView = v;
            image = v.findViewById(R.id.offer_image);
            title = v.findViewById(R.id.offer_title);
            description = v.findViewById(R.id.offer_description);
            koins = v.findViewById(R.id.offer_koins_reward);
            rewardButton = v.findViewById(R.id.offer_reward_button);
            mOffersSupportButton = v.findViewById(R.id.offers_support_button);
        }
    }

    /**
     * Host callbacks: one for a tapped offer card, one for the support button under the last card.
     */
    public interface OnItemClickListener {
        void onItemClick(IxtarelOffer offer);

        void onSupportClick();
    }
}
