/*
 * Lets a signed-in user pick a country and a gift card denomination, shows the price in volt
 * coins, and submits a redeem request limited to one per calendar day. onCreate reads the user's
 * LastDate/FreeFire record to choose between the redeem layout and the try-tomorrow texts, then
 * fills the spinner for the picked country. Each spinner or country change recomputes
 * value_in_dollars and the coin text. A redeem click checks that coin text against the balance
 * cached in Common.currentUser. setLimitOnGiftCard then re-reads the same record,
 * postCurrentDateAsLastDate writes today's date, and postAmazonGiftCard chains an admin bill
 * write, a per-user history write and the "redeem" callable function, each step starting from the
 * previous step's success callback. The text in txt_cost_in_volt_coins is shared state that every
 * later step parses again, so it must stay in step with the spinner label.
 */
package com.selralor.gamonyapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selralor.gamonyapp.Common.Common;
import com.selralor.gamonyapp.InitialActivity;
import com.selralor.gamonyapp.Model.CommonRedeem;
import com.selralor.gamonyapp.Model.RedeemGiftCard;
import com.selralor.gamonyapp.R;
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
import com.hbb20.CountryCodePicker;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for redeeming a gift card. Most state lives in the views themselves: the spinner text
 * selects the price, and the coin text carries the cost to the click handler and to the database
 * writes.
 */
public class AmazonRedeem extends AppCompatActivity {

    CountryCodePicker country_picker;
    /**
     * Dollar price of the selected card, assigned only in setValueInDollars. postAmazonGiftCard
     * stores it as text in the admin bill. It keeps its last value when the spinner label matches
     * none of the branches.
     */
    Float value_in_dollars;
    MaterialSpinner spinner_values;
    /**
     * Today's date formatted as "dd MMM yyyy" in English, fixed once in onCreate. It keys the
     * AdminBills and CommonRedeems entries, and it is the last_date written when the user has no
     * earlier record.
     */
    String current_date;
    /**
     * next_date and next_late are the notice texts shown after a redeem today.
     * txt_cost_in_volt_coins holds the card's cost in coins as an integer string.
     */
    TextView next_date, next_late, txt_cost_in_volt_coins;
    ProgressBar progress_bar;
    Button button_gift_card_redeem;
    LinearLayout layout_redeem;

    /**
     * Denomination labels for each country. Every label must equal, character for character, a
     * branch in setValueInDollars, because the price is found by comparing the spinner text. The
     * country suffixes keep the euro labels apart, e.g. "5 EUR FR" maps to 5.7 while "5 EUR DE"
     * maps to 6.0.
     */
    private static final String[] values_TR = {"25 TL TR", "50 TL TR"};
    private static final String[] values_CA = {"5 CAD CA", "10 CAD CA", "20 CAD CA", "25 CAD CA"};
    private static final String[] values_US = {"5 USD", "10 USD", "15 USD", "20 USD"};
    private static final String[] values_BR = {"15 BRL", "30 BRL", "50 BRL"};
    private static final String[] values_MX = {"300 MXN", "500 MXN"};
    private static final String[] values_FR = {"5 EUR FR", "10 EUR FR", "15 EUR FR", "20 EUR FR", "50 EUR FR"};
    private static final String[] values_GB = {"5 GBP", "10 GBP", "15 GBP", "20 GBP"};
    private static final String[] values_AE = {"50 AED UAE", "100 AED UAE"};
    private static final String[] values_SE = {"100 SEK SE", "250 SEK SE", "500 SEK SE"};
    private static final String[] values_SA = {"50 SAR", "100 SAR"};
    private static final String[] values_AU = {"5 AUD", "10 AUD", "25 AUD"};
    private static final String[] values_ES = {"5 EUR ES", "10 EUR ES", "15 EUR ES", "20 EUR ES"};
    private static final String[] values_JP = {"500 Yen", "1000 Yen"};
    private static final String[] values_DE = {"5 EUR DE", "10 EUR DE", "15 EUR DE", "20 EUR DE"};
    private static final String[] values_IT = {"5 EUR IT", "10 EUR IT", "20 EUR IT", "25 EUR IT"};
    private static final String[] values_NL = {"5 EUR NL", "10 EUR NL", "25 EUR NL"};
    private static final String[] values_SG = {"10 SGD", "25 SGD", "50 SGD"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amazon_redeem);

