/*
 * Shows one kind of redeem history at a time, reloading on each radio change. "All" reads the
 * user's CommonRedeems. Every other kind reads the whole AdminBills tree, and bills picks out this
 * user's entries of that kind across every day. Gift card kinds sit directly above the uid, while
 * Bitcoin and PayPal have an extra cost level, which the byCost flag tells bills to walk.
 */
package com.selralor.gamonyapp;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selralor.gamonyapp.Adapter.AmazonRedeemHistoryAdapter;
import com.selralor.gamonyapp.Adapter.BitcoinRedeemHistoryAdapter;
import com.selralor.gamonyapp.Adapter.GiftCardRedeemHistoryAdapter;
import com.selralor.gamonyapp.Adapter.PayPalHistoryAdapter;
import com.selralor.gamonyapp.Adapter.PlaystationRedeemHistoryAdapter;
import com.selralor.gamonyapp.Adapter.RedeemHistoryAdapter;
import com.selralor.gamonyapp.Adapter.SteamRedeemHistoryAdapter;
import com.selralor.gamonyapp.Model.Bitcoin;
import com.selralor.gamonyapp.Model.CommonRedeem;
import com.selralor.gamonyapp.Model.PayPal;
import com.selralor.gamonyapp.Model.RedeemGiftCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in user's redeem history, one kind at a time: "All" lists User/&lt;uid&gt;/CommonRedeems;
 * each other kind lists the user's own bills from where its redeem screen writes them,
 * AdminBills/&lt;date&gt;/&lt;Kind&gt;Redeems/[&lt;deducted&gt;volts/]&lt;uid&gt;.
 */
public class RedeemHistoryActivity extends AppCompatActivity {

    RecyclerView recycler_history;
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_history);

        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        recycler_history = findViewById(R.id.recycler_history);
        recycler_history.setLayoutManager(new LinearLayoutManager(this));
        RadioGroup kinds = findViewById(R.id.kinds);
        kinds.setOnCheckedChangeListener((group, checkedId) -> show(checkedId));
        // The first load uses whichever button the layout checks. With none checked the id is -1,
        // which reaches the final branch and lists PayPal bills.
        show(kinds.getCheckedRadioButtonId());
    }

    private void show(int kind) {
        // Any kind other than "All" downloads the whole AdminBills node, holding every user's
        // bills, and filters it on the device.
        String path = kind == R.id.kind_all ? "User/" + uid + "/CommonRedeems" : "AdminBills";
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (kind == R.id.kind_all) {
                    List<CommonRedeem> redeems = new ArrayList<>();
                    for (DataSnapshot redeem : snapshot.getChildren()) redeems.add(redeem.getValue(CommonRedeem.class));
                    recycler_history.setAdapter(new RedeemHistoryAdapter(RedeemHistoryActivity.this, redeems));
                } else if (kind == R.id.kind_giftcard) {
                    recycler_history.setAdapter(new GiftCardRedeemHistoryAdapter(RedeemHistoryActivity.this, bills(snapshot, "GiftCardRedeems", false, RedeemGiftCard.class)));
                } else if (kind == R.id.kind_amazon) {
                    recycler_history.setAdapter(new AmazonRedeemHistoryAdapter(RedeemHistoryActivity.this, bills(snapshot, "AmazonRedeems", false, RedeemGiftCard.class)));
                } else if (kind == R.id.kind_steam) {
                    recycler_history.setAdapter(new SteamRedeemHistoryAdapter(RedeemHistoryActivity.this, bills(snapshot, "SteamRedeems", false, RedeemGiftCard.class)));
                } else if (kind == R.id.kind_playstation) {
                    recycler_history.setAdapter(new PlaystationRedeemHistoryAdapter(RedeemHistoryActivity.this, bills(snapshot, "PlayStationRedeems", false, RedeemGiftCard.class)));
                } else if (kind == R.id.kind_bitcoin) {
                    recycler_history.setAdapter(new BitcoinRedeemHistoryAdapter(RedeemHistoryActivity.this, bills(snapshot, "BitcoinRedeems", true, Bitcoin.class)));
                } else {
                    recycler_history.setAdapter(new PayPalHistoryAdapter(RedeemHistoryActivity.this, bills(snapshot, "PayPalRedeems", true, PayPal.class)));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(RedeemHistoryActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The user's bills of one kind on every day; byCost: they are grouped by cost ("&lt;deducted&gt;volts") first. */
    private <T> List<T> bills(DataSnapshot adminBills, String kind, boolean byCost, Class<T> type) {
        List<T> bills = new ArrayList<>();
        for (DataSnapshot day : adminBills.getChildren()) {
            // With byCost false, day/GiftCardRedeems is the only group and the uid is looked up
            // directly under it. With byCost true, each "<n>volts" child is a group, as in
            // day/PayPalRedeems/4995volts/<uid>. A day without the kind contributes nothing.
            Iterable<DataSnapshot> groups = byCost ? day.child(kind).getChildren() : Collections.singletonList(day.child(kind));
            for (DataSnapshot group : groups) {
                // At most one bill is taken per group, so two PayPal redeems of different costs on
                // the same day give two entries.
                if (group.child(uid).exists()) bills.add(group.child(uid).getValue(type));
            }
        }
        // Days follow the database's order of the date keys, which are "dd MMM yyyy" strings
        // compared as text, so the list is not in calendar order.
        return bills;
    }
}
