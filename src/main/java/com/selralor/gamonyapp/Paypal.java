/*
 * Converts a dollar amount and a PayPal e-mail into a payout request, checking a $5 minimum and
 * the cached balance in Common.currentUser. On submit, four steps are chained, each starting only
 * after the previous one succeeds: the bill under AdminBills, the history entry under
 * CommonRedeems, the "redeem" call with the reduced balance, and last_date under
 * LastDate/FreeFire. A failure at any step skips the rest and shows the error, while earlier
 * writes stay. On start, checkForDailyLimit hides the form when last_date equals today.
 */
package com.selralor.gamonyapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.selralor.gamonyapp.Common.Common;
import com.selralor.gamonyapp.Model.CommonRedeem;
import com.selralor.gamonyapp.Model.PayPal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Redeems coins for a PayPal payout, the way BitcoinRedeem does: 999 coins a dollar, at least $5,
 * one redeem a day across all redeem screens (User/&lt;uid&gt;/LastDate/FreeFire).
 */
public class Paypal extends AppCompatActivity {

    TextView next_date, txt_available_coins, txt_dollar_to_coins;
    EditText edt_dollar, edt_paypal_email;
    LinearLayout li_redeem;
    ProgressBar progress_bar;
    /**
     * current_date is formatted once in onCreate. It is used as a key under AdminBills and
     * CommonRedeems and compared with last_date, so all of these share the "dd MMM yyyy" form.
     */
    String current_date, uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal);

        next_date = findViewById(R.id.next_date);
        txt_available_coins = findViewById(R.id.txt_available_coins);
        txt_dollar_to_coins = findViewById(R.id.txt_dollar_to_coins);
        edt_dollar = findViewById(R.id.edt_dollar);
        edt_paypal_email = findViewById(R.id.edt_paypal_email);
        li_redeem = findViewById(R.id.li_redeem);
        progress_bar = findViewById(R.id.progress_bar);
        current_date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // The label shows the balance cached when the screen opened and is not refreshed while the
        // screen is open.
        txt_available_coins.setText("Available Volt Coins - " + Common.currentUser.getCoins());
        checkForDailyLimit();

        edt_dollar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String dollars = editable.toString().trim();
                // This is a live preview; for example, typing 7 shows 6993.
                txt_dollar_to_coins.setText(dollars.isEmpty() ? "0" : String.valueOf(Integer.parseInt(dollars) * 999));
            }
        });

        findViewById(R.id.button_redeem).setOnClickListener(v -> redeem());
    }

    private void redeem() {
        String dollarText = edt_dollar.getText().toString().trim();
        String email = edt_paypal_email.getText().toString().trim();
        if (dollarText.isEmpty()) {
            Toast.makeText(this, "Please enter amount in dollar.", Toast.LENGTH_SHORT).show();
            return;
        }
        int dollars = Integer.parseInt(dollarText);
        // For example, 5 dollars deducts 4995 coins.
        int deducted = dollars * 999;
        if (dollars < 5) {
            edt_dollar.setError("Minimum Redeem Value is $5");
            Toast.makeText(this, "Minimum Redeem Value is $5", Toast.LENGTH_SHORT).show();
            return;
        }
        // The address must match Android's built-in e-mail pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_paypal_email.setError("Enter your PayPal email");
            return;
        }
        // The check uses the cached balance, not a fresh read of coins/<uid>.
        if (Common.currentUser.getCoins() < deducted) {
            Toast.makeText(this, "You don't have enough volt coins!", Toast.LENGTH_SHORT).show();
            return;
        }

        progress_bar.setVisibility(View.VISIBLE);
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("User").child(uid);
        // The bill stores the deducted coins and the dollars as strings, the date, the sign-in
        // e-mail and the PayPal e-mail.
        PayPal bill = new PayPal(String.valueOf(deducted), String.valueOf(dollars), current_date,
                Common.currentUser.getEmail(), email);

        CommonRedeem commonRedeem = new CommonRedeem();
        commonRedeem.setDate(current_date);
        commonRedeem.setValue("$" + dollars);
        commonRedeem.setType("PayPal");
        commonRedeem.setStatus("0");
        commonRedeem.setReason("Empty");

        Map<String, Object> input = new HashMap<>();
        input.put("user_id", uid);
        // The value sent is the new total, not the amount deducted; for example, 6000 − 4995 sends
        // 1005.
        input.put("coins", Common.currentUser.getCoins() - deducted);

        Map<String, Object> lastDate = new HashMap<>();
        lastDate.put("last_date", current_date);

        // The bill path contains the date, the cost and the uid. The history entry is keyed by
        // date alone, so a second redeem on the same day would land on the same key; the daily
        // check limits redeems to one a day.
        FirebaseDatabase.getInstance().getReference("AdminBills").child(current_date).child("PayPalRedeems")
                .child(deducted + "volts").child(uid).setValue(bill)
                .onSuccessTask(done -> user.child("CommonRedeems").child(current_date).setValue(commonRedeem))
                .onSuccessTask(done -> FirebaseFunctions.getInstance().getHttpsCallable("redeem").call(input))
                .onSuccessTask(result -> user.child("LastDate").child("FreeFire").updateChildren(lastDate))
                .addOnSuccessListener(done -> {
                    progress_bar.setVisibility(View.GONE);
                    showAlertDialog();
                })
                .addOnFailureListener(e -> {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    private void showAlertDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Congratulations !")
                .setMessage("You have successfully redeemed\nPayPal\n\nKindly wait 24 hours\nThanks for trusting Gamony App")
                .setCancelable(false)
                .setPositiveButton("ok", (dialog, which) -> {
                    Intent intent = new Intent(this, InitialActivity.class);
                    // finishAffinity clears this task, so Back cannot return here. The new home
                    // screen's listener then shows the updated balance.
                    finishAffinity();
                    startActivity(intent);
                })
                .show();
    }

    private void checkForDailyLimit() {
        FirebaseDatabase.getInstance().getReference("User").child(uid).child("LastDate").child("FreeFire")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A user who has never redeemed has no last_date, so the comparison with
                        // null is false and the form stays visible.
                        boolean redeemedToday = current_date.equals(snapshot.child("last_date").getValue(String.class));
                        next_date.setText("You have redeemed for today\nKindly try tomorrow");
                        next_date.setVisibility(redeemedToday ? View.VISIBLE : View.GONE);
                        li_redeem.setVisibility(redeemedToday ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(Paypal.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
