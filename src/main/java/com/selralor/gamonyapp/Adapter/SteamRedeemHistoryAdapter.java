/*
 * Binds Steam gift card redemptions to RecyclerView rows built from item_gift_card_history.
 * Because the constructor stores the caller's list rather than a copy, the row count and contents
 * track that list, and the caller has to notify the adapter after it changes. MyViewHolder finds
 * the five text views once per inflated row. Each onBindViewHolder call sets every one of them
 * from the entry at its position.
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

public class SteamRedeemHistoryAdapter extends RecyclerView.Adapter<SteamRedeemHistoryAdapter.MyViewHolder> {

    private Context context;
    private List<RedeemGiftCard> redeemGiftCardList;

    public SteamRedeemHistoryAdapter(Context context, List<RedeemGiftCard> redeemGiftCardList) {
        this.context = context;
        this.redeemGiftCardList = redeemGiftCardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets RecyclerView attach the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_card_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Beneficiary and date are set exactly as returned, with no label.
        holder.txt_user_email.setText(redeemGiftCardList.get(position).getBeneficier());
        holder.txt_date.setText(redeemGiftCardList.get(position).getDate());
        // The coin value is joined to its label by concatenation, so 150 coins reads "Volt Coins
        // Spent - 150".
        holder.txt_coins_spent.setText("Volt Coins Spent - "+
                redeemGiftCardList.get(position).getCoins());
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
