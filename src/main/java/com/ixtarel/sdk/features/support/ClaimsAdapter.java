/*
 * Lists the user's claims in a RecyclerView, one row per claim. Each row shows the title,
 * description and reward of the claim's first offer and the claim's sent date formatted in UTC.
 * When binding throws, the error is logged and the four texts are blanked, so a recycled holder
 * never keeps an earlier claim's data.
 */
package com.ixtarel.sdk.features.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtarel.sdk.IxtarelLog;
import com.ixtarel.sdk.entities.IxtarelClaim;
import com.ixtarel.sdk.entities.IxtarelClick;
import com.ixtarel.sdk.entities.IxtarelOffer;
import com.ixtarel.ixtarel_app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ClaimsAdapter extends RecyclerView.Adapter<ClaimsAdapter.MyViewHolder> {
    private IxtarelClaim[] items;

    public ClaimsAdapter(IxtarelClaim[] items) {
        this.items = items;
    }

    @Override
    public ClaimsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.support_claim_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClaimsAdapter.MyViewHolder holder, final int position) {
        try {
            IxtarelClaim ixtarelClaim = this.items[position];
            // Only the first offer linked to the claim is shown; an empty or null offer array
            // throws and the catch blanks the row.
            IxtarelOffer ixtarelOffer = this.items[position].getOffer()[0];

            //Preparing Title
            holder.mTitle.setText(ixtarelOffer.getTitle());

            //Preparing description
            holder.mDescription.setText(ixtarelOffer.getDescription());

            //Preparing Koins text
            holder.mReward.setText("+" + String.valueOf(ixtarelOffer.getVirtual_currency_value()));

            // The sent date is read as epoch milliseconds; a value of 0 formats as "1970-01-01
            // 00:00".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Formatting in UTC makes every device show the same time for the same claim, whatever
            // its own time zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = new Date(ixtarelClaim.getSent_date());

            holder.mClickDate.setText(sdf.format(date));
        } catch (Exception e) {
            IxtarelLog.e("onBindViewHolder");
            // Clearing all four texts replaces whatever the recycled holder last showed with an
            // empty row.
            holder.mTitle.setText("");
            holder.mDescription.setText("");
            holder.mReward.setText("");
            holder.mClickDate.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView mClickDate;
        public TextView mTitle;
        public TextView mDescription;
        public TextView mReward;
        public View bottomPanel;

        public MyViewHolder(View v) {
            super(v);
            rootView = v;
            mClickDate = v.findViewById(R.id.click_date);
            mTitle = v.findViewById(R.id.offer_title);
            mDescription = v.findViewById(R.id.offer_description);
            mReward = v.findViewById(R.id.offer_reward);
            bottomPanel = v.findViewById(R.id.bottom_panel);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(IxtarelClick ixtarelClick);
    }
}
