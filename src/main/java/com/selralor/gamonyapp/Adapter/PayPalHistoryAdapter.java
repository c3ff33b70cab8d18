/*
 * Shows PayPal payout records as RecyclerView rows inflated from item_history. The caller's list
 * is held by reference and read on each count and bind. MyViewHolder looks up five text views
 * once. onBindViewHolder fills them with the beneficiary, date, coins deducted, dollar amount and
 * PayPal email of the entry at that position.
 */
package com.selralor.gamonyapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selralor.gamonyapp.Model.PayPal;
import com.selralor.gamonyapp.R;

import java.util.List;

public class PayPalHistoryAdapter extends RecyclerView.Adapter<PayPalHistoryAdapter.MyViewHolder> {

    private Context context;
    private List<PayPal> billList;

    public PayPalHistoryAdapter(Context context, List<PayPal> billList) {
        this.context = context;
        this.billList = billList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.txt_user_email.setText(billList.get(position).getBeneficier());
        holder.txt_date.setText(billList.get(position).getDate());
        // The coins spent come from getDeducted, so 1000 shows as "Volt Coins Spent - 1000".
        holder.txt_coins_spent.setText("Volt Coins Spent - "+billList.get(position).getDeducted());
        // Here getPubg_uc carries the PayPal dollar amount and, on the next line, getPubg_user_id
        // carries the PayPal email, so these model getters hold PayPal data in this adapter.
        holder.txt_pubg_uc_received.setText("For Paypal $ - "+billList.get(position).getPubg_uc());
        holder.txt_pubg_user_id.setText("PayPal Email - "+billList.get(position).getPubg_user_id());

    }

    @Override
    public int getItemCount() {
        return billList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views with ids txt_pubg_uc_received and txt_pubg_user_id hold the amount line and
         * the email line.
         */
        TextView txt_user_email, txt_date, txt_coins_spent, txt_pubg_uc_received, txt_pubg_user_id;

        public MyViewHolder(View view) {
            super(view);
            txt_coins_spent = view.findViewById(R.id.txt_coins_spent);
            txt_user_email = view.findViewById(R.id.txt_user_email);
            txt_date = view.findViewById(R.id.txt_date);
            txt_pubg_uc_received = view.findViewById(R.id.txt_pubg_uc_received);
            txt_pubg_user_id = view.findViewById(R.id.txt_pubg_user_id);
        }
    }
}
