/*
 * Renders PlayStation gift card redemptions in a RecyclerView using the item_gift_card_history row
 * layout. The adapter reads the list it was given on every bind and count, so entries added or
 * removed there appear only once the caller notifies the adapter. Each new row gets a MyViewHolder
 * that looks up its five text views a single time. Each bind overwrites all five from the entry at
 * the bound position, so reused rows show only current data.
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

public class PlaystationRedeemHistoryAdapter extends RecyclerView.Adapter<PlaystationRedeemHistoryAdapter.MyViewHolder> {

    private Context context;
    private List<RedeemGiftCard> redeemGiftCardList;

    public PlaystationRedeemHistoryAdapter(Context context, List<RedeemGiftCard> redeemGiftCardList) {
        this.context = context;
        this.redeemGiftCardList = redeemGiftCardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_card_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txt_user_email.setText(redeemGiftCardList.get(position).getBeneficier());
        holder.txt_date.setText(redeemGiftCardList
                .get(position).getDate());
        // The label and the coin value are joined by concatenation, so 300 coins shows "Volt Coins
        // Spent - 300".
        holder.txt_coins_spent.setText("Volt Coins Spent - "
                + redeemGiftCardList.get(position).getCoins());
        // Country and dollar values get their own labels in the same way.
        holder.txt_country.setText("Country - "+redeemGiftCardList.get(position).getCountry());
        holder.txt_dollars.setText("Dollar/s - "+redeemGiftCardList.get(position).getDollars());
    }

    @Override
    public int getItemCount() {
        // With zero entries the list shows no rows and nothing is bound.
        return redeemGiftCardList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_user_email, txt_date, txt_coins_spent, txt_country, txt_dollars;

        public MyViewHolder(View view) {
            super(view);
            txt_coins_spent = view
                    .findViewById(R.id.txt_coins_spent);
            txt_user_email = view
                    .findViewById(R.id.txt_user_email);
            txt_date = view.findViewById(R.id.txt_date);
            txt_country = view
                    .findViewById(R.id.txt_country);
            txt_dollars = view.findViewById
                    (R.id.txt_dollars);
        }
    }
}
