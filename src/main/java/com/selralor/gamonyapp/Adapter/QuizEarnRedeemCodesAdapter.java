/*
 * Lists quiz-earned redeem codes and lets the signed-in user claim each one, recording the claim
 * in Firebase Realtime Database under User/<uid>/QuizEarnRedeemCodes/<code id>. On each bind, the
 * row reads that node once to choose its status text, then wires its button to write the code's id
 * and link to the same node. After a successful write the button hides, the status shows
 * R.string.com, and WebViewActivity opens with the link as the "link" extra. A progress dialog is
 * shown around each read and write, and every listener path dismisses it.
 */
package com.selralor.gamonyapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.selralor.gamonyapp.Model.RedeemCodes;
import com.selralor.gamonyapp.R;
import com.selralor.gamonyapp.WebViewActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class QuizEarnRedeemCodesAdapter extends RecyclerView.Adapter<QuizEarnRedeemCodesAdapter.MyViewHolder> {

    private Context context;
    private List<RedeemCodes> redeemCodesList;

    public QuizEarnRedeemCodesAdapter(Context context, List<RedeemCodes> redeemCodesList) {
        this.context = context;
        this.redeemCodesList = redeemCodesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_redeem_codes, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Each bind starts its own database read and progress dialog. The listener results are applied
     * to the holder passed in while it is still bound to this position.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ACProgressFlower mDialog;
        // A new dialog is built on every bind and captured by the read and click listeners below,
        // so each dismiss acts on the dialog of the bind that created that listener.
        mDialog = new ACProgressFlower.Builder(context)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .bgAlpha(0f)
                .fadeColor(Color.DKGRAY).build();
        mDialog.show();
        // A recycled holder may come from a taken code, whose button was hidden.
        holder.btn_get.setVisibility(View.VISIBLE);
        // getCurrentUser() is dereferenced without a check, so a user must be signed in before
        // binding. For uid "u1" and code id "c5" the path is User/u1/QuizEarnRedeemCodes/c5.
        DatabaseReference getCodesFromUser = FirebaseDatabase
                .getInstance()
                .getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("QuizEarnRedeemCodes")
                .child(redeemCodesList.get(position)
                        .getId());

        // A single-value read fires once and then detaches, so a claim recorded elsewhere shows
        // only when the row is bound again.
        getCodesFromUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The code counts as claimed only when the stored link equals this item's link. A
                // missing node reads as null and does not match a non-null link. A holder rebound to
                // another row meanwhile is left to that row's read.
                if (holder.getBindingAdapterPosition() != position) {
                    // This branch only dismisses the dialog and leaves the holder's status text
                    // untouched.
                    mDialog.dismiss();
                } else if (TextUtils.equals(dataSnapshot
                                .child("link")
                                .getValue(String.class),
                        redeemCodesList
                                .get(position)
                                .getLink())) {
                    holder.txt_redeem_status.setText(R.string.com);
                    mDialog.dismiss();
                } else {
                    holder.txt_redeem_status.setText(R.string.get2);
                    mDialog.dismiss();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a cancelled read the status text keeps whatever it showed before, and only
                // the error message appears.
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }
        });
        // The click listener is replaced on every bind, so a recycled holder's button acts on the
        // position and reference of the row it now shows.
        holder.btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.show();
                // A fresh RedeemCodes with only id and link set is written to the user's node; a
                // later read compares that stored link against this item's link.
                RedeemCodes redeemCodes = new RedeemCodes();
                redeemCodes.setLink(redeemCodesList.get(position).getLink());
                redeemCodes.setId(redeemCodesList.get(position).getId());
                // The completion listener runs for both success and failure but acts only on
                // success; on failure the failure listener shows the error.
                getCodesFromUser.setValue(redeemCodes).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) return;
                        // Hiding the button blocks another claim from this row; the next bind of
                        // the holder makes it visible again.
                        holder.btn_get.setVisibility(View.GONE);
                        holder.txt_redeem_status.setText(R.string.com);
                        mDialog.dismiss();
                        // WebViewActivity receives the claimed link under the extra key "link".
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("link", redeemCodesList.get(position).getLink());
                        context.startActivity(intent);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        return redeemCodesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_redeem_status;
        Button btn_get;

        public MyViewHolder(View view) {
            super(view);
            txt_redeem_status = view.findViewById(R.id.txt_redeem_status);
            btn_get = view.findViewById(R.id.btn_get);
        }
    }
}
