/*
 * Runs a screen where the user picks a country, then a card value from that country's list, sees
 * the value's cost in coins, and can redeem at most once per calendar day. At start,
 * checkForDailyLimit reads the user's LastDate/FreeFire node in Firebase Realtime Database and
 * shows either the redeem layout or a try-tomorrow message. Picking a country refills the spinner
 * from one of the static label arrays. Picking a label sets value_in_dollars and the coin cost
 * text, which the button handler and the redeem chain read back later. A redeem runs as a strict
 * chain: recheck the stored date, write today's date, write an admin record, write the user's
 * CommonRedeems entry, then call the redeem cloud function, with each step starting only after the
 * previous one succeeds.
 */
package com.selralor.gamonyapp;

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
import com.selralor.gamonyapp.Model.CommonRedeem;
import com.selralor.gamonyapp.Model.RedeemGiftCard;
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
 * Keeps all selection state in view widgets and two fields, so the asynchronous callbacks read
 * whatever the screen shows when they run, not what it showed when the button was tapped.
 */
public class GoogleGiftCardRedeemActivity extends AppCompatActivity
{

    /**
     * Spinner labels for one country code. Each label must match a branch in setValueInDollars
     * character for character. A label with no matching branch leaves the previous value and coin
     * cost in place.
     */
    private static final String[] values_TR = new String[] {
            "25 TL TR", "50 TL TR", "100 TL TR"
    };
    private static final String[] values_CA = new String[] {
            "10 CAD CA", "15 CAD CA", "25 CAD CA"
    };
    private static final String[] values_US = new String[] {
            "5 USD", "10 USD"
    };
    private static final String[] values_BR = new String[] {
            "15 BRL", "30 BRL", "50 BRL"
    };
    private static final String[] values_ZA = new String[] {
            "150 ZAR", "250 ZAR"
    };
    private static final String[] values_KR = new String[] {
            "5000 WON", "10000 WON"
    };
    private static final String[] values_MX = new String[] {
            "100 MXN", "200 MXN"
    };
    private static final String[] values_GB = new String[] {
            "5 GBP", "10 GBP"
    };
    private static final String[] values_SA = new String[] {
            "20 SAR", "50 SAR", "100 SAR"
    };
    private static final String[] values_JP = new String[] {
            "500 Yen", "1000 Yen", "1500 Yen"
    };
    /**
     * The middle label maps to 0.0f in setValueInDollars, so choosing it shows the stock-out toast
     * and a cost of 0, which the button handler rejects. The following euro arrays reuse these
     * three labels, so they all share the same cost branches.
     */
    private static final String[] values_IE = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_AT = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_GR = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_FI = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_CZ = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_PT = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_SE = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_HU = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_LU = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    private static final String[] values_UA = new String[] {
            "15 EURO", "25 EURO (Stock out)", "50 EURO"
    };
    /**
     * These labels carry a country suffix, so each one resolves to its own branch and its own
     * figure instead of the shared plain euro labels.
     */
    private static final String[] values_IT = new String[] {
            "5 EURO IT", "10 EURO IT", "20 EURO IT"
    };
    private static final String[] values_PL = new String[] {
            "20 PLN", "50 PLN", "75 PLN"
    };
    private static final String[] values_DE = new String[] {
            "5 EURO DE", "10 EURO DE", "20 EURO DE"
    };
    /**
     * A single label means the spinner offers only one choice after this country is picked.
     */
    private static final String[] values_BE = new String[] {
            "5 EURO BE"
    };
    private static final String[] values_ES = new String[] {
            "5 EURO ES"
    };
    private static final String[] values_NL = new String[] {
            "5 EURO NL"
    };
    private static final String[] values_AU = new String[] {
            "20 AUD", "30 AUD", "50 AUD"
    };
    private static final String[] values_CH = new String[] {
            "5 CHF", "10 CHF", "25 CHF"
    };
    private static final String[] values_FR = new String[] {
            "5 EURO FR", "10 EURO FR","20 EURO FR"
    };
    private static final String[] values_MY = new String[] {
            "MYR 10", "MYR 20", "MYR 50"
    };
    /**
     * The commas are part of the label text and must appear the same way in the matching
     * setValueInDollars branches.
     */
    private static final String[] values_ID = new String[] {
            "Rp 10,000", "Rp 50,000", "Rp 100,000", "Rp 150,000"
    };

