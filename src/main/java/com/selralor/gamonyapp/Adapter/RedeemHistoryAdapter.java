/*
 * Shows the user's redemption history in a RecyclerView, one item_history row per CommonRedeem
 * entry with its date, type and value. A status code string is mapped to a label and a text color.
 * A reason line is shown only for status "2", and its text is refreshed on every bind.
 */
package com.selralor.gamonyapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selralor.gamonyapp.Model.CommonRedeem;
import com.selralor.gamonyapp.R;

import java.util.List;

public class RedeemHistoryAdapter extends RecyclerView.Adapter<RedeemHistoryAdapter.MyViewHolder> {

    private Context context;
    private List<CommonRedeem> redeemList;

    public RedeemHistoryAdapter(Context context, List<CommonRedeem> redeemList) {
        this.context = context;
        this.redeemList = redeemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.txt_date.setText(redeemList.get(position).getDate());
        holder.txt_type.setText(redeemList.get(position).getType());
        holder.txt_value.setText(redeemList.get(position).getValue());
        // Status "0" maps to Pending, "1" to Completed, and any other string, including "2" or an
        // unknown value, to Failed; matching ignores case. getStatus() must not return null, since
        // equalsIgnoreCase is called on it.
        holder.txt_status.setText(redeemList.get(position).getStatus().equalsIgnoreCase("0") ? "Pending" : redeemList.get(position).getStatus().equalsIgnoreCase("1") ? "Completed" : "Failed");
        // Only status "2" shows the reason line, so an unknown status such as "5" reads Failed in
        // red but hides the reason.
        holder.txt_reason.setVisibility(redeemList.get(position).getStatus().equalsIgnoreCase("2") ? View.VISIBLE : View.GONE);
        // Colors follow the same mapping: yellow for "0", green for "1" and red for anything else.
        holder.txt_status.setTextColor(redeemList.get(position).getStatus().equalsIgnoreCase("0") ?
                ContextCompat.getColor(context, R.color.yellow_color) : redeemList.get(position).getStatus().equalsIgnoreCase("1") ?
                ContextCompat.getColor(context, R.color.green_color) : ContextCompat.getColor(context, R.color.red));
        // The reason is set on every bind even when its view is hidden, so a recycled row never
        // shows another entry's reason once it becomes visible.
        holder.txt_reason.setText(new StringBuilder("Reason - ").append(redeemList.get(position).getReason()));

    }

    @Override
    public int getItemCount() {
        return redeemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_value, txt_date, txt_type, txt_status, txt_reason;

        public MyViewHolder(View view) {
            super(view);
            txt_value = view.findViewById(R.id.txt_value);
            txt_type = view.findViewById(R.id.txt_type);
            txt_date = view.findViewById(R.id.txt_date);
            txt_status = view.findViewById(R.id.txt_status);
            txt_reason = view.findViewById(R.id.txt_reason);
        }
    }
}