        layout_redeem = findViewById(R.id.layout_redeem);
        txt_cost_in_volt_coins = findViewById(R.id.txt_cost_in_volt_coins);
        next_late = findViewById(R.id.next_late);
        button_gift_card_redeem = findViewById(R.id.button_gift_card_redeem);
        country_picker = findViewById(R.id.country_picker);
        next_date = findViewById(R.id.next_date);
        // The English locale keeps the month abbreviations identical to the strings later parsed
        // with the same pattern in setLimitOnGiftCard and checkForDailyLimit.
        SimpleDateFormat todayDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        current_date = todayDate.format(new Date());
        spinner_values = findViewById(R.id.spinner_values);
        progress_bar = findViewById(R.id.progress_bar);

        // Starts an asynchronous read that later decides which views are visible. The spinner is
        // filled straight after, without waiting for that read.
        checkForDailyLimit();

        // First fill uses whatever country the picker starts with, so the cost text is set before
        // the user touches anything.
        setValueInSpinner();

        // The chosen item is copied into the spinner text because setValueInDollars looks the
        // price up from getText(), not from the position.
        spinner_values.setOnItemSelectedListener((spinner, position, id, item) -> {
            spinner_values.setText(item.toString());
            setValueInDollars();
        });

        // A new country replaces the spinner's label list, and setValueInSpinner also recomputes
        // the price for the new list.
        country_picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                setValueInSpinner();
            }
        });

        button_gift_card_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch parses the coin text written by setTextForCoinsValue or by the
                // unsupported-country fallback. A cost of zero, which is what the fallback leaves,
                // stops here with a toast.
                if (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()) == 0) {
                    Toast.makeText(AmazonRedeem.this, "Redeem value is zero volt coins!", Toast.LENGTH_SHORT).show();

                } else if (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()) > Common.currentUser.getCoins()) {
                    // Cost above the balance cached in Common.currentUser shows the
                    // insufficient-coins message in a snackbar tinted with the primary color, and
                    // nothing is written.
                    Snackbar snackbar = Snackbar.make(v, AmazonRedeem.this.getResources().getString(R.string.inefficient_coins), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(AmazonRedeem.this.getResources().getColor(R.color.colorPrimary));
                    snackbar.show();

                } else if (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()) > 0 && Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()) <= Common.currentUser.getCoins()) {
                    // Reached for 0 < cost <= balance, so a cost exactly equal to the balance is
                    // allowed, e.g. 5300 coins against a balance of 5300. The daily-limit check
                    // runs next, before anything is written.
                    setLimitOnGiftCard();
                }
            }
        });
    }

    /**
     * Chooses the label array from the picker's two-letter country code. The comparisons run top
     * to bottom and stop at the first match, then the price is recomputed from the new spinner
     * text.
     */
    private void setValueInSpinner() {
        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "TR")) {
            setValuesAsPerCountry(values_TR);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "CA")) {
            setValuesAsPerCountry(values_CA);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "BR")) {
            setValuesAsPerCountry(values_BR);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "US")) {
            setValuesAsPerCountry(values_US);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "MX")) {
            setValuesAsPerCountry(values_MX);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "GB")) {
            setValuesAsPerCountry(values_GB);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "GB")) {
            setValuesAsPerCountry(values_GB);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "SA")) {
            setValuesAsPerCountry(values_SA);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "JP")) {
            setValuesAsPerCountry(values_JP);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "AE")) {
            setValuesAsPerCountry(values_AE);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "FR")) {
            setValuesAsPerCountry(values_FR);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "SE")) {
            setValuesAsPerCountry(values_SE);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "AU")) {
            setValuesAsPerCountry(values_AU);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "NL")) {
            setValuesAsPerCountry(values_NL);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "DE")) {
            setValuesAsPerCountry(values_DE);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "ES")) {
            setValuesAsPerCountry(values_ES);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "IT")) {
            setValuesAsPerCountry(values_IT);

        } else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "SG")) {
            setValuesAsPerCountry(values_SG);
        } else {
            // Unsupported country: the spinner gets an empty list and the cost is forced to "0",
            // which the click handler rejects.
            setValuesAsPerCountry(new String[0]);
            txt_cost_in_volt_coins.setText("0");
        }
        // Recomputes price and coins from whatever label the spinner text holds after the new
        // adapter is set.
        setValueInDollars();
    }

    /**
     * Fixed lookup table from denomination label to dollar price. Each matching branch stores the
     * price and passes it to setTextForCoinsValue. A label that matches no branch changes neither
     * value_in_dollars nor the coin text.
     */
    private void setValueInDollars() {
        if (TextUtils.equals(spinner_values.getText().toString(), "25 TL TR")) {
            // "25 TL TR" is priced at 3.58 dollars, which setTextForCoinsValue turns into 3580
            // coins.
            value_in_dollars = 3.58F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "50 TL TR")) {
            value_in_dollars = 7.15F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 CAD CA")) {
            value_in_dollars = 4.1F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 CAD CA")) {
            value_in_dollars = 8.3F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "20 CAD CA")) {
            value_in_dollars = 16.7F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "25 CAD CA")) {
            value_in_dollars = 20.8F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 USD")) {
            // "5 USD" is priced at 5.3, so the card costs 5300 coins.
            value_in_dollars = 5.3F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 USD")) {
            value_in_dollars = 10.6F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "15 USD")) {
            value_in_dollars = 15.8F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "20 USD")) {
            value_in_dollars = 20.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "15 BRL")) {
            value_in_dollars = 3.1F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "30 BRL")) {
            value_in_dollars = 6.3F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "50 BRL")) {
            value_in_dollars = 10.0F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "300 MXN")) {
            value_in_dollars = 16.5F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "500 MXN")) {
            value_in_dollars = 27.5F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 GBP")) {
            value_in_dollars = 7.1F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 GBP")) {
            value_in_dollars = 14.2F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "15 GBP")) {
            value_in_dollars = 21.2F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "20 GBP")) {
            value_in_dollars = 28.3F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "50 SAR")) {
            value_in_dollars = 14.2F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "100 SAR")) {
            value_in_dollars = 28.4F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "500 Yen")) {
            value_in_dollars = 5.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "1000 Yen")) {
            value_in_dollars = 11.2F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "50 AED UAE")) {
            value_in_dollars = 14.4F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "100 AED UAE")) {
            value_in_dollars = 28.7F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 EUR FR")) {
            value_in_dollars = 5.7F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 EUR FR")) {
            value_in_dollars = 11.5F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "15 EUR FR")) {
            value_in_dollars = 17.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "20 EUR FR")) {
            // "20 EUR FR" is priced at 24.0, which becomes 24000 coins.
            value_in_dollars = 24.0F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "50 EUR FR")) {
            value_in_dollars = 59.4F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "100 SEK SE")) {
            value_in_dollars = 12.5F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "250 SEK SE")) {
            value_in_dollars = 31.0F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "500 SEK SE")) {
            value_in_dollars = 62.0F;
            // The largest price in the table, 62.0 for "500 SEK SE", gives 62000 coins, well
            // inside int range after rounding.
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 AUD")) {
            value_in_dollars = 3.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 AUD")) {
            value_in_dollars = 7.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "25 AUD")) {
            value_in_dollars = 19.7F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 EUR NL")) {
            value_in_dollars = 6.0F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 EUR NL")) {
            value_in_dollars = 11.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "25 EUR NL")) {
            value_in_dollars = 29.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 EUR DE")) {
            value_in_dollars = 6.0F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 EUR DE")) {
            value_in_dollars = 11.8F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "15 EUR DE")) {
            value_in_dollars = 17.8F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "20 EUR DE")) {
            value_in_dollars = 23.8F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 EUR ES")) {
            value_in_dollars = 5.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 EUR ES")) {
            value_in_dollars = 11.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "15 EUR ES")) {
            value_in_dollars = 17.8F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "20 EUR ES")) {
            value_in_dollars = 23.8F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "5 EUR IT")) {
            value_in_dollars = 5.9F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 EUR IT")) {
            value_in_dollars = 11.8F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "20 EUR IT")) {
            value_in_dollars = 23.7F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "25 EUR IT")) {
            value_in_dollars = 29.6F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "10 SGD")) {
            value_in_dollars = 8.2F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "25 SGD")) {
            value_in_dollars = 20.6F;
            setTextForCoinsValue(value_in_dollars);

        } else if (TextUtils.equals(spinner_values.getText().toString(), "50 SGD")) {
            // "50 SGD" at 41.3 gives Math.round(41300.0f) = 41300 coins.
            value_in_dollars = 41.3F;
            setTextForCoinsValue(value_in_dollars);
        }
    }

    /**
     * Converts a dollar price into volt coins at 1000 coins per dollar, rounded to the nearest
     * integer. Float error in a price such as 7.15 is absorbed by the rounding, so the cost still
     * comes out as 7150.
     */
    private void setTextForCoinsValue(Float value) {
        // A zero price is treated as out of stock. The cost is shown as "0", so the click handler
        // refuses it.
        if (value == 0) {
            Toast.makeText(this, "This card is stock out.", Toast.LENGTH_SHORT).show();
            txt_cost_in_volt_coins.setText("0");
        } else {
            // Math.round on a float returns an int, so the coin text is always a plain integer
            // string without a decimal point.
            int converting_coins = Math.round(value * 1000);
            txt_cost_in_volt_coins.setText(String.valueOf(converting_coins));
        }
    }

    /**
     * Builds a fresh adapter each time, replacing the previous country's list entirely. Items use
     * R.layout.item_spinner_value, and the dropdown uses the platform's standard spinner row.
     */
    private void setValuesAsPerCountry(String[] values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_value, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_values.setAdapter(adapter);
    }

    private void setLimitOnGiftCard() {
        // Same record that checkForDailyLimit reads. It is read again at click time, so the
        // decision does not rest only on the view state set in onCreate.
        DatabaseReference reference_last_date = FirebaseDatabase.getInstance().getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire");
        reference_last_date.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing record means no earlier redeem, so the else branch posts the field
                // current_date straight away without comparing dates.
                if (snapshot.exists()) {
                    // last_date is stored in the same "dd MMM yyyy" English form that
                    // postCurrentDateAsLastDate writes.
                    String super_last_date = snapshot.child("last_date").getValue(String.class);

                    Calendar startCalendar = new GregorianCalendar();
                    Calendar endCalendar = new GregorianCalendar();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    // A record without a last_date child falls through with no message and no
                    // write, so the click then has no effect.
                    if (super_last_date != null) {

                        Date super_last_date_dateFormat = null;
                        try {
                            super_last_date_dateFormat = sdf.parse(super_last_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        startCalendar.setTime(super_last_date_dateFormat);

                        // Today is formatted and parsed back with the same pattern, so both dates
                        // are midnight in the default time zone. Their difference is then close to
                        // a whole number of days.
                        SimpleDateFormat todayDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        String current_date = todayDate.format(new Date());

                        Date current_date_dateFormat = null;
                        try {
                            current_date_dateFormat = sdf.parse(current_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        endCalendar.setTime(current_date_dateFormat);

                        // A last_date of yesterday gives 1, so the write proceeds. Today's date
                        // gives 0 and a last_date in the future gives a negative number, and both
                        // show the once-a-day toast.
                        int diffDays = daysBetween(startCalendar.getTime(), endCalendar.getTime());
                        if (diffDays > 0) {
                            // Posts the local current_date formatted just above, which shadows the
                            // field of the same name.
                            postCurrentDateAsLastDate(current_date);
                        } else {
                            Toast.makeText(AmazonRedeem.this, "Only one Amazon Gift Card can be redeemed in a day!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else postCurrentDateAsLastDate(current_date);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read only shows the database error, and no redeem step runs.
                Toast.makeText(AmazonRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes today's date as last_date first. Only a successful write continues to
     * postAmazonGiftCard, and the date stays written even if a later step in that chain fails.
     */
    private void postCurrentDateAsLastDate(String current_date) {
        DatabaseReference postDateReference = FirebaseDatabase.getInstance()
                .getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("LastDate")
                .child("FreeFire");

        Map<String, Object> updateDate = new HashMap<>();
        // updateChildren changes only the last_date key and leaves any other children of the node
        // as they are.
        updateDate.put("last_date", current_date);

        postDateReference.updateChildren(updateDate)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // An unsuccessful task stops here quietly. The failure listener below
                        // shows the message and hides the progress bar.
                        if (!task.isSuccessful()) return;
                        postAmazonGiftCard();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(AmazonRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                progress_bar.setVisibility(View.GONE);
                            }
                        });
    }

    /**
     * Whole days from startingDate to endingDate: the millisecond gap is divided by 86,400,000 and
     * rounded. A daylight-saving shift between two midnights still counts correctly, e.g. 23 hours
     * gives round(0.958) = 1. The result is negative when endingDate is earlier.
     */
    public int daysBetween(Date startingDate, Date endingDate) {
        long difference = endingDate.getTime() - startingDate.getTime();
        return (int) Math.round(difference / (24d * 60 * 60 * 1000));
    }

    private void postAmazonGiftCard() {
        // Bills are grouped by the field current_date, the date fixed in onCreate, under
        // AdminBills/<date>/AmazonRedeems.
        DatabaseReference amazonRedeemAdminReference = FirebaseDatabase.getInstance().getReference("AdminBills").child(current_date).child("AmazonRedeems");
        // Shown for the whole chain. Each failure path hides it again, and so does the success
        // path after the dialog is shown.
        progress_bar.setVisibility(View.VISIBLE);

        amazonRedeemAdminReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                RedeemGiftCard redeemGiftCard = new RedeemGiftCard();
                // These values are read from the screen when the read completes, not when the
                // button was clicked. Changing the country or spinner meanwhile changes what is
                // stored.
                redeemGiftCard.setBeneficier(Common.currentUser.getEmail());
                redeemGiftCard.setDate(current_date);
                redeemGiftCard.setCountry(country_picker.getSelectedCountryName());
                redeemGiftCard.setDollars(Float.toString(value_in_dollars));
                redeemGiftCard.setCoins(Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()));

                // The entry is keyed by uid, so a second write for the same user under the same
                // date replaces the first.
                amazonRedeemAdminReference
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .setValue(redeemGiftCard).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) return;
                        CommonRedeem commonRedeem = new CommonRedeem();
                        commonRedeem.setDate(redeemGiftCard.getDate());
                        commonRedeem.setValue(spinner_values.getText().toString());
                        commonRedeem.setType("Amazon Gift Card");
                        // A new history entry starts with status "0" and reason "Empty".
                        commonRedeem.setStatus("0");
                        commonRedeem.setReason("Empty");

                        // History is keyed by date under the user node, so each day holds one
                        // CommonRedeem entry.
                        FirebaseDatabase.getInstance().getReference("User")
                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                .child("CommonRedeems")
                                .child(current_date)
                                .setValue(commonRedeem)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (!task.isSuccessful()) return;
                                        Map<String, Object> data = new HashMap<>();
                                        data.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
                                        // The new balance is computed on the device from the
                                        // cached coins minus the parsed cost, e.g. 12000 - 5300 =
                                        // 6700, and is sent with the uid to the "redeem" callable.
                                        data.put("coins", (Common.currentUser.getCoins() - Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())));

                                        FirebaseFunctions.getInstance()
                                                .getHttpsCallable("redeem")
                                                .call(data)
                                                .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                                                    @Override
                                                    public void onSuccess(HttpsCallableResult result) {
                                                        // The dialog cannot be cancelled, so leaving this
                                                        // screen goes through the ok button.
                                                        new AlertDialog.Builder(AmazonRedeem.this)
                                                                .setTitle("Congratulations !")
                                                                .setMessage("You have successfully redeemed\nAmazon Gift Card\n\nKindly wait 24 hours\nThanks for trusting Gamony App")
                                                                .setCancelable(false)
                                                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        // finishAffinity closes this activity and those
                                                                        // below it in the task before InitialActivity
                                                                        // starts, so back does not return here.
                                                                        Intent intent = new Intent(AmazonRedeem.this, InitialActivity.class);
                                                                        finishAffinity();
                                                                        startActivity(intent);
                                                                    }
                                                                })
                                                                .show();
                                                        progress_bar.setVisibility(View.GONE);
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(AmazonRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                progress_bar.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // A failed history write shows a generic message instead of the
                                // exception text.
                                Toast.makeText(AmazonRedeem.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                                progress_bar.setVisibility(View.GONE);
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(AmazonRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(AmazonRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    // check if a gift card has already been redeemed today
    private void checkForDailyLimit() {
        // Reads the same record as setLimitOnGiftCard to choose the views. The redeem layout shows
        // when there is no record or last_date is an earlier day; otherwise the two notice texts
        // show. A record lacking last_date leaves every view as it was.
        DatabaseReference reference_date = FirebaseDatabase.getInstance().getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire");
        reference_date.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    Calendar startCalendar = new GregorianCalendar();
                    Calendar endCalendar = new GregorianCalendar();

                    String lastDateFromDb = snapshot.child("last_date").getValue(String.class);
                    if (lastDateFromDb != null) {

                        Date lastDate = null;
                        try {
                            lastDate = sdf.parse(lastDateFromDb);

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(lastDate);
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            Date tomorrow = new Date(calendar.getTimeInMillis());
                            String newDateFormat1 = sdf.format(tomorrow);
                            // The notice is a fixed message, set before the comparison below, and
                            // only shown when that comparison finds a redeem today.
                            next_late.setText(new StringBuilder("You have redeemed for today\nKindly try tomorrow"));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        startCalendar.setTime(lastDate);

                        SimpleDateFormat todayDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        // A local copy shadows the field. As in setLimitOnGiftCard, formatting and
                        // parsing it back gives today's midnight for a whole-day comparison.
                        String current_date = todayDate.format(new Date());

                        Date current_date_dateFormat = null;
                        try {
                            current_date_dateFormat = sdf.parse(current_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        endCalendar.setTime(current_date_dateFormat);

                        // diff_days > 0 means the last redeem was on an earlier calendar day, so
                        // redeeming is open again.
                        int diff_days = daysBetween(startCalendar.getTime(), endCalendar.getTime());
                        if (diff_days > 0) {
                            layout_redeem.setVisibility(View.VISIBLE);
                            next_date.setVisibility(View.GONE);
                            next_late.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                        } else {
                            next_date.setVisibility(View.VISIBLE);
                            next_late.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.GONE);
                            layout_redeem.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // No record at all, as for a user who has never redeemed, so the redeem layout
                    // is shown.
                    layout_redeem.setVisibility(View.VISIBLE);
                    next_date.setVisibility(View.GONE);
                    next_late.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a cancelled read only the error is shown, and visibility stays as it was.
                Toast.makeText(AmazonRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
