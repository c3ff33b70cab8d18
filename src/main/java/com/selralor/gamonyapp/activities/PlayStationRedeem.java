/*
 * Lets a signed-in user pick a country and a card denomination, shows that card's price in coins,
 * and files a redeem request at most once per calendar day. On start, checkForDailyLimit reads the
 * user's stored last_date and shows either the redeem form or the try-tomorrow texts. Changing
 * country refills the spinner, and each label is priced by setValueInDollars and
 * setTextForCoinsValue into txt_cost_in_volt_coins. A valid tap runs setLimitOnGiftCard,
 * postCurrentDateAsLastDate and the bill-posting method in that order, each started from the
 * previous one's callback and all reading value_in_dollars, the cost text and current_date.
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
 * Holds the per-country label tables and the views that the pricing and posting steps read and
 * write. The price is kept twice: as a float in value_in_dollars and as integer coin text in
 * txt_cost_in_volt_coins. Later steps parse the coin count back out of that text instead of
 * recomputing it, so the text must always hold a plain integer.
 */
public class PlayStationRedeem extends AppCompatActivity {

    /**
     * Its displayed text, not the selected index, is the key for every price lookup and is also
     * the value saved in the user's redeem entry. It must therefore hold exactly one of the label
     * strings declared below.
     */
    MaterialSpinner spinner_values;

    /**
     * Labels offered for one country code, in drop-down order. Each string must equal a branch in
     * setValueInDollars character for character, because that chain compares the spinner text
     * exactly. Renaming a label here without editing that chain leaves the label unpriced.
     */
    private static final String[] values_FI = new String[]{
            "20 EUR FI",
            "50 EUR FI",
            "PS PLUS 3 MONTHS FI"

    };

    /**
     * Shown when setValueInSpinner matches the code OM; like every table here, it only lists
     * labels, and their values live in setValueInDollars.
     */
    private static final String[] values_OM = new String[]{
            "5 USD OMN",
            "10 USD OMN",
            "15 USD OMN",
            "20 USD OMN"

    };

    private static final String[] values_CH = new String[]{
            "5 CHF",
            "10 CHF",
            "15 CHF",
            "20 CHF"

    };

    /**
     * Labels carrying the stock-out marker are priced at 0 in setValueInDollars. That sends
     * setTextForCoinsValue down its zero branch and leaves a cost of 0, which the redeem button
     * refuses before any network call.
     */
    private static final String[] values_DK = new String[]{
            "200 DKK (Stock Out)",
            "400 DKK (Stock Out)",
            "PS PLUS 3 MONTHS DK"

    };

    /**
     * A trailing comma before the closing brace is legal in a Java array initializer and adds no
     * element, so this table has three labels, not four.
     */
    private static final String[] values_NL = new String[]{
            "20 EURO NL",
            "25 EURO NL",
            "50 EURO NL",


    };

    private static final String[] values_DE = new String[]{
            "5 EUR DE",
            "10 EUR DE",
            "15 EUR DE",
            "20 EUR DE",

    };

    private static final String[] values_FR = new String[]{
            "5 EUR FR",
            "10 EUR FR",
            "15 EUR FR",
            "20 EUR FR",

    };

    /**
     * Only the second label here has a nonzero price; the first is a stock-out entry priced at 0.
     */
    private static final String[] values_SE = new String[]{
            "200 SEK SE (Stock Out)",
            "PS PLUS 3 MONTHS SE",


    };

    private static final String[] values_BR = new String[]{
            "30 BRL",
            "60 BRL",
            "100 BRL",


    };

    /**
     * Every label in this table carries the stock-out marker, so each prices to 0 and no card from
     * this country can get past the button's zero check.
     */
    private static final String[] values_NO = new String[]{
            "200 NOK (Stock out)",
            "400 NOK (Stock out)",
            "PS PLUS 3 MONTHS NO (Stock out)",


    };

    private static final String[] values_PL = new String[]{
            "15 PLN",
            "25 PLN",
            "36 PLN",
            "50 PLN",
    };

    private static final String[] values_AU = new String[]{
            "10 AUD",
            "15 AUD",
            "30 AUD",
            "50 AUD",
    };

    private static final String[] values_JP = new String[]{
            "1000 YEN",
            "3000 YEN",
            "5000 YEN",


    };