    Button button_gift_card_redeem;
    /**
     * Assigned only by setValueInDollars. postGoogleGiftCard later writes it into the admin record
     * as a string through Float.toString.
     */
    Float value_in_dollars;
    /**
     * next_date and next_late are shown only when a redeem already happened today.
     * txt_cost_in_volt_coins holds the coin cost as integer text, which the button handler and the
     * redeem chain parse back with Integer.parseInt.
     */
    TextView next_date, next_late, txt_cost_in_volt_coins;
    MaterialSpinner spinner_values;
    LinearLayout layout_redeem;
    CountryCodePicker country_picker;
    /**
     * Today's date as text, fixed once in onCreate. It keys the AdminBills and CommonRedeems
     * records, and it is the last_date written on a user's first ever redeem.
     */
    String current_date;
    /**
     * Hidden by every branch of checkForDailyLimit's success path and by every failure or success
     * callback of the redeem chain.
     */
    ProgressBar progress_bar;

    /**
     * Wires the views, starts the asynchronous daily-limit check, fills the spinner for the
     * picker's initial country, then attaches the listeners that keep the cost text in step with
     * the selections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_gift_card_redeem);

        layout_redeem = findViewById(R.id.layout_redeem);
        txt_cost_in_volt_coins = findViewById(R.id.txt_cost_in_volt_coins);
        next_late = findViewById(R.id.next_late);
        button_gift_card_redeem = findViewById(R.id.button_gift_card_redeem);
        country_picker = findViewById(R.id.country_picker);
        next_date = findViewById(R.id.next_date);
        // The English locale and the "dd MMM yyyy" pattern must stay identical to the ones used to
        // parse last_date elsewhere. Otherwise a device in another language would write month
        // names the parser rejects.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        current_date = simpleDateFormat.format(new Date());
        spinner_values = findViewById(R.id.spinner_values);
        progress_bar = findViewById(R.id.progress_bar);

        // Returns at once. The database answer arrives later and only then toggles layout_redeem,
        // next_date, next_late and the progress bar.
        checkForDailyLimit();

        // Runs before the listeners are attached, so a cost appears for the default country
        // without any user action.
        setValueInSpinner();

        spinner_values.setOnItemSelectedListener((view, position, id, item) ->
        {
            // The spinner text is what setValueInDollars compares against, so it is set to the
            // chosen item before the cost is recomputed.
            spinner_values.setText(item.toString());
            setValueInDollars();
        });

        country_picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener()
        {
            @Override
            public void onCountrySelected()
            {
                // A new country replaces the whole label list, and setValueInSpinner then
                // recomputes the cost from the spinner's new text.
                setValueInSpinner();
            }
        });

        button_gift_card_redeem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Three ordered checks on the displayed cost. A cost of 0 means no card, an
                // unlisted country or a stock-out. A cost above the cached balance from
                // Common.currentUser.getCoins() shows a snackbar. Anything else starts the redeem.
                // The text is parsed every time, and this class only ever sets it to integer
                // strings.
                if (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()) == 0)
                {
                    Toast.makeText(GoogleGiftCardRedeemActivity.this, "Redeem value is zero volt coins!", Toast.LENGTH_SHORT).show();
                }
                else if (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()) > Common.currentUser.getCoins())
                {
                    // The snackbar is tinted with colorPrimary by setting the background color of
                    // its root view.
                    Snackbar snackbar = Snackbar.make(view, "" + getResources().getString(R.string.inefficient_coins), Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.show();
                }

                else if (Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()) > 0 && Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()) <= Common.currentUser.getCoins())
                {
                    // Example: a cost of 3580 with 5000 coins reaches this call. The database date
                    // check, not the button, then decides whether anything is written.
                    setLimitOnGiftCard();
                }
            }

        });
    }

    /**
     * Picks a label array by the picker's two-letter country code through an if-else chain, where
     * the first match wins. A country with no branch gets an empty list and a cost of "0", so the
     * button shows the zero-value toast. The method always ends by recomputing the cost from
     * whatever text the spinner now shows.
     */
    private void setValueInSpinner()
    {
        if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "TR"))
        {
            setValuesAsPerCountry(values_TR);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "CA"))
        {
            setValuesAsPerCountry(values_CA);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "BR"))
        {
            setValuesAsPerCountry(values_BR);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "US"))
        {
            setValuesAsPerCountry(values_US);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "ZA"))
        {
            setValuesAsPerCountry(values_ZA);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "KR"))
        {
            setValuesAsPerCountry(values_KR);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "MX"))
        {
            setValuesAsPerCountry(values_MX);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "GB"))
        {
            setValuesAsPerCountry(values_GB);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "GB"))
        {
            setValuesAsPerCountry(values_GB);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "SA"))
        {
            setValuesAsPerCountry(values_SA);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "JP"))
        {
            setValuesAsPerCountry(values_JP);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "IE"))
        {
            setValuesAsPerCountry(values_IE);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "AT"))
        {
            setValuesAsPerCountry(values_AT);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "GR"))
        {
            setValuesAsPerCountry(values_GR);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "FI"))
        {
            setValuesAsPerCountry(values_FI);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "CZ"))
        {
            setValuesAsPerCountry(values_CZ);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "PT"))
        {
            setValuesAsPerCountry(values_PT);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "SE"))
        {
            setValuesAsPerCountry(values_SE);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "HU"))
        {
            setValuesAsPerCountry(values_HU);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "LU"))
        {
            setValuesAsPerCountry(values_LU);
        }

        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "UA"))
        {
            setValuesAsPerCountry(values_UA);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "IT"))
        {
            setValuesAsPerCountry(values_IT);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "PL"))
        {
            setValuesAsPerCountry(values_PL);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "DE"))
        {
            setValuesAsPerCountry(values_DE);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "BE"))
        {
            setValuesAsPerCountry(values_BE);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "ES"))
        {
            setValuesAsPerCountry(values_ES);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "NL"))
        {
            setValuesAsPerCountry(values_NL);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "CH"))
        {
            setValuesAsPerCountry(values_CH);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "FR"))
        {
            setValuesAsPerCountry(values_FR);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "MY"))
        {
            setValuesAsPerCountry(values_MY);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "ID"))
        {
            setValuesAsPerCountry(values_ID);
        }
        else if (TextUtils.equals(country_picker.getSelectedCountryNameCode(), "AU"))
        {
            setValuesAsPerCountry(values_AU);
        }
        else
        {
            // An empty array gives the spinner no items. The cost is set to "0" directly, because
            // no label can match in setValueInDollars.
            setValuesAsPerCountry(new String[0]);
            txt_cost_in_volt_coins.setText("0");
        }

        // Runs for every country, including the empty-list case, so the displayed cost follows the
        // adapter just set.
        setValueInDollars();
    }

    /**
     * Maps the exact spinner text to a float by string equality and passes it to
     * setTextForCoinsValue. Example: "50 TL TR" sets 7.15f, which is shown as 7150 coins. Text
     * that matches no branch changes nothing, so value_in_dollars and the cost text keep their
     * earlier values.
     */
    private void setValueInDollars()
    {
        if (TextUtils.equals(spinner_values.getText().toString(), "25 TL TR"))
        {
            value_in_dollars = 3.58f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 TL TR"))
        {
            value_in_dollars = 7.15f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "100 TL TR"))
        {
            value_in_dollars = 14.24f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 CAD CA"))
        {
            value_in_dollars = 9.19f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "15 CAD CA"))
        {
            value_in_dollars = 13.78f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "25 CAD CA"))
        {
            value_in_dollars = 22.96f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "5 USD"))
        {
            value_in_dollars = 5.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 USD"))
        {
            value_in_dollars = 10.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "15 USD"))
        {
            value_in_dollars = 15.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "15 BRL"))
        {
            value_in_dollars = 3.10f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "30 BRL"))
        {
            value_in_dollars = 6.30f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 BRL"))
        {
            value_in_dollars = 10.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "150 ZAR"))
        {
            value_in_dollars = 12.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "250 ZAR"))
        {
            value_in_dollars = 20.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "5000 WON"))
        {
            value_in_dollars = 4.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "10000 WON"))
        {
            value_in_dollars = 9.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "100 MXN"))
        {
            value_in_dollars = 5.2f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "200 MXN"))
        {
            value_in_dollars = 11.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "5 GBP"))
        {
            value_in_dollars = 7.00f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 GBP"))
        {
            value_in_dollars = 15.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 SAR"))
        {
            value_in_dollars = 5.2f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 SAR"))
        {
            value_in_dollars = 14.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "100 SAR"))
        {
            value_in_dollars = 28.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "500 Yen"))
        {
            value_in_dollars = 6.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "1000 Yen"))
        {
            value_in_dollars = 11.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "1500 Yen"))
        {
            value_in_dollars = 16.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "15 EURO"))
        {
            value_in_dollars = 17.8f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "25 EURO (Stock out)"))
        {
            // A figure of zero is how a label is marked out of stock. setTextForCoinsValue turns
            // it into a toast and a cost of "0".
            value_in_dollars = 0.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 EURO"))
        {
            value_in_dollars = 59.2f;
            setTextForCoinsValue(value_in_dollars);
        }

        else if (TextUtils.equals(spinner_values.getText().toString(), "5 EURO IT"))
        {
            value_in_dollars = 6.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 EURO IT"))
        {
            value_in_dollars = 12.1f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 EURO IT"))
        {
            value_in_dollars = 24.2f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 PLN"))
        {
            value_in_dollars = 5.3f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 PLN"))
        {
            value_in_dollars = 13.2f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "75 PLN"))
        {
            value_in_dollars = 19.8f;
            setTextForCoinsValue(value_in_dollars);
        }

        else if (TextUtils.equals(spinner_values.getText().toString(), "5 EURO DE"))
        {
            value_in_dollars = 6.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 EURO DE"))
        {
            value_in_dollars = 12.1f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 EURO DE"))
        {
            value_in_dollars = 24.2f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "5 EURO BE"))
        {
            value_in_dollars = 6.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "5 EURO ES"))
        {
            value_in_dollars = 6.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "5 EURO NL"))
        {
            value_in_dollars = 6.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "5 CHF"))
        {
            value_in_dollars = 5.7f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 CHF"))
        {
            value_in_dollars = 11.4f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "25 CHF"))
        {
            value_in_dollars = 28.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "5 EURO FR"))
        {
            value_in_dollars = 6.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "10 EURO FR"))
        {
            value_in_dollars = 12.1f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 EURO FR"))
        {
            value_in_dollars = 24.2f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "MYR 10"))
        {
            value_in_dollars = 2.7f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "MYR 20"))
        {
            value_in_dollars = 5.48f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "MYR 50"))
        {
            value_in_dollars = 13.7f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "Rp 10,000"))
        {
            // The smallest figure in the table. 0.77f × 1000 rounds to a cost of 770 coins.
            value_in_dollars = 0.77f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "Rp 50,000"))
        {
            value_in_dollars = 3.8f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "Rp 100,000"))
        {
            value_in_dollars = 7.7f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "Rp 150,000"))
        {
            value_in_dollars = 11.5f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "20 AUD"))
        {
            value_in_dollars = 16.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "30 AUD"))
        {
            value_in_dollars = 24.0f;
            setTextForCoinsValue(value_in_dollars);
        }
        else if (TextUtils.equals(spinner_values.getText().toString(), "50 AUD"))
        {
            value_in_dollars = 40.0f;
            setTextForCoinsValue(value_in_dollars);
        }
    }

    /**
     * Converts a figure to coins as value × 1000 rounded to the nearest integer. For example,
     * 13.78f gives 13780 and 0.77f gives 770. The parameter shadows the field of the same name, so
     * only the passed value is used here.
     */
    private void setTextForCoinsValue(Float value_in_dollars)
    {
        // The Float is unboxed for the comparison, so both 0.0f and -0.0f count as zero, that is,
        // out of stock.
        if (value_in_dollars == 0)
        {
            Toast.makeText(GoogleGiftCardRedeemActivity.this, "This card is stock out.", Toast.LENGTH_SHORT).show();
            txt_cost_in_volt_coins.setText("0");
        }
        else
        {
            // Math.round on a float returns an int, so the text never contains a decimal point,
            // which keeps the later Integer.parseInt calls working.
            txt_cost_in_volt_coins.setText(String.valueOf(Math.round(value_in_dollars * 1000)));
        }
    }

    /**
     * Replaces the spinner's adapter, using item_spinner_value for the closed view and the
     * platform's simple dropdown layout for the list rows.
     */
    private void setValuesAsPerCountry(String[] array)
    {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_value, array);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_values.setAdapter(arrayAdapter);
    }

    /**
     * Rereads last_date when the button is tapped instead of relying on the startup check. This
     * means a redeem recorded after the screen opened, or a day change while it stayed open, is
     * still taken into account. It proceeds to postCurrentDateAsLastDate only when there is no
     * record, or when the stored day is at least one day before today.
     */
    private void setLimitOnGiftCard()
    {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                // A missing node means the user has never redeemed, so the redeem goes ahead with
                // current_date as the new last_date.
                if (snapshot.exists())
                {
                    String getLastDate = snapshot.child("last_date").getValue(String.class);
                    Calendar cal1 = new GregorianCalendar();
                    Calendar cal2 = new GregorianCalendar();

                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    // If the node exists but has no last_date child, neither branch runs: no toast
                    // appears and nothing is written.
                    if (getLastDate != null)
                    {
                        Date date1 = null;
                        try
                        {
                            date1 = formatter.parse(getLastDate);
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }

                        // The parsed date has no time part, so it stands for midnight at the start
                        // of the stored day in the default time zone.
                        cal1.setTime(date1);
                        SimpleDateFormat simpleDateFormats = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        // Today is formatted and then parsed back, which drops the time of day.
                        // Both dates then sit at midnight, and daysBetween works on whole days.
                        String currentDateTime = simpleDateFormats.format(new Date());
                        Date date2 = null;
                        try
                        {
                            date2 = formatter.parse(currentDateTime);
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();

                        }
                        cal2.setTime(date2);
                        // Example: stored yesterday, today now gives 86,400,000 ms, which is 1
                        // day, so the redeem is allowed. Stored today gives 0, so the once-a-day
                        // toast is shown instead.
                        if (daysBetween(cal1.getTime(), cal2.getTime()) > 0)
                        {
                            // Writes the freshly formatted date, not current_date. The two differ
                            // only when the day changed after onCreate ran.
                            postCurrentDateAsLastDate(currentDateTime);
                        }
                        else
                        {
                            Toast.makeText(GoogleGiftCardRedeemActivity.this, "Only one Google Gift Card can be redeemed in a day!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    postCurrentDateAsLastDate(current_date);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                Toast.makeText(GoogleGiftCardRedeemActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes last_date before any redeem record exists, so the daily lock is taken first. Only a
     * successful write continues to postGoogleGiftCard. On failure, the complete listener returns
     * early and the failure listener shows the error.
     */
    private void postCurrentDateAsLastDate(String currentDate)
    {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire");
        Map<String, Object> map = new HashMap<>();
        map.put("last_date", currentDate);
        databaseReference.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                // A failed task leaves the chain here. The failure listener attached below reports
                // the error and hides the progress bar.
                if (!task.isSuccessful()) return;
                postGoogleGiftCard();
            }
        }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                Toast.makeText(GoogleGiftCardRedeemActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Divides the millisecond difference by the length of a day and rounds it. A 23- or 25-hour
     * gap across a daylight-saving change therefore still counts as 1 day. The result is negative
     * when d2 is earlier than d1, and the callers treat that like the same day.
     */
    public int daysBetween(Date d1, Date d2)
    {
        // Example: 90,000,000 ms / 86,400,000 ≈ 1.04, which rounds to 1. A gap of 43,200,000 ms
        // gives 0.5, which Math.round turns into 1.
        return (int) Math.round((d2.getTime() - d1.getTime()) / (1000d * 60 * 60 * 24));
    }

    /**
     * Shows the progress bar and reads AdminBills/<current_date>/GiftCardRedeems once. The
     * callback then performs three dependent writes in order: the admin record keyed by the user
     * id, the user's CommonRedeems entry keyed by current_date, and the redeem cloud function call
     * with the new balance. Each complete listener returns early on failure, and the matching
     * failure listener hides the progress bar and shows a toast.
     */
    private void postGoogleGiftCard()
    {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("AdminBills").child(current_date).child("GiftCardRedeems");

        progress_bar.setVisibility(View.VISIBLE);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                // Every field is read from the views and Common.currentUser when this callback
                // runs, after two network round trips, not when the button was tapped.
                RedeemGiftCard redeemGiftCard = new RedeemGiftCard();
                redeemGiftCard.setBeneficier(Common.currentUser.getEmail());
                redeemGiftCard.setDate(current_date);
                redeemGiftCard.setCountry(country_picker.getSelectedCountryName());
                redeemGiftCard.setDollars(Float.toString(value_in_dollars));
                // Parses the displayed cost again. It is still an integer string, because only
                // setTextForCoinsValue and setValueInSpinner write this view.
                redeemGiftCard.setCoins(Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()));

                //Insert in Firebase Admin
                databaseReference.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(redeemGiftCard).addOnCompleteListener(new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                        // setValue replaces whatever sits under this user's id for the day. Each
                        // user therefore has at most one admin record per date key.
                        if (!task.isSuccessful()) return;
                        //Insert in Firebase Redeem

                        CommonRedeem commonRedeem = new CommonRedeem();
                        // The user entry copies the admin record's date and the spinner label. It
                        // starts with status "0" and reason "Empty", and because it is keyed by
                        // current_date, a user has one entry per day.
                        commonRedeem.setDate(redeemGiftCard.getDate());
                        commonRedeem.setValue(spinner_values.getText().toString());
                        commonRedeem.setType("Google Gift Card");
                        commonRedeem.setStatus("0");
                        commonRedeem.setReason("Empty");

                        FirebaseDatabase.getInstance().getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                .child("CommonRedeems").child(current_date).setValue(commonRedeem).addOnCompleteListener(new OnCompleteListener<Void>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<Void> task)
                            {
                                // The coin update runs only after both records are stored, so a
                                // failed record write never deducts coins.
                                if (!task.isSuccessful()) return;
                                //Update coins through the redeem cloud function
                                Map <String,Object> map = new HashMap<>();
                                map.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
                                // The client sends the resulting balance, not the cost. It
                                // computes this as the cached coins minus the parsed cost, for
                                // example 5000 − 3580 = 1420.
                                map.put("coins", Common.currentUser.getCoins() - Integer.parseInt(txt_cost_in_volt_coins.getText().toString().trim()));
                                FirebaseFunctions.getInstance()
                                        .getHttpsCallable("redeem")
                                        .call(map)
                                        .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>()
                                        {
                                            @Override
                                            public void onSuccess(HttpsCallableResult httpsCallableResult)
                                            {
                                                // The dialog cannot be cancelled, so pressing its
                                                // positive button is the only way to leave it.
                                                final AlertDialog.Builder builder = new AlertDialog.Builder(GoogleGiftCardRedeemActivity.this)
                                                        .setTitle("Congratulations !")
                                                        .setMessage("You have successfully redeemed\nGoogle Play Gift Card\n\nKindly wait 24 hours\nMake sure you redeem\nonce per day")
                                                        .setCancelable(false)
                                                        .setPositiveButton("ok", new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int which)
                                                            {
                                                                Intent intent = new Intent(GoogleGiftCardRedeemActivity.this, InitialActivity.class);
                                                                // finishAffinity closes this activity and the ones
                                                                // below it in the same task, so InitialActivity
                                                                // starts as the only screen and Back cannot return
                                                                // here.
                                                                finishAffinity();
                                                                startActivity(intent);
                                                            }
                                                        });

                                                builder.show();
                                                // The progress bar is hidden after the dialog is
                                                // shown, so it disappears only once the whole chain
                                                // has succeeded.
                                                progress_bar.setVisibility(View.GONE);
                                            }
                                        }).addOnFailureListener(new OnFailureListener()
                                {
                                    @Override
                                    public void onFailure(@NonNull Exception e)
                                    {
                                        // A failed function call leaves both records and last_date
                                        // in place, and the coins stay unchanged. The message
                                        // comes from the exception.
                                        Toast.makeText(GoogleGiftCardRedeemActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        progress_bar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }).addOnFailureListener(new OnFailureListener()
                        {
                            @Override
                            public void onFailure(@NonNull Exception e)
                            {
                                // A failed user-entry write is reported with a fixed message
                                // instead of the exception text.
                                Toast.makeText(GoogleGiftCardRedeemActivity.this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                                progress_bar.setVisibility(View.GONE);
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        // A failed admin write stops the chain before the user entry and the coin
                        // update.
                        Toast.makeText(GoogleGiftCardRedeemActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                // A cancelled read stops the chain before any record is written, although
                // last_date has already been updated.
                Toast.makeText(GoogleGiftCardRedeemActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Chooses the startup view. layout_redeem is shown when last_date is missing or at least one
     * day old. Otherwise next_date and next_late are shown and the redeem layout is hidden. It
     * uses the same day-level comparison as setLimitOnGiftCard. If the node exists without a
     * last_date child, no visibility changes.
     */
    private void checkForDailyLimit()
    {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("User").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("LastDate").child("FreeFire");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    Calendar cal1 = new GregorianCalendar();
                    Calendar cal2 = new GregorianCalendar();

                    String getLastDate = snapshot.child("last_date").getValue(String.class);

                    if (getLastDate != null)
                    {
                        Date date1 = null;
                        try
                        {
                            date1 = formatter.parse(getLastDate);
                            //Day after the last redeem
                            Calendar nextDate = Calendar.getInstance();
                            nextDate.setTime(date1);
                            // Adds one calendar day to the stored date. Calendar handles the month
                            // and year rollover, so the last day of a month moves to the first of
                            // the next.
                            nextDate.add(Calendar.DAY_OF_YEAR, 1);
                            String nextdate = formatter.format(new Date(nextDate.getTimeInMillis()));

                            // The message text is set before the comparison below, but it is
                            // visible only when the else branch shows next_late.
                            next_late.setText(new StringBuilder("You have redeemed for today\nKindly try tomorrow"));
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }

                        // If last_date cannot be parsed, date1 stays null when it is passed here.
                        cal1.setTime(date1);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        String newDate = simpleDateFormat.format(new Date());
                        Date date2 = null;
                        try
                        {
                            date2 = formatter.parse(newDate);
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();

                        }
                        cal2.setTime(date2);
                        // The same whole-day rule as the tap-time check. A result of 1 or more
                        // means the last redeem was on an earlier day.
                        if (daysBetween(cal1.getTime(), cal2.getTime()) > 0)
                        {
                            layout_redeem.setVisibility(View.VISIBLE);
                            next_date.setVisibility(View.GONE);
                            next_late.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                        }
                        else
                        {
                            // The already-redeemed state. The redeem layout is hidden, so the
                            // button cannot be reached until a later day's check shows it again.
                            next_date.setVisibility(View.VISIBLE);
                            next_late.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.GONE);
                            layout_redeem.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    // No stored date means the user has never redeemed, so the redeem layout is
                    // shown immediately.
                    layout_redeem.setVisibility(View.VISIBLE);
                    next_date.setVisibility(View.GONE);
                    next_late.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                // Only a toast is shown. The visibility of the progress bar and the layouts stays
                // as the layout file set it.
                Toast.makeText(GoogleGiftCardRedeemActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
