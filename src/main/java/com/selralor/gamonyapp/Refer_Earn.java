/*
 * Shows the signed-in user's referral record from the Firebase Realtime Database "Refer" node and
 * lets them redeem another user's referral code. onCreate builds the views and a progress dialog
 * through initializeData, then reads the user's record; if there is none, it creates one with a
 * fresh ten-character code from generateAlphaNumericString. The proceed button looks up the typed
 * code by its referralCode child. It then adds 50 to both users' referCoins, raises the referrer's
 * invite count, extends the referrer's invite list and calls the callable function "redeem" to set
 * each user's coin total. The fields refer, referrer and referrerInvites are shared across these
 * nested callbacks, and the share and copy buttons hand out a fixed link.
 */
package com.selralor.gamonyapp;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selralor.gamonyapp.Common.Common;
import com.selralor.gamonyapp.Model.Coins;
import com.selralor.gamonyapp.Model.Refer;
import com.selralor.gamonyapp.utils.CopyToClipboardActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import dmax.dialog.SpotsDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Refer_Earn extends AppCompatActivity {

    ImageView proceed;
    EditText referral_code;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    Query query;
    TextView txt_current_Coin, total_invites_text, referral_code_text;
    /**
     * refer is set by the read in onCreate, either from the database or as a freshly built record;
     * the proceed handler reads its code to reject the user's own code.
     */
    Refer refer, referrer;
    /**
     * Collects the referrer's existing invitee uids and then the current uid, and is written back
     * whole as totalUserInvites.
     */
    ArrayList<String > referrerInvites = new ArrayList<>();
    LinearLayout li_input_referral;
    /**
     * Non-cancelable progress dialog, shown during the initial read and each code lookup and
     * dismissed from their callbacks.
     */
    AlertDialog mDialog;
    ImageView share, copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refer_earn);
        initializeData();

        // A one-shot read of the current user's record, keyed by uid; getUid is called directly on
        // getCurrentUser(), so a user must be signed in when this screen opens.
        FirebaseDatabase.getInstance().getReference("Refer").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    try {
                        // Maps the snapshot onto Refer; a mapping failure is only logged.
                        refer = snapshot.getValue(Refer.class);
                    } catch (DatabaseException e) {
                        Log.e("DatabaseException", "" + e);
                    }

                    mDialog.dismiss();
                    // The input row is hidden once inputReferCode is true, so this screen offers
                    // code entry only until a code has been redeemed.
                    li_input_referral.setVisibility(refer.isInputReferCode()?View.GONE:View.VISIBLE);
                    // If any getter call here throws NullPointerException, all three labels are
                    // blanked together rather than left partly filled.
                    try {
                        referral_code_text.setText("" + refer.getReferralCode());
                        txt_current_Coin.setText("" + refer.getReferCoins());
                        total_invites_text.setText("" + refer.getTotalInvites());
                    }catch (NullPointerException e){
                        referral_code_text.setText("");
                        txt_current_Coin.setText("");
                        total_invites_text.setText("");
                    }
                }else {
                    // No record yet: build one from zeros, the new code, false and an empty invite
                    // list, and store it under the user's uid.
                    final String referralCode =generateAlphaNumericString(10);

                    ArrayList<String> user_invites = new ArrayList<>();
                    refer = new Refer(0,""+referralCode,0,false,user_invites);

                    // The labels are filled only after the write succeeds; a failed write shows
                    // the exception message in a toast.
                    FirebaseDatabase.getInstance().getReference("Refer").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(refer).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            li_input_referral.setVisibility(View.VISIBLE);
                            referral_code_text.setText(""+referralCode);
                            txt_current_Coin.setText("0");
                            total_invites_text.setText("0");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Refer_Earn.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Dismissed right away, without waiting for the write above to finish.
                    mDialog.dismiss();
                    Log.e("Else","Not Found");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("onCancelled", "" + error);
                mDialog.dismiss();
            }
        });

        clicklistener();
    }

    /**
     * Draws each of the length characters uniformly from chars using SecureRandom; chars must be
     * non-empty, or nextInt throws IllegalArgumentException.
     */
    String randomString(int length, String chars) {
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    // random alphanumeric
    private String generateAlphaNumericString(int n) {
        // Redraws until the code mixes digits and letters: for example, "4821937560" (all digits)
        // or "aBcDeFgHiJ" (all letters) is drawn again, while "a1B2c3D4e5" is kept.
        String resultStr;
        do {
             resultStr = randomString(n, "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz");
        }
        while (resultStr.matches("\\d+") || resultStr.matches("[a-zA-Z]+"));
        return  resultStr;
    }

    /**
     * Must run before the read in onCreate, because that read's callbacks write to these views and
     * dismiss mDialog.
     */
    private void initializeData() {
        proceed = findViewById(R.id.img_proceed);
        share = findViewById(R.id.img_share);
        copy = findViewById(R.id.img_copy);

        li_input_referral = findViewById(R.id.li_input_referral);
        referral_code = findViewById(R.id.ed_referral_code);
        referral_code_text = findViewById(R.id.referral_code_text);
        txt_current_Coin = findViewById(R.id.txt_current_Coin);
        total_invites_text = findViewById(R.id.total_invites_text);

        // setCancelable(false) stops back or an outside tap from closing the dialog while reads
        // are pending.
        mDialog = new SpotsDialog.Builder()
                .setContext(Refer_Earn.this)
                .setMessage("Please wait...")
                .setCancelable(false)
                .build();

        mDialog.show();
    }

    private void clicklistener() {
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry and the user's own code are rejected locally, before any database
                // query.
                if (referral_code.getText().toString().equals("")){
                    Toast.makeText(Refer_Earn.this, "Enter Referral Code", Toast.LENGTH_SHORT).show();
                }else if (referral_code.getText().toString().equals(refer.getReferralCode())){
                    Toast.makeText(Refer_Earn.this, "This Code Is Not Acceptable", Toast.LENGTH_SHORT).show();
                }else  {
                    mDialog.show();

                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference("Refer");
                    // equalTo matches the string exactly, so the code must be typed with the same
                    // case it was generated with.
                    query = databaseReference.orderByChild("referralCode").equalTo("" + referral_code.getText().toString());

                    query.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                String uid = "";
                                // If several records share the code, uid ends up as the key of the
                                // last child.
                                for (DataSnapshot child : snapshot.getChildren()) {
                                    System.out.println(child.getKey());
                                    uid = child.getKey();

                                    Log.e("ReferKey","" + uid);
                                }

                                // Loads the referrer's record to copy their existing invitee uids
                                // into referrerInvites; uids are copied only when totalInvites is
                                // above zero.
                                FirebaseDatabase.getInstance().getReference("Refer").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        if (snapshot.exists()) {
                                            try {
                                                referrer = snapshot.getValue(Refer.class);
                                            } catch (DatabaseException e) {
                                                Log.e("DatabaseException", "" + e);
                                            }

                                            try {
                                                if (referrer.getTotalInvites() > 0) {
                                                    referrerInvites.addAll(referrer.getTotalUserInvites());
                                                }
                                            }catch (NullPointerException e){
                                                Log.e("NullPointerException", "" + e);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {
                                        Log.e("onCancelled", "" + error);
                                    }
                                });

                                // uid is reassigned in the loop, so this effectively final copy is
                                // what the nested anonymous classes can capture.
                                String finalUid = uid;
                                // References to the referrer's coins node and Refer fields, and to
                                // the current user's referCoins, coins node and inputReferCode
                                // flag.
                                DatabaseReference mReferCoinsDatabase = FirebaseDatabase.getInstance().getReference("coins").child(uid);
                                DatabaseReference mReferDatabase = FirebaseDatabase.getInstance().getReference("Refer").child(uid).child("referCoins");
                                DatabaseReference mReferDatabaseInvites = FirebaseDatabase.getInstance().getReference("Refer").child(uid).child("totalInvites");
                                DatabaseReference mReferDatabaseTotalUserInvites = FirebaseDatabase.getInstance().getReference("Refer").child(uid).child("totalUserInvites");
                                DatabaseReference mUserDatabase = FirebaseDatabase.getInstance().getReference("Refer").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("referCoins");
                                DatabaseReference mUserCoinsDatabase = FirebaseDatabase.getInstance().getReference("coins").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                DatabaseReference mUserDatabaseInput = FirebaseDatabase.getInstance().getReference("Refer").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("inputReferCode");
                                // Referrer side, as a chain: add 50 to referCoins, then 1 to
                                // totalInvites, then write the invite list, then read the
                                // referrer's coins and send coins+50 to redeem.
                                mReferDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        // The cast expects a whole number at the path, since
                                        // Firebase returns integral values as Long; for example, a
                                        // stored 120 is written back as 170.
                                        long value = (long) snapshot.getValue();
                                        mReferDatabase.setValue(value+50);

                                        mReferDatabaseInvites.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot snapshot) {

                                                long value_invites = (long) snapshot.getValue();
                                                mReferDatabaseInvites.setValue(value_invites+1);

                                                if (referrerInvites == null){
                                                    referrerInvites = new ArrayList<>();
                                                }

                                                for (int i = 0;i<referrerInvites.size();i++){
                                                    Log.e("ArrayValues", referrerInvites.get(i));
                                                }
                                                // The current uid is appended, and the whole list
                                                // overwrites totalUserInvites, so the stored list is
                                                // exactly what referrerInvites holds at this moment.
                                                referrerInvites.add(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                mReferDatabaseTotalUserInvites.setValue(referrerInvites);

                                                mReferCoinsDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot snapshot) {
                                                        // params carry the referrer's uid and their new coin
                                                        // total; for example, stored coins of 30 send 80,
                                                        // while a missing record ends in the
                                                        // NullPointerException path and sends 50.
                                                        Map<String, Object> params = new HashMap<>();

                                                        params.put("user_id", finalUid);
                                                        try {
                                                            Coins coins = snapshot.getValue(Coins.class);
                                                            Log.e("Coins_Value","coins " + coins.getCoins());

                                                            params.put("coins", coins.getCoins()+50);
                                                        }catch (NullPointerException e){
                                                            params.put("coins", 50);
                                                        }

                                                        // The callable's result is ignored; only a failure
                                                        // is shown, as a toast.
                                                        FirebaseFunctions.getInstance()
                                                                .getHttpsCallable("redeem")
                                                                .call(params)
                                                                .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                                                                    @Override
                                                                    public void onSuccess(HttpsCallableResult httpsCallableResult) {

                                                                    }
                                                                }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                Toast.makeText(Refer_Earn.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError error) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError error) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {

                                    }
                                });

                                // Current-user side, started alongside the referrer chain: add 50
                                // to referCoins, show the new value, set inputReferCode to true
                                // and hide the input row.
                                mUserDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        long value = (long) snapshot.getValue();
                                        mUserDatabase.setValue(value+50);
                                        txt_current_Coin.setText(""+(value+50));
                                        mUserDatabaseInput.setValue(true);
                                        li_input_referral.setVisibility(View.GONE);

                                        Map<String, Object> params = new HashMap<>();

                                        params.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
                                        // The coin total here comes from Common.currentUser, not
                                        // from a fresh read of the coins node as on the referrer
                                        // side.
                                        params.put("coins", Common.currentUser.getCoins()+50);

                                        FirebaseFunctions.getInstance()
                                                .getHttpsCallable("redeem")
                                                .call(params)
                                                .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                                                    @Override
                                                    public void onSuccess(HttpsCallableResult httpsCallableResult) {

                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(Refer_Earn.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {

                                    }
                                });
                            } else {
                                Toast.makeText(Refer_Earn.this, "Invalid Referral Code", Toast.LENGTH_SHORT).show();
                            }
                            // Dismissed as soon as the lookup returns, while the nested reads and
                            // writes may still be running.
                            mDialog.dismiss();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Toast.makeText(Refer_Earn.this, "" + error, Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Copies a fixed link as plain text under the label "URL"; the toast is shown before the
        // copy happens.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Refer_Earn.this, "Link Copied" , Toast.LENGTH_SHORT).show();

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("URL", "https://play.google.com/store/apps/details?id=com.selralor.gamonyapp");
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    /**
     * Builds a chooser for a plain-text send of a promotional message with the link, and adds an
     * extra entry from CopyToClipboardActivity that copies just the link.
     */
    private void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Gamony, The easiest Reward Paying App, Get Gift Cards, Skins, InGame Currencies instantly: https://play.google.com/store/apps/details?id=com.selralor.gamonyapp");

        Intent copyIntent = CopyToClipboardActivity.createCopyToClipboardIntent(this,"https://play.google.com/store/apps/details?id=com.selralor.gamonyapp");
        // A null title leaves the chooser with the system's default heading.
        Intent chooserIntent = Intent.createChooser(shareIntent, null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{copyIntent});
        startActivity(chooserIntent);
    }
    /**
     * Plays the slide animations on every close of this screen, including back.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