    private static final String[] values_TH = new String[]{
            "1000 BAHT",
            "2500 BAHT",


    };

    private static final String[] values_TW = new String[]{
            "300 NTD",
            "500 NTD",
            "800 NTD",


    };

    private static final String[] values_GR = new String[]{
            "20 EUR GR",
            "PS PLUS 3 MONTHS GR",


    };

    private static final String[] values_ES = new String[]{
            "5 EUR ES",
            "10 EUR ES",
            "15 EUR ES",
            "20 EUR ES",

    };

    private static final String[] values_PT = new String[]{
            "20 EUR PT",
            "50 EUR PT",
            "PS PLUS 3 MONTHS PT",


    };

    private static final String[] values_IT = new String[]{
            "5 EUR IT",
            "10 EUR IT",
            "15 EUR IT",
            "20 EUR IT",

    };

    private static final String[] values_US = new String[]{
            "10 USD",
            "25 USD",
            "50 USD",
            "60 USD",

    };

    private static final String[] values_GB = new String[]{
            "5 GBP",
            "10 GBP",
            "15 GBP",
            "20 GBP",

    };

    private static final String[] values_BE = new String[]{
            "20 EUR BE",
            "50 EUR BE",
            "PS PLUS 3 MONTHS BE",

    };

    private static final String[] values_CA = new String[]{
            "10 CAD",
            "20 CAD",
            "25 CAD",
            "50 CAD",

    };

    private static final String[] values_AT = new String[]{
            "5 EURO AT",
            "10 EURO AT",
            "20 EURO AT",
            "25 EURO AT",

    };

    /**
     * Both labels are stock-out entries priced at 0, so this country never yields a redeemable
     * cost.
     */
    private static final String[] values_IE = new String[]{
            "20 EUR IE (Stock out)",
            "50 EUR IE (Stock out)",
    };

    /**
     * Labels for the code LB; their values are set in setValueInDollars close to their face
     * amounts.
     */
    private static final String[] values_LB = new String[]{
            "5 USD LBP",
            "10 USD LBP",
            "20 USD LBP",

    };

    /**
     * txt_cost_in_volt_coins shows the coin cost as integer text, which the click handler and the
     * posting steps parse with Integer.parseInt. next_late and next_date are the try-tomorrow
     * views that checkForDailyLimit shows when today's redeem is already used.
     */
    TextView txt_cost_in_volt_coins, next_late,next_date;
    /**
     * Value of the current label as set by setValueInDollars. It stays null until some listed
     * label has been priced, and it is stored as text in the admin bill record.
     */
    Float value_in_dollars;
    /**
     * Container of the redeem form; checkForDailyLimit makes it visible only when no redeem is
     * recorded for today.
     */
    LinearLayout layout_redeem;

    Button button_gift_card_redeem;
    CountryCodePicker country_picker;
    /**
     * Shown while the posting chain runs and hidden on its success or on any failure callback; the
     * daily check also hides it once its read returns data.
     */
    ProgressBar progress_bar;

