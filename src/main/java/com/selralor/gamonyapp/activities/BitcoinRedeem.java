/*
 * Lets a signed-in user turn volt coins into a dollar Bitcoin redeem request. On start it loads a
 * banner ad, fills the labels from the launching intent, and reads the user's last redeem date
 * from the Realtime Database to show either the redeem form or a "try tomorrow" notice. A text
 * watcher keeps the volt cost in the shared field deducted, and the redeem button uses that value
 * in a chain of asynchronous steps: an admin bill, a per-user redeem record, the "redeem" cloud
 * function that sets the new coin total, and finally a last-date stamp that opens the success
 * dialog. Each step starts only inside the success callback of the step before it.
 */
package com.selralor.gamonyapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.selralor.gamonyapp.InitialActivity;
import com.selralor.gamonyapp.Model.Bitcoin;
import com.selralor.gamonyapp.Model.CommonRedeem;
import com.selralor.gamonyapp.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BitcoinRedeem extends AppCompatActivity {

    /**
     * next_date holds the "already redeemed" notice, and txt_volt shows the volt cost of the typed
     * dollar amount.
     */
    TextView txt_pubg_uc, txt_available_coins, txt_beneficier, txt_date, txt_volt, txt_deducted, next_date;
    EditText edt_address,edt_dollar;
    ProgressBar progress_bar, alreadyRedeemedProgressBar;
    Button button_redeem;
    /**
     * Kept as a field so onDestroy can dismiss the success dialog when the activity goes away.
     */
    AlertDialog alertDialog;
    private InterstitialAd interstitialAd1;
    LinearLayout layout_redeem;
    /**
     * userCoins comes from the intent and is only displayed. deducted is the volt cost set by the
     * dollar text watcher; the click handler and the database callbacks read it, so it always
     * reflects the last amount the watcher processed.
     */
    int userCoins, deducted;
    /**
     * current_date is today's date as "dd MMM yyyy", fixed when the activity is created. It is the
     * key for the admin bill node, the user redeem record and the last-date stamp.
     */
    String userEmail, current_date;
    private AdView adView1;
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitcoin_redeem);

        // The Audience Network SDK is initialized first, then the banner AdView is added to the
        // redeem layout's container and asked to load.
        AudienceNetworkAds.initialize(this);
        adView1 = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container_redeem);
        // Add the ad view to your activity layout
        adContainer.addView(adView1);
        // Request an ad
        adView1.loadAd();

        // Locale.ENGLISH keeps month abbreviations the same in every device language. This matters
        // because checkForDailyLimit parses this same pattern back from the database.
        current_date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
        alreadyRedeemedProgressBar = findViewById(R.id.alreadyRedeemedProgressBar);
        next_date = findViewById(R.id.next_date);
        txt_available_coins = findViewById(R.id.txt_available_coins);
        txt_deducted = findViewById(R.id.txt_deducted);
        txt_pubg_uc = findViewById(R.id.txt_pubg_uc);
        txt_date = findViewById(R.id.txt_date);
        txt_volt = findViewById(R.id.txt_dollar_to_coins);
        txt_beneficier = findViewById(R.id.txt_beneficier);
        edt_address = findViewById(R.id.edt_bitcoin_address);
        edt_dollar = findViewById(R.id.edt_dollar);
        button_redeem = findViewById(R.id.button_redeem);
        layout_redeem = findViewById(R.id.li_redeem);
        progress_bar = findViewById(R.id.progress_bar);

        // The read is asynchronous, so setup continues while it runs, and the form's visibility is
        // decided later when the stored date arrives.
        checkForDailyLimit();

        edt_dollar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing 5 gives deducted = 5 * 999 = 4995, which is shown in txt_volt.
                // Clearing the field only sets the label to 0; deducted keeps its previous value.
                if(!edt_dollar.getText().toString().equals("")){
                    int dollars = Integer.parseInt(edt_dollar.getText().toString());
                    deducted = dollars * 999;
                    txt_volt.setText(String.valueOf(deducted));
                } else {
                    txt_volt.setText("0");
                }
            }
        });

        // The redeem button is wired only when an intent is present. userCoins falls back to 0 if
        // the extra is missing.
        Intent intent = getIntent();
        if (intent != null) {

            //get user Coins passed
            userCoins = intent.getIntExtra("userCoins", 0);
            userEmail = intent.getStringExtra("userEmail");
            setData();
            button_redeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in this order: amount present, amount of at least 5 dollars,
                    // address present. Each failure returns before any database work starts.
                    if (edt_dollar.getText().toString().trim().isEmpty()) {
                        Toast.makeText(BitcoinRedeem.this, "Please enter amount in dollar.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int dollars = Integer.parseInt(edt_dollar.getText().toString());
                    // Zero, negative amounts and 1 to 4 are all rejected here.
                    if (dollars <= 4) {
                        edt_dollar.setError("Minimum Redeem Value is $5");
                        Toast.makeText(getApplicationContext(),"Minimum Redeem Value is $5",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (edt_address.getText().toString().equals("")) {
                        edt_address.setError("Enter Address");
                        return;
                    }

                    //MAKE A ROOT IN FIREBASE WHICH CONTAIN AND UPDATE SAME CHILDREN
                    DatabaseReference updateForAdmin = FirebaseDatabase.getInstance()
                            .getReference("AdminBills").child(current_date)
                            .child("BitcoinRedeems")
                            .child(deducted + "volts");

                    //MAKE A PROGRESS BAR VISIBLE THEN HIDE
                    progress_bar.setVisibility(View.VISIBLE);

                    //CHECK WHETHER USER HAVE ENOUGH COINS
                    if (Common.currentUser.getCoins() < deducted) {
                        // This balance check uses the shared Common.currentUser, not the userCoins
                        // value from the intent.
                        Toast.makeText(BitcoinRedeem.this, "You don't have enough volt coins!", Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);
                    } else {

                        // The bill path is
                        // AdminBills/<current_date>/BitcoinRedeems/<deducted>volts, so requests
                        // for the same volt amount on the same day share one node. For example, a
                        // $5 request goes under "4995volts". A single-value read of that node
                        // comes first so its children can be counted.
                        if (edt_dollar.getText().toString().trim().length() > 0) {


                            //ADD BILLS INTO ADMIN FOR COLLECTING ALL THE BILLS INTO A SPECIFIC DATE(node)
                            updateForAdmin.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // Counts only the children of this amount-and-date node, with
                                    // one child per user id. At 9000 or fewer the bill is written;
                                    // otherwise nothing is written and a toast is shown.
                                    if (snapshot.getChildrenCount() <= 9000) {
                                        final Bitcoin addBill = new Bitcoin();
                                        addBill.setBeneficier(Common.currentUser.getEmail());
                                        addBill.setDate(current_date);
                                        addBill.setBitcoin_dollar((edt_dollar.getText().toString()));
                                        addBill.setBitcoin_address(edt_address.getText().toString());
                                        try {
                                            // The volts string is the same deducted value used in
                                            // the node key above.
                                            addBill.setVolts(String.valueOf(deducted));
                                        } catch (NumberFormatException e) {
                                            Log.e("NumberFormatException", "" + e);
                                        }
                                        //MAKE A SPECIFIC CHILD TO THE ADMIN BILLS
                                        updateForAdmin.child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                .setValue(addBill).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // The bill is stored under the user's uid, so a
                                                // second request for the same amount on the same day
                                                // replaces the first. The user-side record is
                                                // written only after this write succeeds.
                                                if (!task.isSuccessful()) return;
                                                CommonRedeem commonRedeem = new CommonRedeem();
                                                commonRedeem.setDate(addBill.getDate());
                                                commonRedeem.setValue("$"+addBill.getBitcoin_dollar());
                                                commonRedeem.setType("Bitcoin");
                                                // Every new record starts with status "0" and reason
                                                // "Empty".
                                                commonRedeem.setStatus("0");
                                                commonRedeem.setReason("Empty");
                                                // Stored at User/<uid>/CommonRedeems/<current_date>,
                                                // so each user has one record per date and a later
                                                // write that day overwrites it.
                                                FirebaseDatabase.getInstance().getReference("User")
                                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                        .child("CommonRedeems").child(current_date).setValue(commonRedeem)
                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                // Coins are deducted only after both the admin bill
                                                                // and the user record have been saved.
                                                                if (!task.isSuccessful()) return;
                                                                //REMOVE USER COINS
                                                                Map<String, Object> input = new HashMap<>();
                                                                input.put("user_id", (FirebaseAuth.getInstance().getCurrentUser().getUid()));
                                                                // The new balance is computed on the device and sent
                                                                // with the user id. For example, 6000 coins and a $5
                                                                // request send 6000 - 4995 = 1005 to the "redeem"
                                                                // callable.
                                                                input.put("coins", Common.currentUser.getCoins() - deducted);
                                                                FirebaseFunctions functions = FirebaseFunctions.getInstance();
                                                                functions.getHttpsCallable("redeem")
                                                                        .call(input)
                                                                        .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                                                                            // On success the last date is stamped, which later
                                                                            // shows the dialog. The progress bar is hidden right
                                                                            // away here, without waiting for that write.
                                                                            @Override
                                                                            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                                                                                //UPDATE LAST_DATE TO current_date
                                                                                postCurrentDateAsLastDate(current_date);
                                                                                progress_bar.setVisibility(View.GONE);
                                                                            }
                                                                        })
                                                                        .addOnFailureListener(new OnFailureListener() {
                                                                            @Override
                                                                            public void onFailure(@NonNull Exception e) {
                                                                                // The toast shows the function's error message. The
                                                                                // bill and redeem record already written are left in
                                                                                // place.
                                                                                Toast.makeText(BitcoinRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                                progress_bar.setVisibility(View.GONE);
                                                                            }
                                                                        });
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {

                                                        // Reached when the user's CommonRedeems write fails.
                                                        // The admin bill written earlier stays.
                                                        Toast.makeText(BitcoinRedeem.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                                                        progress_bar.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                // Reached when the admin bill write fails. At that
                                                // point nothing has been written for this request.
                                                Toast.makeText(BitcoinRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                progress_bar.setVisibility(View.GONE);
                                            }
                                        });
                                    } else {
                                        // Nothing is written in this branch; the user can retry
                                        // later.
                                        Toast.makeText(BitcoinRedeem.this, "We have already received 100 redeem requests for today. Please try again tomorrow.", Toast.LENGTH_SHORT).show();
                                        progress_bar.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    // A cancelled read stops the flow before any write and shows
                                    // the database error.
                                    Toast.makeText(BitcoinRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                    progress_bar.setVisibility(View.GONE);
                                }
                            });
                        }

                       else {
                            Toast.makeText(BitcoinRedeem.this, "Please enter amount in dollar.", Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.GONE);
                        }
                    }


                }
            });

        }
    }

    /**
     * Writes last_date under User/<uid>/LastDate/FreeFire using updateChildren, which leaves other
     * children of that node unchanged. checkForDailyLimit reads the same node, so reopening this
     * screen the same day hides the form. The success dialog appears only after this write
     * succeeds.
     */
    private void postCurrentDateAsLastDate(String current_date) {
        DatabaseReference lastDate = FirebaseDatabase.getInstance().getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire");
        Map<String, Object> map = new HashMap<>();
        map.put("last_date", current_date);
        lastDate.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) return;
                showAlertDialog();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(BitcoinRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The dialog's only button calls finishAffinity before starting InitialActivity, so the back
     * button cannot return to this screen or the screens below it.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Congratulations !");
        builder.setMessage("You have successfully redeemed\nBitcoin \n\nKindly wait 24 hours\nThanks for trusting Gamony App");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //GO TO HOME SCREEN
                Intent intent = new Intent(BitcoinRedeem.this, InitialActivity.class);
                finishAffinity();
                startActivity(intent);
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Shows the interstitial only when it has finished loading; otherwise it does nothing.
     */
    public void showInterstitial() {
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }
    }

    /**
     * Decides which view to show, the redeem form or the next_date notice, by comparing the stored
     * last_date with today. Both dates are taken at midnight, so the result is a whole number of
     * days.
     */
    private void checkForDailyLimit() {
        DatabaseReference lastDate = FirebaseDatabase.getInstance().getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire");
        lastDate.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node means no redeem has been recorded, so the form is shown.
                if (snapshot.exists()) {
                    String lastDateRedeem = snapshot.child("last_date").getValue(String.class);
                    Calendar lastRedeemCalendar = new GregorianCalendar();
                    Calendar todayDate = new GregorianCalendar();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    if (lastDateRedeem != null) {
                        Calendar calendarTomorrow = Calendar.getInstance();
                        Date today = null;
                        Date lastRedeemDay = null;

                        try {
                            lastRedeemDay = sdf2.parse(lastDateRedeem);
                            calendarTomorrow.setTime(lastRedeemDay);
                            calendarTomorrow.add(Calendar.DAY_OF_YEAR, 1);
                            sdf2.format(new Date(calendarTomorrow.getTimeInMillis()));
                            // The notice text is set here; whether it is visible is decided below
                            // from diff.
                            next_date.setText("You have redeemed for today"+"\nKindly try tomorrow");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        lastRedeemCalendar.setTime(lastRedeemDay);
                        // Today is formatted and then parsed back so it becomes midnight, matching
                        // lastRedeemDay, which was parsed from the same pattern.
                        String formattedDate2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
                        try {
                            today = sdf2.parse(formattedDate2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        todayDate.setTime(today);
                        // Example: a last redeem one day before today gives diff 1, and a redeem
                        // earlier today gives diff 0.
                        long diff = daysBetween(lastRedeemCalendar.getTime(), todayDate.getTime());
                        // Only a positive diff reopens the form. Zero, or a negative value when
                        // the stored date is later than the device date, keeps it hidden.
                        if (diff > 0) {
                            //give redeem
                            layout_redeem.setVisibility(View.VISIBLE);
                            next_date.setVisibility(View.GONE);
                        } else {
                            //already redeemed today
                            next_date.setVisibility(View.VISIBLE);
                            layout_redeem.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //cant find last_date so give redeem
                    layout_redeem.setVisibility(View.VISIBLE);
                    next_date.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // After a cancelled read, neither view's visibility is changed.
                Toast.makeText(BitcoinRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The millisecond difference is divided by 86,400,000 and rounded. A 23-hour span across a
     * daylight-saving change gives 0.958, which still rounds to 1 day; dates two days apart give
     * 2.
     */
    public int daysBetween(java.util.Date d1, java.util.Date d2) {
        return (int) Math.round((d2.getTime() - d1.getTime()) / (1000d * 60 * 60 * 24));
    }

    /**
     * Fills the labels from the intent values and current_date, then hides the progress bar.
     */
    private void setData() {
        txt_available_coins.setText("Available Volt Coins - "+ userCoins);
        txt_date.setText("Date - " + current_date);
        txt_beneficier.setText("Beneficier name - " + userEmail);
        progress_bar.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the dialog was never shown. The field is cleared
        // after dismissing.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
