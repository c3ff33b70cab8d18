/*
 * Displays redeemed gift card records as RecyclerView rows, one item_gift_card_history row per
 * list entry. The adapter holds the caller's list by reference, so getItemCount and
 * onBindViewHolder always read its current contents, and the caller must notify the adapter after
 * changing it. onCreateViewHolder inflates a row and MyViewHolder looks up its five text views
 * once. onBindViewHolder then fills those views from the entry at the bound position.
 */
package com.selralor.gamonyapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selralor.gamonyapp.Model.RedeemGiftCard;
import com.selralor.gamonyapp.R;

import java.util.List;

public class AmazonRedeemHistoryAdapter extends RecyclerView.Adapter<AmazonRedeemHistoryAdapter.MyViewHolder> {

    private Context context;
    private List<RedeemGiftCard> redeemGiftCardList;

    public AmazonRedeemHistoryAdapter(Context context, List<RedeemGiftCard> redeemGiftCardList) {
        this.context = context;
        this.redeemGiftCardList = redeemGiftCardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false keeps the parent's layout params on the row while leaving
        // RecyclerView to attach it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_card_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.txt_user_email.setText(redeemGiftCardList.get(position).getBeneficier());
        holder.txt_date.setText(redeemGiftCardList.get(position).getDate());
        // Concatenation turns the coin value into text behind a fixed label, so a value of 500
        // shows as "Volt Coins Spent - 500".
        holder.txt_coins_spent.setText("Volt Coins Spent - "+redeemGiftCardList.get(position).getCoins());
        holder.txt_country.setText("Country - "+redeemGiftCardList.get(position).getCountry());
        holder.txt_dollars.setText("Dollar/s - "+redeemGiftCardList.get(position).getDollars());
    }

    @Override
    public int getItemCount() {
        return redeemGiftCardList.size();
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
