/*
 * Confirms one diamond offer and records the redeem request through a chain of asynchronous steps.
 * onCreate loads a banner, stamps current_date as dd MMM yyyy, reads the coin cost and diamond
 * count from the launching intent and fills the summary labels. Tapping redeem checks the cached
 * balance and the player id, then reads the day's AdminBills bucket for that cost to cap the
 * number of requests. Each later step starts only after the one before succeeds: a Bill under the
 * user's uid, a CommonRedeem history entry, a call to the redeem callable function and the
 * LastDate marker. The last of these opens the success dialog, which restarts the app at
 * InitialActivity.
 */
package com.selralor.gamonyapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selralor.gamonyapp.Common.Common;
import com.selralor.gamonyapp.Model.Bill;
import com.selralor.gamonyapp.Model.CommonRedeem;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class freeredeem extends AppCompatActivity {

    ProgressBar alreadyRedeemedProgressBar;
    TextView txt_already_redeemed,txt_available_coins,txt_deducted,txt_pubg_uc,txt_date,txt_beneficier;
    EditText edt_pubg_id;
    Button button_redeem;
    /**
     * Coin cost and diamond count taken from the extras. Both are 0 when an extra is absent.
     */
    int deducted,pubg_uc;
    /**
     * Set once in onCreate, so every path and the stored last_date use the day the screen was
     * opened, even if it stays open past midnight.
     */
    String current_date;
    private AdView adView1;
    /**
     * Kept in a field so onDestroy can dismiss it.
     */
    AlertDialog alertDialog;
    Dialog dialog;
    private InterstitialAd interstitialAd1;
    ProgressBar progress_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeredeem);
        AudienceNetworkAds.initialize(this);
        adView1 = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container_redeem);

        // Add the ad view to your activity layout
        adContainer.addView(adView1);

        // Request an ad
        adView1.loadAd();


        // Same pattern and locale that freefireredeem parses. The format must stay identical, or
        // that screen's date check throws ParseException.
        current_date=new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());

        alreadyRedeemedProgressBar=findViewById(R.id.alreadyRedeemedProgressBar);
        txt_already_redeemed=findViewById(R.id.txt_already_redeemed);
        txt_available_coins=findViewById(R.id.txt_available_coins);
        txt_deducted=findViewById(R.id.txt_deducted);
        txt_pubg_uc=findViewById(R.id.txt_pubg_uc);
        txt_date=findViewById(R.id.txt_date);
        txt_beneficier=findViewById(R.id.txt_beneficier);
        edt_pubg_id=findViewById(R.id.edt_pubg_id);
        button_redeem=findViewById(R.id.button_redeem);
        progress_bar=findViewById(R.id.progress_bar);

        Intent intent=getIntent();
        // The redeem listener is attached only inside this block.
        if(intent!=null)
        {
            deducted=intent.getIntExtra("deducted",0);
            pubg_uc=intent.getIntExtra("pubg_uc",0);

            setData();

            button_redeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // One bucket per day and per cost. For example, a 1799-coin redeem goes under
                    // the child named 1799volts for the current date. Bills inside are keyed by
                    // uid, so a second redeem by the same user on the same day replaces the first
                    // bill.
                    DatabaseReference currentDateReference=FirebaseDatabase.getInstance().getReference("AdminBills").child(current_date).child(deducted+"volts");

                    // Shown on every tap, and each exit from the chain below hides it again.
                    progress_bar.setVisibility(View.VISIBLE);

                    // The same rule as the previous screen, applied again to the cached
                    // Common.currentUser.
                    if(Common.currentUser.getCoins()<deducted)
                    {
                        Snackbar snackbar=Snackbar.make(v,""+getResources().getString(R.string.inefficient_coins),Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.show();
                        progress_bar.setVisibility(View.GONE);
                    }
                    else {

                        // An id made only of spaces counts as empty, but a non-empty id is stored
                        // untrimmed.
                        if(edt_pubg_id.getText().toString().trim().length()>0) {
                            currentDateReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    // Proceeds while the bucket holds at most 9000 children, so a
                                    // bucket with 9000 bills still accepts one more.
                                    if (snapshot.getChildrenCount() <= 9000) {

                                        final Bill addBill = new Bill();

                                        addBill.setBeneficier(Common.currentUser.getEmail());
                                        addBill.setDate(current_date);
                                        addBill.setDeducted(String.valueOf(deducted));
                                        addBill.setPubg_uc(String.valueOf(pubg_uc));


                                        // Any NumberFormatException from the setter is only
                                        // logged, and the bill is still written without the id.
                                        try {

                                            addBill.setPubg_user_id(edt_pubg_id.getText().toString());

                                        } catch (NumberFormatException ex) {
                                            Log.e("NumberFormatException", "" + ex);
                                        }

                                        // If this write fails, onComplete returns early and the
                                        // failure listener below shows the error, so the next
                                        // steps never run.
                                        currentDateReference.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(addBill).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (!task.isSuccessful()) return;



                                                // A history entry with status "0" and reason
                                                // "Empty", using the same date and diamond count as
                                                // the bill.
                                                final CommonRedeem commonRedeem = new CommonRedeem();

                                                commonRedeem.setDate(addBill.getDate());
                                                commonRedeem.setValue(addBill.getPubg_uc()+" diamonds");
                                                commonRedeem.setType("Free Fire");
                                                commonRedeem.setStatus("0");
                                                commonRedeem.setReason("Empty");


                                                // Keyed by date under the user, so a second entry on
                                                // the same day replaces this one.
                                                FirebaseDatabase.getInstance().getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("CommonRedeems")
                                                        .child(current_date).setValue(commonRedeem).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (!task.isSuccessful()) return;
                                                        Map<String, Object> payload = new HashMap<>();
                                                        payload.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                        // The new balance is worked out on the client from
                                                        // the cached count. For example, 5000 cached minus
                                                        // 1799 deducted sends 3201. Common.currentUser
                                                        // itself is not changed in this class.
                                                        payload.put("coins", Common.currentUser.getCoins() - deducted);

                                                        // The callable named redeem gets the uid and the new
                                                        // coin total. Its result is not read, and only its
                                                        // success or failure matters.
                                                        FirebaseFunctions.getInstance().getHttpsCallable("redeem").call(payload)
                                                                .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                                                                    @Override
                                                                    public void onSuccess(HttpsCallableResult httpsCallableResult) {

                                                                        // last_date is written only after the function
                                                                        // succeeds, so a failure at any earlier step leaves
                                                                        // the once-per-day marker as it was.
                                                                        postCurrentDateAsLastDate(current_date);

                                                                        progress_bar.setVisibility(View.GONE);
                                                                    }
                                                                }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                Toast.makeText(freeredeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                progress_bar.setVisibility(View.GONE);
                                                            }
                                                        });
                                                    }
                                                })
                                                        .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        // This step shows a fixed message, while the other
                                                        // failure handlers show the exception's own text.
                                                        Toast.makeText(freeredeem.this,"Something went wrong! Please try again",Toast.LENGTH_SHORT).show();
                                                        progress_bar.setVisibility(View.GONE);
                                                    }
                                                });

                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                                Toast.makeText(freeredeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                progress_bar.setVisibility(View.GONE);


                                            }
                                        });

                                    } else {
                                        // Reached when the bucket already has more than 9000
                                        // children. Nothing is written.
                                        Toast.makeText(freeredeem.this, "We have already received 100 redeem requests for today. Please try again tomorrow.", Toast.LENGTH_SHORT).show();
                                        progress_bar.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                    Toast.makeText(freeredeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                    progress_bar.setVisibility(View.GONE);
                                }
                            });

                        }
                        else {
                            // Empty or blank id. The request stops before any database access.
                            Toast.makeText(freeredeem.this,"Please enter your Free Fire player id.",Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.GONE);
                        }
                    }



                }
            });


        }

    }

    /**
     * updateChildren sets only last_date, leaving any other children of the node as they are.
     * freefireredeem reads this same path to decide whether to show the offers.
     */
    private void postCurrentDateAsLastDate(String current_date) {

        DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference("User").child(FirebaseAuth.getInstance()
                .getCurrentUser().getUid()).child("LastDate").child("FreeFire");

        Map<String ,Object> map=new HashMap<>();
        map.put("last_date",current_date);

        databaseReference.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) return;

                // The success dialog appears only once the marker is stored. If this write fails,
                // just the toast shows.
                showAlertDialog();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(freeredeem.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds and shows the success dialog. Its only button leaves the redeem flow for
     * InitialActivity.
     */
    private void showAlertDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(freeredeem.this);
            builder.setTitle("Congratulations !");
            builder.setMessage("You have successfully redeemed\n" +
                    "freefire diamonds\n\n" +
                    "Kindly wait 24 hours\n" +
                    "Make sure you redeem\n" +
                    "once per day");

            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent=new Intent(freeredeem.this, InitialActivity.class);
                    // finishAffinity closes this activity and the ones below it in the task before
                    // InitialActivity starts, so back does not lead to the redeem screens.
                    finishAffinity();
                    startActivity(intent);

                }
            });

            alertDialog = builder.create();
            alertDialog.show();

    }


    /**
     * Shows interstitialAd1 only when it reports itself loaded. Otherwise the call does nothing.
     */
    public void showInterstitial() {
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }

    }


    /**
     * Fills the labels from the cached user and the intent values, then hides progress_bar so the
     * screen starts idle.
     */
    private void setData() {

        txt_available_coins.setText(new StringBuilder("Available Volt Coins - ").append(Common.currentUser.getCoins()));
        txt_deducted.setText(new StringBuilder("Deducted - ").append(deducted).append(" Volt Coins"));
        txt_pubg_uc.setText(new StringBuilder("For Free Fire Diamonds - ").append(pubg_uc).append(" DIAMONDS"));
        txt_date.setText(new StringBuilder("Date - ").append(current_date));
        txt_beneficier.setText(new StringBuilder("Beneficier name - ").append(Common.currentUser.getDisplayName()));
        progress_bar.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before the activity goes away avoids a leaked
        // window. Clearing the field stops it being dismissed twice.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
