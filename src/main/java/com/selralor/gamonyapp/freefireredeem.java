/*
 * Shows two diamond offers and hides or reveals them by a once-per-day rule read from the
 * database. onCreate loads a banner, binds the views and calls checkForDailyLimit. That method
 * reads User/<uid>/LastDate/FreeFire once and shows either layout_redeem or the next_date message,
 * depending on whether a whole day has passed since the stored last_date. Each button sets
 * deducted and compares it with Common.currentUser's coins, then either shows a Snackbar or starts
 * freeredeem with the coin cost and diamond count as extras. daysBetween turns the two dates into
 * the whole-day count that check uses.
 */
package com.selralor.gamonyapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selralor.gamonyapp.Common.Common;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import maes.tech.intentanim.CustomIntent;

public class freefireredeem extends AppCompatActivity {

    private AdView adView;
    TextView next_date;
    LinearLayout button_middle,button_bottom;
    /**
     * Coin cost of the offer last tapped. Each click handler sets it just before the balance
     * check, and nothing else in this class reads it.
     */
    int deducted;
    /**
     * Container holding both offers. checkForDailyLimit always sets it to the opposite visibility
     * of next_date, so once the read finishes only one of the two shows.
     */
    RelativeLayout layout_redeem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freefireredeem);
        AdView mAdView = new AdView(this);
        AdSize adSize = new AdSize(320, 100);
        mAdView.setAdSize(AdSize.FULL_BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner that is displayed is the one declared in the layout, loaded here with a
        // default request.
        AdView mAdView1 = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        AudienceNetworkAds.initialize(this);
        button_middle=findViewById(R.id.button_middle);
        button_bottom=findViewById(R.id.button_bottom);
        next_date=findViewById(R.id.next_date);
        layout_redeem=findViewById(R.id.layout_redeem);

        // The database read is asynchronous, so the offers change visibility only when its
        // callback runs, after onCreate has returned.
        checkForDailyLimit();

        button_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Middle offer costs 1799 coins for 110 diamonds, passed on below under the
                // deducted and pubg_uc keys.
                deducted=1799;

                // Checked against the cached user rather than the database. With 1798 coins the
                // Snackbar shows, and with 1799 or more the confirm screen opens.
                if(Common.currentUser.getCoins()<deducted)
                {
                    Snackbar snackbar=Snackbar.make(view,""+getResources().getString(R.string.inefficient_coins),Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.show();
                }
                else {
                    // freeredeem reads these two keys with getIntExtra and a default of 0, so the
                    // key names must match on both sides.
                    Intent intent = new Intent(freefireredeem.this, freeredeem.class);
                    intent.putExtra("deducted", 1799);
                    intent.putExtra("pubg_uc", 110);
                    startActivity(intent);
                    CustomIntent.customType(freefireredeem.this,"right-to-left");
                }
            }
        });



        button_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Bottom offer costs 2999 coins for 231 diamonds. The flow matches the middle
                // button except that no transition animation is applied.
                deducted=2999;

                if(Common.currentUser.getCoins()<deducted)
                {
                    Snackbar snackbar=Snackbar.make(view,""+getResources().getString(R.string.inefficient_coins),Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.show();
                }

                else {
                    Intent intent = new Intent(freefireredeem.this, freeredeem.class);
                    intent.putExtra("deducted", 2999);
                    intent.putExtra("pubg_uc", 231);
                    startActivity(intent);

                }

            }
        });

    }

    /**
     * Decides whether the offers or the blocked message are shown. Both dates are reduced to day
     * precision and compared with daysBetween. A difference of at least one day counts as a new
     * day.
     */
    private void checkForDailyLimit() {

        // Requires a signed-in user. This is the same node that freeredeem's
        // postCurrentDateAsLastDate writes. A single read means a change made while this screen is
        // open is not picked up.
        FirebaseDatabase.getInstance().getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing node means no redeem has been recorded yet, which the else
                        // branch treats as allowed.
                        if(snapshot.exists())
                        {
                            String last_date=snapshot.child("last_date").getValue(String.class);

                            Calendar cal = new GregorianCalendar();
                            Calendar cal2 = new GregorianCalendar();

                            // Same pattern and locale that freeredeem uses to write last_date. A
                            // stored string in any other shape makes parse throw ParseException.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);



                            // If the node exists but has no last_date child, neither view's
                            // visibility is changed here.
                            if(last_date!=null)
                            {
                                Date lastdate_string_date = null;

                                try {
                                    lastdate_string_date = formatter.parse(last_date);



                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(lastdate_string_date);

                                    // Adding to DAY_OF_YEAR carries into the next month or year,
                                    // so the last day of a year yields the first day of the next.
                                    calendar.add(Calendar.DAY_OF_YEAR, 1);

                                    Date resultdate = new Date(calendar.getTimeInMillis());
                                    String nextdate=formatter.format(resultdate);

                                    next_date.setText(new StringBuilder("Next Redeem Date :").append(nextdate));

                                    // The message next_date carries when redeeming is blocked for
                                    // today.
                                    next_date.setText(new StringBuilder("You have redeemed for today").append("\n")
                                            .append("Kindly try tomorrow"));




                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // cal holds the stored date at local midnight, because the pattern
                                // has no time fields.
                                cal.setTime(lastdate_string_date);

                                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                // Formatting today and parsing it back drops the time of day, so
                                // both calendars sit at midnight and their gap is a whole number
                                // of days.
                                String today = format.format(new Date());

                                Date cur_date = null;
                                try {
                                    cur_date = formatter.parse(today);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                cal2.setTime(cur_date);

                                int difference = daysBetween(cal.getTime(), cal2.getTime());

                                // 0 means the last redeem was today, so the offers are hidden. 1
                                // or more reveals them. A negative gap, meaning a stored date
                                // later than today, also hides them.
                                if(difference>0)
                                {
                                    layout_redeem.setVisibility(View.VISIBLE);
                                    next_date.setVisibility(View.GONE);
                                }
                                else {
                                    next_date.setVisibility(View.VISIBLE);
                                    layout_redeem.setVisibility(View.GONE);
                                }



                            }
                        }
                        else {

                            // No record yet, so the offers are shown straight away.
                            layout_redeem.setVisibility(View.VISIBLE);
                            next_date.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                        // On a failed read only a toast appears, and both views keep whatever
                        // visibility the layout gave them.
                        Toast.makeText(freefireredeem.this,error.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Rounds instead of truncating so that days shortened or lengthened by a clock change still
     * count as one. A 23-hour gap is 82,800,000 ms, which gives 0.958 and rounds to 1, while the
     * same gap truncated would give 0.
     */
    public int daysBetween(Date d1, Date d2)
    {
        return (int)Math.round((d2.getTime() - d1.getTime()) / (1000d * 60 * 60 * 24));
    }

}