    /**
     * Today's date as dd MMM yyyy English text, captured once in onCreate. It keys both the admin
     * bill node and the user's CommonRedeems entry, so an activity kept open past midnight keeps
     * using the day it was opened.
     */
    String current_date;
    /**
     * Binds the views, captures current_date, starts the one-shot daily-limit read, fills the
     * spinner for the picker's initial country and then wires the three listeners. The limit
     * read's result arrives later on the main thread and only toggles which views are visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_station_redeem);

        layout_redeem= findViewById(R.id.layout_redeem);
        txt_cost_in_volt_coins = findViewById(R.id.txt_cost_in_volt_coins);

        next_late = findViewById(R.id.next_late);

        button_gift_card_redeem = findViewById(R.id.button_gift_card_redeem);
        country_picker = findViewById(R.id.country_picker);
        next_date = findViewById(R.id.next_date);
        // Locale.ENGLISH fixes the month abbreviation, so this text parses back with the same
        // pattern used in the day comparisons whatever the device language is.
        current_date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());

        spinner_values = findViewById(R.id.spinner_values);
        progress_bar = findViewById(R.id.progress_bar);
        // Only starts an asynchronous read and returns at once; the form's visibility is decided
        // in its callback.
        checkForDailyLimit();

        // Prices the picker's default country now, because the country listener below fires only
        // on later changes.
        setValueInSpinner();

        spinner_values.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // setValueInDollars keys on the spinner text, so the chosen label is written there
                // before repricing.
                spinner_values.setText(item.toString());
                setValueInDollars();
            }
        });

        // Every country change rebuilds the label list and reprices, so the cost text follows the
        // newly shown label.
        country_picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                setValueInSpinner();
            }
        });

        // All three checks parse the same cost text again, so it must be integer text when the
        // button is tapped.
        button_gift_card_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A cost of 0 comes from a stock-out label or from an unlisted country and stops
                // here with a toast.
                if(Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())==0){
                    Toast.makeText(PlayStationRedeem.this, "Redeem value is zero volt coins!", Toast.LENGTH_SHORT).show();
                }else if(Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())> Common.currentUser.getCoins()){
                    Snackbar snackbar = Snackbar.make(view, ""+getResources().getString(R.string.inefficient_coins), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.show();
                }else if ((Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())>0) && (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())<=Common.currentUser.getCoins())){
                    // Starts the asynchronous chain and returns; the outcome is reported later by
                    // toasts or the success dialog.
                    setLimitOnGiftCard();
                }
            }
        });
    }

    /**
     * Picks the label table by the picker's two-letter country code, installs it in the spinner,
     * then prices whatever text the spinner now shows. Only the first matching code runs; the
     * codes are compared exactly with TextUtils.equals.
     */
    private void setValueInSpinner() {

       if (TextUtils.equals(country_picker.getSelectedCountryNameCode(),"BE")){
           setValuesAsPerCountry(values_BE);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"DE")){
            setValuesAsPerCountry(values_DE);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"FI")){
            setValuesAsPerCountry(values_FI);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"CH")){
            setValuesAsPerCountry(values_CH);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"DK")){
            setValuesAsPerCountry(values_DK);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"NL")){
            setValuesAsPerCountry(values_NL);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"FR")){
            setValuesAsPerCountry(values_FR);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"SE")){
            setValuesAsPerCountry(values_SE);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"BR")){
            setValuesAsPerCountry(values_BR);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"NO")){
            setValuesAsPerCountry(values_NO);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"PL")){
            setValuesAsPerCountry(values_PL);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"AU")){
            setValuesAsPerCountry(values_AU);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"JP")){
            setValuesAsPerCountry(values_JP);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"TH")){
            setValuesAsPerCountry(values_TH);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"TW")){
            setValuesAsPerCountry(values_TW);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"GR")){
            setValuesAsPerCountry(values_GR);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"ES")){
            setValuesAsPerCountry(values_ES);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"PT")){
            setValuesAsPerCountry(values_PT);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"IT")){
            setValuesAsPerCountry(values_IT);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"US")){
            setValuesAsPerCountry(values_US);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"GB")){
            setValuesAsPerCountry(values_GB);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"CA")){
            setValuesAsPerCountry(values_CA);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"AT")){
            setValuesAsPerCountry(values_AT);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"IE")){
            setValuesAsPerCountry(values_IE);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"LB")){
            setValuesAsPerCountry(values_LB);
        }else if(TextUtils.equals(country_picker.getSelectedCountryNameCode(),"OM")){
            setValuesAsPerCountry(values_OM);
        }else {
            setValuesAsPerCountry(new String[0]);
            txt_cost_in_volt_coins.setText("0");
        }

        // Runs after every branch, so any country change ends with a repricing from the spinner
        // text.
        setValueInDollars();
    }

    /**
     * Maps the exact spinner text to a per-card value and hands it to setTextForCoinsValue. Only
     * the first equal label in the chain runs. Text that matches no branch leaves both
     * value_in_dollars and the cost text as they were, so the cost shown is then the last one
     * priced.
     */
    private void setValueInDollars() {

        // TextUtils.equals is case-sensitive and accepts null, so a label is priced only when it
        // matches spacing, case and suffix exactly.
        if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR BE")){
            value_in_dollars=23.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 EUR BE")){
            value_in_dollars=58.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"PS PLUS 3 MONTHS")){
            value_in_dollars=28.6f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR FI")){
            value_in_dollars=21.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 EUR FI")){
            value_in_dollars=52.6f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"PS PLUS 3 MONTHS FI")){
            value_in_dollars=23.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 USD OMN")){
            value_in_dollars=5.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 USD OMN")){
            value_in_dollars=10.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 USD OMN")){
            value_in_dollars=15.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 USD OMN")){
            value_in_dollars=20.4f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 CHF")){
            value_in_dollars=5.5f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 CHF")){
            value_in_dollars=10.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 CHF")){
            value_in_dollars=16.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 CHF")){
            value_in_dollars=21f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"200 DKK (Stock Out)")){
            // Stock-out labels get 0, which setTextForCoinsValue reads as unavailable and shows as
            // a cost of 0.
            value_in_dollars=0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"400 DKK (Stock Out)")){
            value_in_dollars=0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"PS PLUS 3 MONTHS DK")){
            value_in_dollars=24.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EURO NL")){
            value_in_dollars=24.6f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"25 EURO NL")){
            value_in_dollars=30.9f;
            setTextForCoinsValue(value_in_dollars);
        } else if(TextUtils.equals(spinner_values.getText().toString(),"50 EURO NL")){
            value_in_dollars=61.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 EUR DE")){
            value_in_dollars=5.0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 EUR DE")){
            value_in_dollars=10.0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 EUR DE")){
            value_in_dollars=14.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR DE")){
            value_in_dollars=19.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 EUR FR")){
            value_in_dollars=5.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 EUR FR")){
            value_in_dollars=11.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 EUR FR")){
            value_in_dollars=17.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR FR")){
            value_in_dollars=21.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"200 SEK SE (Stock Out)")){
            value_in_dollars=0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"PS PLUS 3 MONTHS SE")){
            value_in_dollars=25.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"30 BRL")){
            // Values are fixed per label and need not track the face amount, e.g. 30 BRL is set to
            // 6.1 here, which setTextForCoinsValue turns into 6100 coins.
            value_in_dollars=6.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"60 BRL")){
            value_in_dollars=12.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"100 BRL")){
            value_in_dollars=20.6f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"200 NOK (Stock out)")){
            value_in_dollars=0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"400 NOK (Stock out)")){
            value_in_dollars=0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"PS PLUS 3 MONTHS NO (Stock out)")){
            value_in_dollars=0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 PLN")){
            value_in_dollars=3.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"25 PLN")){
            value_in_dollars=6.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"36 PLN")){
            value_in_dollars=8.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 PLN")){
            value_in_dollars=11.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 AUD")){
            value_in_dollars=7.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 AUD")){
            value_in_dollars=11.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"30 AUD")){
            value_in_dollars=22.5f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 AUD")){
            value_in_dollars=37.5f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"1000 YEN")){
            value_in_dollars=9.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"3000 YEN")){
            value_in_dollars=28.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5000 YEN")){
            value_in_dollars=46.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"1000 BAHT")){
            value_in_dollars=32.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"2500 BAHT")){
            value_in_dollars=80.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"300 NTD")){
            value_in_dollars=11.5f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"500 NTD")){
            value_in_dollars=19.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"800 NTD")){
            value_in_dollars=30.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR GR")){
            value_in_dollars=20.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"PS PLUS 3 MONTHS GR")){
            value_in_dollars=26.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 EUR ES")){
            value_in_dollars=5.0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 EUR ES")){
            value_in_dollars=10.0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 EUR ES")){
            value_in_dollars=14.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR ES")){
            value_in_dollars=19.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR PT")){
            value_in_dollars=21.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 EUR PT")){
            value_in_dollars=52.3f;
            setTextForCoinsValue(value_in_dollars);
        } else if(TextUtils.equals(spinner_values.getText().toString(),"PS PLUS 3 MONTHS PT")){
            value_in_dollars=25.4f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 EUR IT")){
            // Values here can sit slightly below the face amount, e.g. 4.9 gives a cost of 4900
            // coins.
            value_in_dollars=4.9f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 EUR IT")){
            value_in_dollars=9.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 EUR IT")){
            value_in_dollars=14.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR IT")){
            value_in_dollars=19.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 USD")){
            value_in_dollars=9.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"25 USD")){
            value_in_dollars=24.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 USD")){
            value_in_dollars=48.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"60 USD")){
            value_in_dollars=57.8f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 GBP")){
            value_in_dollars=6.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 GBP")){
            value_in_dollars=13.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"15 GBP")){
            value_in_dollars=19.7f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 GBP")){
            value_in_dollars=26.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR BE")){
            value_in_dollars=23.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 EUR BE")){
            value_in_dollars=58.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"PS PLUS 3 MONTHS BE")){
            value_in_dollars=28.6f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 CAD")){
            value_in_dollars=8.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 CAD")){
            value_in_dollars=16.5f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"25 CAD")){
            value_in_dollars=20.6f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 CAD")){
            value_in_dollars=41.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 EURO AT")){
            value_in_dollars=5.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 EURO AT")){
            value_in_dollars=10.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EURO AT")){
            value_in_dollars=20f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"25 EURO AT")){
            value_in_dollars=24.6f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 EUR IE (Stock out)")){
            value_in_dollars=0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 EUR IE (Stock out)")){
            value_in_dollars=0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"5 USD LBP")){
            value_in_dollars=5.0f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"10 USD LBP")){
            value_in_dollars=10.1f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"20 USD LBP")){
            value_in_dollars=20.2f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 CAD")){
            value_in_dollars=41.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 CAD")){
            value_in_dollars=41.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 CAD")){
            value_in_dollars=41.3f;
            setTextForCoinsValue(value_in_dollars);
        }else if(TextUtils.equals(spinner_values.getText().toString(),"50 CAD")){
            value_in_dollars=41.3f;
            setTextForCoinsValue(value_in_dollars);
        }
    }

    /**
     * Turns a per-card value into whole coins at 1000 coins per unit, rounded to the nearest coin:
     * 23.2f gives 23200 and 6.1f gives 6100.
     */
    private void setTextForCoinsValue(Float value_in_dollars) {

        // A value of zero marks a card that is out of stock
        if (value_in_dollars==0){
            Toast.makeText(this, "This card is stock out.", Toast.LENGTH_SHORT).show();
            txt_cost_in_volt_coins.setText("0");
        }else {
            // Math.round on a float returns an int, so tiny float error such as 5.1f times 1000
            // landing near 5100.0 still shows as exactly 5100.
            txt_cost_in_volt_coins.setText(String.valueOf(Math.round(value_in_dollars*1000)));
        }

    }

    /**
     * Builds a new adapter on each call, replacing the previous country's labels; an empty array
     * yields an empty drop-down.
     */
    private void setValuesAsPerCountry(String[] list){

        // item_spinner_value styles the closed spinner, while the platform dropdown layout styles
        // the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(PlayStationRedeem.this, R.layout.item_spinner_value, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_values.setAdapter(adapter);

    }

    /**
     * Enforces one redeem per calendar day. It reads the user's LastDate record once and continues
     * to postCurrentDateAsLastDate only when there is no record or the stored day is at least one
     * day before today.
     */
    private void setLimitOnGiftCard() {

        FirebaseDatabase.getInstance()
                .getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("LastDate")
                .child("FreeFire")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // No record means no earlier redeem on this node, so the day is written
                        // straight away using the date captured in onCreate.
                        if (snapshot.exists()) {
                            String last_date = snapshot.child("last_date").getValue(String.class);
                            Date date1 = null;
                            Date date2 = null;
                            Calendar c1 = new GregorianCalendar();
                            Calendar c2 = new GregorianCalendar();
                            SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            // A record that exists but has no last_date falls through both
                            // branches, so the tap then has no visible effect.
                            if (last_date != null) {
                                try {
                                    // Parsing dd MMM yyyy text gives local midnight of that day.
                                    date1 = format1.parse(last_date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c1.setTime(date1);
                                // Today is formatted and parsed back so its time is cut to local
                                // midnight as well, which keeps the gap a whole number of days.
                                String date_returned = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
                                SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                try {
                                    date2 = format2.parse(date_returned);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c2.setTime(date2);
                                // The same day gives 0 and is blocked; yesterday gives 1 and
                                // passes, as does any longer gap.
                                int diff_in_days = daysBetween(c1.getTime(), c2.getTime());
                                if (diff_in_days > 0) {
                                    // This branch writes today's freshly formatted text, which can
                                    // differ from current_date if the activity was opened on an
                                    // earlier day.
                                    postCurrentDateAsLastDate(date_returned);
                                } else {
                                    Toast.makeText(PlayStationRedeem.this, "Only one PlayStation Gift Card can be redeemed in a day!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            postCurrentDateAsLastDate(current_date);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled read only shows the error text; nothing is written.
                        Toast.makeText(PlayStationRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Saves the given day as last_date through updateChildren, which changes only that key, and
     * starts the bill-posting method on success. From this write on, the day counts as used even
     * if a later step fails.
     */
    private void postCurrentDateAsLastDate(String current_date) {

        // The same node that setLimitOnGiftCard and checkForDailyLimit read, so all three must
        // keep this path identical.
        DatabaseReference database_date = FirebaseDatabase.getInstance()
                .getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("LastDate")
                .child("FreeFire");

        Map<String, Object> map = new HashMap<>();
        map.put("last_date", current_date);

        database_date.updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // onComplete fires on failure too, and the failure listener below reports
                        // that case, so only a successful write continues the chain.
                        if (!task.isSuccessful()) return;
                        postPlayStationGiftCard();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(PlayStationRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Whole days from d1 to d2, rounded to nearest: two local midnights a day apart give
     * 86,400,000 ms / 86,400,000 = 1, and a 23- or 25-hour gap across a clock change still rounds
     * to 1. A d1 later than d2 gives a negative count.
     */
    public int daysBetween(Date d1, Date d2) {
        return (int) Math.round((d2.getTime() - d1.getTime()) / (1000d * 60 * 60 * 24));
    }

    /**
     * Files the request in three steps, each started only after the previous one succeeds: an
     * admin bill under AdminBills for current_date, then the user's CommonRedeems entry for the
     * same date, then the redeem callable function with the new coin total.
     */
    private void postPlayStationGiftCard() {

        DatabaseReference database_admin = FirebaseDatabase.getInstance()
                .getReference("AdminBills")
                .child(current_date)
                .child("PlayStationRedeems");

        // Shown before the first read and hidden on the function's success or on any failure
        // listener; a write that completes unsuccessfully just returns, leaving the hiding to its
        // failure listener.
        progress_bar.setVisibility(View.VISIBLE);

        // A single read that gates the write; the record is built and saved once this read
        // returns.
        database_admin.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                RedeemGiftCard redeemGiftCard = new RedeemGiftCard();

                redeemGiftCard.setBeneficier(Common.currentUser.getEmail());
                redeemGiftCard.setDate(current_date);
                redeemGiftCard.setCountry(country_picker.getSelectedCountryName());
                // Stored as text, e.g. 23.2f becomes 23.2.
                redeemGiftCard.setDollars(Float.toString(value_in_dollars));
                // Read again from the shown text, so the bill holds the cost the user saw when
                // tapping.
                redeemGiftCard.setCoins(Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()));

                // Keyed by user id under the day's node, so a second write for the same user and
                // date replaces the first.
                database_admin
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .setValue(redeemGiftCard)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (!task.isSuccessful()) return;

                                CommonRedeem commonRedeem=new CommonRedeem();
                                commonRedeem.setDate(redeemGiftCard.getDate());
                                commonRedeem.setValue(spinner_values.getText().toString());
                                // The type and the label text go into the user's entry, so that
                                // entry records what was chosen rather than its price.
                                commonRedeem.setType("PlayStation Gift Card");
                                // Status is stored as the string 0, not a number, and the reason
                                // as the literal text Empty.
                                commonRedeem.setStatus("0");
                                commonRedeem.setReason("Empty");

                                // One entry per user per date under CommonRedeems; writing again
                                // on the same date overwrites it.
                                FirebaseDatabase.getInstance()
                                        .getReference("User")
                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .child("CommonRedeems")
                                        .child(current_date)
                                        .setValue(commonRedeem)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (!task.isSuccessful()) return;
                                                Map<String,Object> map=new HashMap<>();
                                                map.put("user_id",FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                // The new balance is computed on the device from the
                                                // cached coin count, e.g. 30000 - 23200 = 6800, and
                                                // sent with the user id to the redeem callable.
                                                map.put("coins", Common.currentUser.getCoins()-Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()));
                                                FirebaseFunctions.getInstance()
                                                        .getHttpsCallable("redeem")
                                                        .call(map)
                                                        .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                                                            @Override
                                                            public void onSuccess(HttpsCallableResult httpsCallableResult) {

                                                                // setCancelable(false) means the dialog can be
                                                                // closed only with its button, which always leaves
                                                                // this screen.
                                                                new AlertDialog.Builder(PlayStationRedeem.this)
                                                                        .setTitle("Congratulations !")
                                                                        .setMessage("You have successfully redeemed\n" +
                                                                                "PlayStation Gift Card\n\nKindly wait 24 hours\nThanks for trusting Gamony App")
                                                                        .setCancelable(false)
                                                                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                                                Intent intent = new Intent(PlayStationRedeem.this, InitialActivity.class);
                                                                                // finishAffinity finishes this activity and those
                                                                                // below it in the task, so InitialActivity starts
                                                                                // without this screen behind it and back cannot
                                                                                // return here.
                                                                                finishAffinity();
                                                                                startActivity(intent);
                                                                            }
                                                                        }).show();
                                                                progress_bar.setVisibility(View.GONE);
                                                            }
                                                        })
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                // The callable's exception message is shown as is;
                                                                // the bill and CommonRedeems entry already written
                                                                // stay in place.
                                                                Toast.makeText(PlayStationRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                progress_bar.setVisibility(View.GONE);
                                                            }
                                                        });
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                // A fixed message is shown instead of the exception
                                                // text for this write.
                                                Toast.makeText(PlayStationRedeem.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                                                progress_bar.setVisibility(View.GONE);
                                            }
                                        });

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failure of the admin bill write stops the chain before the user's entry
                        // or the callable.
                        Toast.makeText(PlayStationRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled admin read stops the chain before anything is written under
                // AdminBills.
                Toast.makeText(PlayStationRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Decides at start which views show: the redeem form when the stored last_date is before today
     * or there is no record, otherwise the try-tomorrow texts. It shares its node, date pattern
     * and daysBetween math with setLimitOnGiftCard.
     */
    private void checkForDailyLimit() {
        FirebaseDatabase.getInstance()
                .getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("LastDate")
                .child("FreeFire")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            Calendar c1 = new GregorianCalendar();
                            Calendar c2 = new GregorianCalendar();
                            Date date1 = null;
                            Date date2 = null;
                            String last_date = snapshot.child("last_date").getValue(String.class);
                            SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            if (last_date != null) {
                                try {
                                    date1 = format1.parse(last_date);
                                    // Steps the stored day one calendar day forward through
                                    // Calendar, which rolls over month and year ends.
                                    Calendar calendar=Calendar.getInstance();
                                    calendar.setTime(date1);
                                    calendar.add(Calendar.DAY_OF_YEAR,1);
                                    String date_query = sdf.format(new Date(calendar.getTimeInMillis()));
                                    // Set whenever last_date parses, even for an older day; in
                                    // that case the visibility switch below keeps it hidden.
                                    next_late.setText(new StringBuilder("You have redeemed for today\n" +
                                            "Kindly try tomorrow"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c1.setTime(date1);
                                // Today is cut to local midnight by formatting and reparsing,
                                // matching the stored value.
                                String date_returned = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
                                SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                try {
                                    date2 = format2.parse(date_returned);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c2.setTime(date2);
                                int diff_in_days = daysBetween(c1.getTime(), c2.getTime());
                                if (diff_in_days > 0) {
                                    // A past day reopens the form and hides the try-tomorrow texts
                                    // and the progress bar.
                                    layout_redeem.setVisibility(View.VISIBLE);
                                    next_date.setVisibility(View.GONE);
                                    next_late.setVisibility(View.GONE);
                                    progress_bar.setVisibility(View.GONE);
                                } else {
                                    // Today's day already recorded shows the try-tomorrow texts
                                    // and hides the form.
                                    next_date.setVisibility(View.VISIBLE);
                                    next_late.setVisibility(View.VISIBLE);
                                    progress_bar.setVisibility(View.GONE);
                                    layout_redeem.setVisibility(View.GONE);
                                }
                            }
                        }else {
                            // No record at all means no earlier redeem here, so the form is shown.
                            layout_redeem.setVisibility(View.VISIBLE);
                            next_date.setVisibility(View.GONE);
                            next_late.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On a cancelled read no visibility is changed, so the views keep whatever
                        // state they had.
                        Toast.makeText(PlayStationRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
