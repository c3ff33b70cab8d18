/*
 * Fills a RecyclerView with gift card redemption records, inflating item_gift_card_history for
 * each row. The constructor keeps the caller's list itself, so the item count and bound data
 * follow that list, and the caller must notify the adapter after editing it. MyViewHolder caches
 * the five text views at creation. onBindViewHolder rewrites all of them from the entry at the
 * given position, so a recycled row keeps nothing from its previous entry.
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

public class GiftCardRedeemHistoryAdapter extends RecyclerView.Adapter<GiftCardRedeemHistoryAdapter.MyViewHolder> {

    private Context context;
    private List<RedeemGiftCard> redeemGiftCardList;

    public GiftCardRedeemHistoryAdapter(Context context, List<RedeemGiftCard> redeemGiftCardList) {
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
        holder.txt_date.setText(redeemGiftCardList.get(position).getDate());
        // The coin, country and dollar values are appended to fixed labels; 20 dollars, for
        // example, shows as "Dollar/s - 20".
        holder.txt_coins_spent.setText("Volt Coins Spent - " + redeemGiftCardList.get(position).getCoins());
        holder.txt_country.setText("Country - " + redeemGiftCardList.get(position).getCountry());
        holder.txt_dollars.setText("Dollar/s - " + redeemGiftCardList.get(position).getDollars());
    }

    @Override
    public int getItemCount() {
        return redeemGiftCardList.size();
    }

    /**
     * Because this is a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_user_email, txt_date, txt_coins_spent, txt_country, txt_dollars;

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
