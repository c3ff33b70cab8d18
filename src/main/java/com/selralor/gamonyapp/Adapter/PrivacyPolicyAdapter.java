/*
 * Lists text paragraphs in a RecyclerView, each row inflated from privacy_policy_dialog_item with
 * the parent's context and showing a running number beside its paragraph. The order of the list
 * sets the numbering.
 */
package com.selralor.gamonyapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selralor.gamonyapp.R;

import java.util.List;

public class PrivacyPolicyAdapter extends RecyclerView.Adapter<PrivacyPolicyAdapter.MyViewHolder> {
    List<String> paragraphs;
    private Context context;

    public PrivacyPolicyAdapter(List<String> paragraphs, Context context) {
        this.paragraphs = paragraphs;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.privacy_policy_dialog_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions count from 0, so position 2 shows "3". The empty-string prefix turns the
        // number into text, because setText with a bare int would look it up as a string resource
        // id.
        holder.number.setText("" + (position + 1));
        holder.name.setText(paragraphs.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return paragraphs.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView number, name;

        public MyViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.numberTextView);
            name = view.findViewById(R.id.bodyTextView);

        }
    }
}
