/*
 * Lets a signed-in user pick a country and a Steam gift card amount, prices it in volt coins, and
 * sends a redeem request that is allowed once a day, using Firebase Realtime Database and a
 * callable function. The country picker's code picks one of the label arrays for the spinner. The
 * chosen label maps to a dollar figure, and dollars times 1000 give the coin cost shown on screen,
 * which the redeem button checks against Common.currentUser's balance. A redeem runs as a chain of
 * asynchronous steps, each started only when the step before succeeds: read the stored last redeem
 * date, write today's date there, write a bill under AdminBills, write a history entry under the
 * user, then call the "redeem" function with the new balance. The daily limit rests on the single
 * last_date value under User/<uid>/LastDate/FreeFire, which both the startup check and the redeem
 * path read.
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

public class SteamRedeem extends AppCompatActivity {

    /**
     * Its two-letter country code picks the list of amounts, and its country name is stored on the
     * bill.
     */
    CountryCodePicker country_picker;
    /**
     * Formatted once in onCreate as dd MMM yyyy in English. It keys the AdminBills and
     * CommonRedeems entries and the first last_date write, so a screen left open past midnight
     * still uses the day it was opened.
     */
    String current_date;

    Button button_gift_card_redeem;

    /**
     * The text of this spinner is the only record of the chosen amount, and setValueInDollars
     * matches it character for character.
     */
    MaterialSpinner spinner_values;
    /**
     * txt_cost_in_volt_coins holds the coin cost as an integer string, and the button, the bill
     * and the balance calculation each parse it again. next_date and next_late are shown only when
     * today's redeem is already used.
     */
    TextView txt_cost_in_volt_coins, next_date, next_late;

    /**
     * Holds the redeem controls. checkForDailyLimit shows it when no redeem is recorded for today
     * and hides it otherwise.
     */
    LinearLayout layout_redeem;
    /**
     * Dollar value of the chosen card, set by setValueInDollars and stored on the bill as text. A
     * value of 0 marks a card that is out of stock. It stays null until some label matches.
     */
    Float value_in_dollars;
    ProgressBar progress_bar;

    /**
     * Each array lists the spinner labels for one country. A label must equal a string tested in
     * setValueInDollars exactly, including the case of "Stock out" versus "Stock Out". Otherwise
     * it gets no price and the cost text keeps its previous value. Every Turkish label is priced
     * at 0, so nothing can be redeemed there.
     */
    private static final String[] values_TR = {"10 TL (Stock out)", "20 TL (Stock out)", "50 TL (Stock out)"};

    private static final String[] values_IE = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_AT = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_IT = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_PL = {"25 PLN", "40 PLN", "70 PLN"};

    private static final String[] values_GR = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_FI = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_CZ = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_PT = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_DE = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_FR = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_BE = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_SE = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_ES = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_NL = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_HU = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_LU = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    /**
     * Both Canadian labels map to 0 dollars, so the cost shows 0 and the button refuses the
     * redeem.
     */
    private static final String[] values_CA = {"20 CAD (Stock Out)","100 CAD (Stock Out)"};

    private static final String[] values_GB = {"5 GBP", "10 GBP", "20 GBP", "25 GBP", "50 GBP"};

    private static final String[] values_PH = {"50 PESO", "100 PESO","250 PESO"};

    /**
     * The lower-case "Stock out" here matches the US test in setValueInDollars, while the EURO
     * arrays use "Stock Out".
     */
    private static final String[] values_US = {"20 USD (Stock out)", "30 USD", "50 USD"};

    private static final String[] values_UA = {"5 EURO (Stock Out)", "10 EURO", "20 EURO", "50 EURO"};

    private static final String[] values_BR = {"10 BRL", "20 BRL", "30 BRL"};

    /**
     * The comma in "Rp 120,000" is part of the key that setValueInDollars matches.
     */
    private static final String[] values_ID = {"Rp 6000", "Rp 45000", "Rp 120,000"};

    private static final String[] values_MX = {"100 MXN", "200 MXN", "500 MXN"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steam_redeem);

        layout_redeem = findViewById(R.id.layout_redeem);
        txt_cost_in_volt_coins = findViewById(R.id.txt_cost_in_volt_coins);
        next_late = findViewById(R.id.next_late);
        button_gift_card_redeem=findViewById(R.id.button_gift_card_redeem);
        country_picker = findViewById(R.id.country_picker);
        next_date = findViewById(R.id.next_date);
        // Uses the same pattern as the stored last_date, so the date checks can parse this string
        // back.
        current_date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());//get current system date
        spinner_values = findViewById(R.id.spinner_values);
        progress_bar = findViewById(R.id.progress_bar);

        // Starts an asynchronous read that decides which part of the screen is visible. Its result
        // arrives later, so the spinner below is filled first.
        checkForDailyLimit();

        // Fills the spinner for whatever country the picker starts on, then prices the label
        // shown.
        setValueInSpinner();

        // Sets the spinner text to the picked item before pricing, because setValueInDollars reads
        // its key from that text.
        spinner_values.setOnItemSelectedListener((view, position, id, item) -> {
            spinner_values.setText(item.toString());
            setValueInDollars();
        });

        // A new country swaps the label list and reprices, so the cost never belongs to the
        // previous country's list.
        country_picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                setValueInSpinner();
            }
        });

        // Three-way check on the displayed coin cost. Zero means out of stock or an unsupported
        // country. More than the balance shows the insufficient coins message. Anything from 1 up
        // to the balance starts the redeem chain. For example, a cost of 11400 with a balance of
        // 10000 takes the second branch.
        button_gift_card_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())==0) {
                    Toast.makeText(SteamRedeem.this, "Redeem value is zero volt coins!", Toast.LENGTH_SHORT).show();
                }else if (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())>Common.currentUser.getCoins()){
                    Snackbar snackbar=Snackbar.make(view,getResources().getString(R.string.inefficient_coins)+"",Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.show();
                }else if(Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())>0 && Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())<=Common.currentUser.getCoins()){
                    // Goes on to the daily limit check, which can still stop the redeem.
                    setLimitOnGiftCard();
                }
            }
        });

    }

    /**
     * Compares the picker's country code with each supported code in turn and loads the matching
     * label array. The first match wins and later tests are skipped. Any other country gets an
     * empty list with the cost forced to 0, which makes the redeem button show the zero message.
     */
    private void setValueInSpinner() {
        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "TR")) {
            setValuesAsPerCountry(values_TR);
        } else {
            if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "IE")) {
                setValuesAsPerCountry(values_IE);
            } else {
                if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "AT")) {
                    setValuesAsPerCountry(values_AT);
                } else {
                    if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "IT")) {
                        setValuesAsPerCountry(values_IT);
                    } else {
                        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "PL")) {
                            setValuesAsPerCountry(values_PL);
                        } else {
                            if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "GR")) {
                                setValuesAsPerCountry(values_GR);
                            } else {
                                if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "FI")) {
                                    setValuesAsPerCountry(values_FI);
                                } else {
                                    if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "CZ")) {
                                        setValuesAsPerCountry(values_CZ);
                                    } else {
                                        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "PT")) {
                                            setValuesAsPerCountry(values_PT);
                                        } else {
                                            if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "DE")) {
                                                setValuesAsPerCountry(values_DE);
                                            } else {
                                                if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "BE")) {
                                                    setValuesAsPerCountry(values_BE);
                                                } else {
                                                    if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "SE")) {
                                                        setValuesAsPerCountry(values_SE);
                                                    } else {
                                                        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "ES")) {
                                                            setValuesAsPerCountry(values_ES);
                                                        } else {
                                                            if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "NL")) {
                                                                setValuesAsPerCountry(values_NL);
                                                            } else {
                                                                if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "HU")) {
                                                                    setValuesAsPerCountry(values_HU);
                                                                } else {
                                                                    if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "LU")) {
                                                                        setValuesAsPerCountry(values_LU);
                                                                    } else {
                                                                        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "CA")) {
                                                                            setValuesAsPerCountry(values_CA);
                                                                        } else {
                                                                            if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "GB")) {
                                                                                setValuesAsPerCountry(values_GB);
                                                                            } else {
                                                                                if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "PH")) {
                                                                                    setValuesAsPerCountry(values_PH);
                                                                                } else {
                                                                                    if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "US")) {
                                                                                        setValuesAsPerCountry(values_US);
                                                                                    } else {
                                                                                        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "UA")) {
                                                                                            setValuesAsPerCountry(values_UA);
                                                                                        } else {
                                                                                            if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "BR")) {
                                                                                                setValuesAsPerCountry(values_BR);
                                                                                            } else {
                                                                                                if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "ID")) {
                                                                                                    setValuesAsPerCountry(values_ID);
                                                                                                } else {
                                                                                                    if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "MX")) {
                                                                                                        setValuesAsPerCountry(values_MX);
                                                                                                    } else {
                                                                                                        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "FR")) {
                                                                                                            setValuesAsPerCountry(values_FR);
                                                                                                        } else {
                                                                                                            // No supported country: the empty adapter leaves no
                                                                                                            // label to price, so the cost is set to 0 directly.
                                                                                                            setValuesAsPerCountry(new String[0]);
                                                                                                            txt_cost_in_volt_coins.setText("0");
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Prices the label the spinner shows once the new adapter is in place. When that text
        // matches no branch, value_in_dollars and the cost text keep their previous values.
        setValueInDollars();
    }

    /**
     * Maps the exact spinner label to a dollar amount and passes it to setTextForCoinsValue. The
     * chain is tested top to bottom and stops at the first equal string. Labels out of stock map
     * to 0. Labels with identical text in different countries, such as the EURO set, share one
     * price.
     */
    private void setValueInDollars() {

        //Euro
        //5
        if (TextUtils.equals(spinner_values.getText().toString(), "5 EURO (Stock Out)")) {
            // Zero is the out-of-stock marker that setTextForCoinsValue checks.
            value_in_dollars = 0f;
            setTextForCoinsValue(value_in_dollars);
        }
        //10
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 EURO")) {
            // For example, "10 EURO" gives 11.4 dollars and a cost of 11400 coins.
            value_in_dollars = 11.4f;
            setTextForCoinsValue(value_in_dollars);
        }
        //20
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 EURO")) {
            value_in_dollars = 22.9f;
            setTextForCoinsValue(value_in_dollars);
        }
        //50
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 EURO")) {
            value_in_dollars = 57.4f;
            setTextForCoinsValue(value_in_dollars);
        }

        ///Poland
        //25 PLN
        else if (TextUtils.equals(spinner_values.getText().toString(), "25 PLN")) {
            value_in_dollars = 6.4f;
            setTextForCoinsValue(value_in_dollars);
        }
        //40 PLN
        else if (TextUtils.equals(spinner_values.getText().toString(), "40 PLN")) {
            value_in_dollars = 10.3f;
            setTextForCoinsValue(value_in_dollars);
        }
        //70 PLN
        else if (TextUtils.equals(spinner_values.getText().toString(), "70 PLN")) {
            value_in_dollars = 18f;
            setTextForCoinsValue(value_in_dollars);
        }

        //Canada
        //20 CAD (STOCK OUT)
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 CAD (Stock Out)")) {
            value_in_dollars = 0f;
            setTextForCoinsValue(value_in_dollars);
        }
        //100 CAD (STOCK OUT)
        else if (TextUtils.equals(spinner_values.getText().toString(), "100 CAD (Stock Out)")) {
            value_in_dollars = 0f;
            setTextForCoinsValue(value_in_dollars);
        }

        //GBP
        //5-GBP
        else if (TextUtils.equals(spinner_values.getText().toString(), "5 GBP")) {
            value_in_dollars = 7.2f;
            setTextForCoinsValue(value_in_dollars);
        }
        //10-GBP
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 GBP")) {
            value_in_dollars = 14.5f;
            setTextForCoinsValue(value_in_dollars);
        }
        //20-GBP
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 GBP")) {
            value_in_dollars = 29.1f;
            setTextForCoinsValue(value_in_dollars);
        }
        //25-GBP
        else if (TextUtils.equals(spinner_values.getText().toString(), "25 GBP")) {
            value_in_dollars = 36.6f;
            setTextForCoinsValue(value_in_dollars);
        }
        //50-GBP
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 GBP")) {
            value_in_dollars = 72.7f;
            setTextForCoinsValue(value_in_dollars);
        }

        //Philippines
        //50-PESO
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 PESO")) {
            // "50 PESO" gives 1 dollar, which is a cost of 1000 coins.
            value_in_dollars = 1f;
            setTextForCoinsValue(value_in_dollars);
        }
        //100-PESO
        else if (TextUtils.equals(spinner_values.getText().toString(), "100 PESO")) {
            value_in_dollars = 2f;
            setTextForCoinsValue(value_in_dollars);
        }
        //250-PESO
        else if (TextUtils.equals(spinner_values.getText().toString(), "250 PESO")) {
            value_in_dollars = 5f;
            setTextForCoinsValue(value_in_dollars);
        }

        //United States
        //20 USD (STOCK OUT)
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 USD (Stock out)")) {
            value_in_dollars = 0f;
            setTextForCoinsValue(value_in_dollars);
        }
        //30 USD
        else if (TextUtils.equals(spinner_values.getText().toString(), "30 USD")) {
            value_in_dollars = 33.3f;
            setTextForCoinsValue(value_in_dollars);
        }
        //50 USD
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 USD")) {
            value_in_dollars = 53.2f;
            setTextForCoinsValue(value_in_dollars);
        }

        //Brazil
        //10 BRL
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 BRL")) {
            value_in_dollars = 2f;
            setTextForCoinsValue(value_in_dollars);
        }
        //20 BRL
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 BRL")) {
            value_in_dollars = 3.9f;
            setTextForCoinsValue(value_in_dollars);
        }
        //30 BRL
        else if (TextUtils.equals(spinner_values.getText().toString(), "30 BRL")) {
            value_in_dollars = 5.9f;
            setTextForCoinsValue(value_in_dollars);
        }

        //Indonesia
        //Rp 6000
        else if (TextUtils.equals(spinner_values.getText().toString(), "Rp 6000")) {
            // The smallest priced card: 0.4 dollars becomes 400 coins.
            value_in_dollars = 0.4f;
            setTextForCoinsValue(value_in_dollars);
        }
        //Rp 45000
        else if (TextUtils.equals(spinner_values.getText().toString(), "Rp 45000")) {
            value_in_dollars = 3.2f;
            setTextForCoinsValue(value_in_dollars);
        }
        //Rp 120,000
        else if (TextUtils.equals(spinner_values.getText().toString(), "Rp 120,000")) {
            value_in_dollars = 8.5f;
            setTextForCoinsValue(value_in_dollars);
        }

        //Mexico
        //100 MXN
        else if (TextUtils.equals(spinner_values.getText().toString(), "100 MXN")) {
            value_in_dollars = 5.4f;
            setTextForCoinsValue(value_in_dollars);
        }
        //200 MXN
        else if (TextUtils.equals(spinner_values.getText().toString(), "200 MXN")) {
            value_in_dollars = 10.8f;
            setTextForCoinsValue(value_in_dollars);
        }
        //500 MXN
        else if (TextUtils.equals(spinner_values.getText().toString(), "500 MXN")) {
            value_in_dollars = 26.7f;
            setTextForCoinsValue(value_in_dollars);
        }

        //Turkey
        //10 TL (Stock out)
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 TL (Stock out)")) {
            value_in_dollars = 0f;
            setTextForCoinsValue(value_in_dollars);
        }
        //20 TL (Stock out)
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 TL (Stock out)")) {
            value_in_dollars = 0f;
            setTextForCoinsValue(value_in_dollars);
        }
        //50 TL (Stock out)
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 TL (Stock out)")) {
            value_in_dollars = 0f;
            setTextForCoinsValue(value_in_dollars);
        }
    }

    /**
     * Converts dollars to coins at 1000 coins per dollar, rounded to the nearest whole coin, so
     * 22.9 becomes 22900 and 0.4 becomes 400. A value of exactly 0 instead warns that the card is
     * out of stock and shows 0, which blocks the redeem button.
     */
    private void setTextForCoinsValue(Float value) {
        if (value == 0) {
            Toast.makeText(this, "This card is stock out.", Toast.LENGTH_SHORT).show();
            txt_cost_in_volt_coins.setText("0");
        } else {
            txt_cost_in_volt_coins.setText(Math.round(value * 1000) + "");
        }
    }

    /**
     * Replaces the spinner's whole list with the given labels, using the item_spinner_value row
     * layout. An empty array leaves nothing to choose.
     */
    private void setValuesAsPerCountry(String[] values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_value, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_values.setAdapter(adapter);
    }

    /**
     * First step of a redeem. Reads the stored last redeem date once and lets the request go on
     * only if that date is at least one calendar day before today, or if no record exists yet. A
     * record from today shows the one-card-per-day message and stops here. A record without a
     * last_date string does nothing.
     */
    private void setLimitOnGiftCard() {

        DatabaseReference user = FirebaseDatabase.getInstance().getReference("User");
        // Needs a signed-in user, since the uid is taken straight from getCurrentUser().
        DatabaseReference db = user.child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        db.child("LastDate").child("FreeFire")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // Stored as dd MMM yyyy text, the same format used to parse it here.
                            String post_last_date_str = snapshot.child("last_date").getValue(String.class);
                            Calendar c_get_last_date = new GregorianCalendar();
                            Calendar c_get_current_date = new GregorianCalendar();
                            Date date_get_last_date = null;
                            Date date_get_current_date = null;

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            if (post_last_date_str != null) {
                                try {
                                    date_get_last_date = simpleDateFormat.parse(post_last_date_str);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c_get_last_date.setTime(date_get_last_date);
                                // Today's date is formatted and then parsed back, so both Date
                                // values sit at midnight and their difference is a whole number of
                                // days.
                                String current_date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());//get current system date
                                try {
                                    date_get_current_date = simpleDateFormat.parse(current_date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c_get_current_date.setTime(date_get_current_date);

                                // A last date of yesterday gives 1 and allows the redeem, while
                                // today gives 0 and refuses it.
                                if (daysBetween(c_get_last_date.getTime(), c_get_current_date.getTime()) > 0) {
                                    // Passes the date just formatted here, not the field set in
                                    // onCreate.
                                    postCurrentDateAsLastDate(current_date);
                                } else {
                                    Toast.makeText(SteamRedeem.this, "Only one Steam Gift Card can be redeemed in a day!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // No record yet means this is the first redeem, so it goes on with the
                            // date set in onCreate.
                            postCurrentDateAsLastDate(current_date);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A read error stops the chain with the error message, and nothing is
                        // written.
                        Toast.makeText(SteamRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Stores the day as the new last_date before anything else is written, so the daily limit is
     * in place before the bill exists. The bill step runs only when this write completes
     * successfully.
     */
    private void postCurrentDateAsLastDate(String current_date) {

        DatabaseReference postLastData = FirebaseDatabase.getInstance().getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire");

        Map<String, Object> map = new HashMap<>();
        // updateChildren changes only last_date and leaves any other children of this node as they
        // are.
        map.put("last_date", current_date);

        postLastData.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // A failed write ends here, and the failure listener below reports it.
                if (!task.isSuccessful()) return;
                postSteamGiftCard();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(SteamRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Whole days from d1 to d2: the millisecond difference divided by 86,400,000 and rounded.
     * Rounding makes a 23- or 25-hour gap across a daylight saving change count as 1. A d1 later
     * than d2 gives a negative result, which both callers treat like the same day.
     */
    public int daysBetween(Date d1, Date d2) {
        return (int) Math.round((d2.getTime() - d1.getTime()) / (1000d * 60 * 60 * 24));
    }

    /**
     * Writes the redeem records and charges the coins in a fixed order: the AdminBills entry, then
     * the user's CommonRedeems entry, then the redeem function. Each step starts only when the
     * previous one succeeds, so a failure stops everything after it and shows a message.
     */
    private void postSteamGiftCard() {
        DatabaseReference rootAdminBills = FirebaseDatabase.getInstance().getReference("AdminBills");
        // Bills are grouped by the date string and then by uid, so a user has one bill node per
        // day, and a second write on the same day replaces it.
        DatabaseReference redeemedDb = rootAdminBills.child(current_date).child("SteamRedeems");
        // Stays visible for the whole chain. Each failure handler and the final success hide it.
        progress_bar.setVisibility(View.VISIBLE);
        // The bill is built and written once this single read of the day's node completes.
        redeemedDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Takes the email, country name, dollar value and coin cost as they stand when the
                // read returns.
                RedeemGiftCard redeemGiftCard=new RedeemGiftCard();
                redeemGiftCard.setBeneficier(Common.currentUser.getEmail());
                redeemGiftCard.setDate(current_date);
                redeemGiftCard.setCountry(country_picker.getSelectedCountryName());
                redeemGiftCard.setDollars(Float.toString(value_in_dollars));
                // Coins are parsed again from the cost on screen, so the bill carries the same
                // figure the button checked.
                redeemGiftCard.setCoins(Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()));
                redeemedDb.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(redeemGiftCard)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (!task.isSuccessful()) return;

                                // History entry for the user, keyed by the same date string, so a
                                // later entry on the same day replaces it. Status starts as "0"
                                // and reason as "Empty".
                                CommonRedeem commonRedeem = new CommonRedeem();
                                commonRedeem.setDate(redeemGiftCard.getDate());
                                // Keeps the spinner label, such as "10 EURO", as the value shown
                                // in the history.
                                commonRedeem.setValue(spinner_values.getText().toString());
                                commonRedeem.setType("Steam Gift Card");
                                commonRedeem.setStatus("0");
                                commonRedeem.setReason("Empty");

                                FirebaseDatabase
                                        .getInstance().getReference("User")
                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .child("CommonRedeems")
                                        .child(current_date)
                                        .setValue(commonRedeem)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (!task.isSuccessful()) return;
                                                // The new balance is the cached balance minus the
                                                // displayed cost, for example 15000 - 11400 = 3600.
                                                // It is sent to the redeem function together with
                                                // the uid.
                                                Map<String, Object> data = new HashMap<>();
                                                data.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                data.put("coins", (Common.currentUser.getCoins() - Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim())));
                                                FirebaseFunctions functions = FirebaseFunctions.getInstance();

                                                // Success of the function call leads to the
                                                // confirmation dialog, and failure shows the
                                                // exception message.
                                                functions.getHttpsCallable("redeem")
                                                        .call(data)
                                                        .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                                                            @Override
                                                            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                                                                // The back button and taps outside cannot dismiss
                                                                // this dialog, so the user must press ok to leave.
                                                                new AlertDialog.Builder(SteamRedeem.this)
                                                                        .setTitle("Congratulations !")
                                                                        .setMessage("You have successfully redeemed\nSteam Gift Card\n\nKindly wait 24 hours\nThanks for trusting Gamony App")
                                                                        .setCancelable(false)
                                                                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                                                // finishAffinity closes this activity and those
                                                                                // below it in the task before InitialActivity
                                                                                // starts, so back does not return to this screen.
                                                                                Intent intent = new Intent(SteamRedeem.this,InitialActivity.class);
                                                                                finishAffinity();
                                                                                startActivity(intent);
                                                                            }
                                                                        }).show();
                                                                // Hidden right after the dialog is shown, while the
                                                                // dialog stays up.
                                                                progress_bar.setVisibility(View.GONE);
                                                            }
                                                        })
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                Toast.makeText(SteamRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                progress_bar.setVisibility(View.GONE);
                                                            }
                                                        });


                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // The history write failed. A generic message is shown,
                                        // but the bill and last_date are already stored.
                                        Toast.makeText(SteamRedeem.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                                        progress_bar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The bill write failed after last_date was already set for today.
                                Toast.makeText(SteamRedeem.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                progress_bar.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A read error on the day's bills node ends the chain before anything is written
                // there.
                Toast.makeText(SteamRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Decides at startup which part of the screen to show, based on the stored last redeem date.
     * The redeem layout appears when there is no record or the record is at least one day old;
     * otherwise the already-redeemed texts appear. It uses the same date parsing and daysBetween
     * test as setLimitOnGiftCard, so both agree on what counts as today.
     */
    private void checkForDailyLimit() {
        DatabaseReference getLastDate = FirebaseDatabase.getInstance().getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        getLastDate.child("LastDate").child("FreeFire")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            Date date_get_last_date = null;
                            Date date_get_current_date = null;

                            Calendar c_get_last_date = new GregorianCalendar();
                            Calendar c_get_current_date = new GregorianCalendar();

                            String post_last_date_str = snapshot.child("last_date").getValue(String.class);
                            if (post_last_date_str != null) {
                                try {
                                    date_get_last_date = simpleDateFormat.parse(post_last_date_str);
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(date_get_last_date);
                                    c.add(Calendar.DAY_OF_YEAR, 1);
                                    String next_date = simpleDateFormat.format(new Date(c.getTimeInMillis()));
                                    // next_late gets fixed wording that tells the user to try
                                    // tomorrow.
                                    next_late.setText(new StringBuilder("You have redeemed for today\nKindly try tomorrow"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c_get_last_date.setTime(date_get_last_date);
                                String current_date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());//get current system date
                                try {
                                    date_get_current_date = simpleDateFormat.parse(current_date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c_get_current_date.setTime(date_get_current_date);
                                // Same test as the redeem path: a positive day count shows the
                                // redeem layout again.
                                if (daysBetween(c_get_last_date.getTime(), c_get_current_date.getTime()) > 0) {
                                    layout_redeem.setVisibility(View.VISIBLE);
                                    next_date.setVisibility(View.GONE);
                                    next_late.setVisibility(View.GONE);
                                    progress_bar.setVisibility(View.GONE);
                                } else {
                                    // Already redeemed today: hides the redeem controls so the
                                    // button cannot be reached.
                                    next_date.setVisibility(View.VISIBLE);
                                    next_late.setVisibility(View.VISIBLE);
                                    progress_bar.setVisibility(View.GONE);
                                    layout_redeem.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // No record at all means the user has never redeemed, so redeeming is
                            // allowed.
                            layout_redeem.setVisibility(View.VISIBLE);
                            next_date.setVisibility(View.GONE);
                            next_late.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On a read error only a message is shown, and each part of the screen
                        // keeps the visibility the layout gave it.
                        Toast.makeText(SteamRedeem.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
