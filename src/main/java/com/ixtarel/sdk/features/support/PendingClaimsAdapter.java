/*
 * Lists pending claims in a RecyclerView, one row per claim. Each row shows the title, description
 * and reward of the claim's first offer and the claim's pending date in UTC. Binding errors are
 * logged and the row's four texts are cleared so a recycled holder shows nothing stale. Rows have
 * no click handling.
 */
package com.ixtarel.sdk.features.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtarel.sdk.IxtarelLog;
import com.ixtarel.sdk.entities.IxtarelOffer;
import com.ixtarel.sdk.entities.IxtarelPendingClaim;
import com.ixtarel.ixtarel_app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PendingClaimsAdapter extends RecyclerView.Adapter<PendingClaimsAdapter.MyViewHolder> {
    private IxtarelPendingClaim[] items;

    public PendingClaimsAdapter(IxtarelPendingClaim[] items) {
        this.items = items;
    }

    @Override
    public PendingClaimsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.support_pending_claim_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            IxtarelPendingClaim ixtarelPendingClaim = this.items[position];
            // Only the first linked offer is used; an empty offer array throws and the catch
            // blanks the row.
            IxtarelOffer ixtarelOffer = this.items[position].getOffer()[0];

            //Preparing Title
            holder.mTitle.setText(ixtarelOffer.getTitle());

            //Preparing description
            holder.mDescription.setText(ixtarelOffer.getDescription());

            //Preparing Koins text
            holder.mReward.setText("+" + String.valueOf(ixtarelOffer.getVirtual_currency_value()));

            // A pending date of 86400000 ms formats as "1970-01-02 00:00"; UTC keeps the text the
            // same on every device.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The pending date is read as epoch milliseconds.
            Date date = new Date(ixtarelPendingClaim.getPending_date());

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

    /**
     * Holds the four text views each row binds, looked up once per inflated layout.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView mClickDate;
        public TextView mTitle;
        public TextView mDescription;
        public TextView mReward;

        public MyViewHolder(View v) {
            super(v);
            rootView = v;
            mClickDate = v.findViewById(R.id.click_date);
            mTitle = v.findViewById(R.id.offer_title);
            mDescription = v.findViewById(R.id.offer_description);
            mReward = v.findViewById(R.id.offer_reward);
        }
    }
}
