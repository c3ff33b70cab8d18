/*
 * Displays Bitcoin redemption records as RecyclerView rows inflated from item_bitcoin_history. The
 * list is kept by reference and read on every bind and count, so changes show only after the
 * caller notifies the adapter. MyViewHolder looks up each row's five text views once. Each bind
 * refills them with the beneficiary, date, coins spent, wallet address and dollar amount.
 */
package com.selralor.gamonyapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selralor.gamonyapp.Model.Bitcoin;
import com.selralor.gamonyapp.R;

import java.util.List;

public class BitcoinRedeemHistoryAdapter extends RecyclerView.Adapter<BitcoinRedeemHistoryAdapter.MyViewHolder> {

    private Context context;
    private List<Bitcoin> bitcoinList;

    public BitcoinRedeemHistoryAdapter(Context context, List<Bitcoin> bitcoinList) {
        this.context = context;
        this.bitcoinList = bitcoinList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bitcoin_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.txt_user_email.setText(bitcoinList.get(position).getBeneficier());
        holder.txt_date.setText(bitcoinList.get(position).getDate());
        // Coins spent come from getVolts and are joined to a label by concatenation, so 250 gives
        // "Volt Coins Spent - 250".
        holder.txt_coins_spent.setText("Volt Coins Spent - "+bitcoinList.get(position).getVolts());
        // In this adapter the view with id txt_country shows the Bitcoin address, not a country.
        holder.txt_country.setText("Address - "+bitcoinList.get(position).getBitcoin_address());
        holder.txt_dollars.setText("Dollar/s - "+bitcoinList.get(position).getBitcoin_dollar());
    }

    @Override
    public int getItemCount() {
        return bitcoinList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_user_email, txt_date, txt_coins_spent,txt_country,txt_dollars;

        public MyViewHolder(View view) {
            super(view);
            txt_coins_spent = view.findViewById(R.id.txt_coins_spent);
            txt_user_email = view.findViewById(R.id.txt_user_email);
            txt_date = view.findViewById(R.id.txt_date);
            txt_country = view.findViewById(R.id.txt_country);
            txt_dollars = view.findViewById(R.id.txt_dollars);
        }
    }
}
