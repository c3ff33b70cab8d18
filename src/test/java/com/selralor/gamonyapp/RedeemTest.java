/*
 * Walks each redeem screen from the home screen's redeem button, the way a user reaches it, and
 * checks what a redeem writes. A redeem writes the bill under AdminBills/<today>, the history
 * entry under User/<uid>/CommonRedeems/<today>, the new balance at coins/<uid>/coins and the last
 * redeem date. menu signs a new user in with a balance and opens the menu. click follows each
 * started intent to the next screen, and value reads a database path after draining the main
 * looper. The uid field, set by menu, ties each test's paths to its user, and the
 * firebase.database.denied property makes the listed paths refuse writes until cleared.
 */
package com.selralor.gamonyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The redeem menu's seven screens, each reached from the home screen as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Clears the refused-path list even when a test fails before its own clear, so no later test
     * has writes refused.
     */
    @After
    public void allowAllWrites() {
        System.clearProperty("firebase.database.denied");
    }

    /**
     * Today in dd MMM yyyy form with English month names, computed once. Every bill, history and
     * last-date path asserted below is keyed by it.
     */
    private static final String TODAY = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
    private final FirebaseDatabase db = FirebaseDatabase.getInstance();
    /**
     * Set by menu and read by every path built afterwards, so menu must run before any of them.
     */
    private String uid;

    @Test
    public void freeFireRedeemsDiamondsForThePlayerId() {
        // The freefire screen takes two steps: its menu image opens a screen whose button_middle
        // opens the form.
        Activity screen = click(click(menu("ff-user", 5000), R.id.img_redeem_freefire), R.id.button_middle);
        // With no player id typed, the redeem is refused by a toast and no history is written.
        click(screen, R.id.button_redeem);
        assertEquals("Please enter your Free Fire player id.", ShadowToast.getTextOfLatestToast());
        assertNull(value("User/" + uid + "/CommonRedeems"));

        type(screen, R.id.edt_pubg_id, "987654");
        click(screen, R.id.button_redeem);
        // This screen's bills go under a 1799volts key. The balance drops from 5000 to 3201, so
        // 1799 coins are spent.
        Map<?, ?> bill = (Map<?, ?>) value("AdminBills/" + TODAY + "/1799volts/" + uid);
        assertEquals("987654", bill.get("pubg_user_id"));
        assertEquals("110", bill.get("pubg_uc"));
        assertEquals(uid + "@example.com", bill.get("beneficier"));
        assertRedeemed(screen, "110 diamonds", "Free Fire", 3201);
    }

    @Test
    public void googleGiftCardRedeemsTheCardShown() {
        Activity screen = click(menu("google-user", 5000), R.id.img_redeem_giftcard);
        // The cost shown equals the whole balance of 5000. The bill keeps coins as a number, read
        // back as 5000L, and dollars as the string 5.0.
        assertEquals("5000", text(screen, R.id.txt_cost_in_volt_coins));
        click(screen, R.id.button_gift_card_redeem);
        Map<?, ?> bill = (Map<?, ?>) value("AdminBills/" + TODAY + "/GiftCardRedeems/" + uid);
        assertEquals("United States", bill.get("country"));
        assertEquals("5.0", bill.get("dollars"));
        assertEquals(5000L, bill.get("coins"));
        assertRedeemed(screen, "5 USD", "Google Gift Card", 0);
    }

    /** The cost may take the whole balance (it used to do nothing then). */
    @Test
    public void amazonRedeemsWithTheWholeBalance() {
        // The balance exactly equals the cost, 5300 coins here, and the redeem must still go
        // through, leaving 0.
        Activity screen = click(menu("amazon-user", 5300), R.id.img_redeem_amazon);
        click(screen, R.id.button_gift_card_redeem);
        assertEquals(5300L, ((Map<?, ?>) value("AdminBills/" + TODAY + "/AmazonRedeems/" + uid)).get("coins"));
        assertRedeemed(screen, "5 USD", "Amazon Gift Card", 0);
    }

    @Test
    public void steamRefusesAStockOutCardAndRedeemsAnotherCountrysCard() {
        Activity screen = click(menu("steam-user", 5000), R.id.img_redeem_steam);
        // The card first offered is refused with the zero-value toast, and no history is written.
        click(screen, R.id.button_gift_card_redeem);
        assertEquals("Redeem value is zero volt coins!", ShadowToast.getTextOfLatestToast());
        assertNull(value("User/" + uid + "/CommonRedeems"));

        // After Brazil is picked, the card is 10 BRL and costs 2000 of the 5000 coins, which
        // leaves 3000.
        country(screen, "BR");
        click(screen, R.id.button_gift_card_redeem);
        assertEquals("Brazil", ((Map<?, ?>) value("AdminBills/" + TODAY + "/SteamRedeems/" + uid)).get("country"));
        assertRedeemed(screen, "10 BRL", "Steam Gift Card", 3000);
    }

    @Test
    public void playStationRedeemsTheValueChosen() {
        Activity screen = click(menu("ps-user", 10000), R.id.img_redeem_playstation);
        // The country is set before the value is picked. The 10 EUR card costs the whole 10000
        // balance.
        country(screen, "DE");
        pick(screen, "10 EUR DE");
        assertEquals("10000", text(screen, R.id.txt_cost_in_volt_coins));
        click(screen, R.id.button_gift_card_redeem);
        assertEquals("10.0", ((Map<?, ?>) value("AdminBills/" + TODAY + "/PlayStationRedeems/" + uid)).get("dollars"));
        assertRedeemed(screen, "10 EUR DE", "PlayStation Gift Card", 0);
    }

    @Test
    public void bitcoinRedeemsDollarsToTheAddress() {
        Activity screen = click(menu("btc-user", 5000), R.id.img_redeem_bitcoin);
        assertEquals("Available Volt Coins - 5000", text(screen, R.id.txt_available_coins));
        // 4 dollars is below the $5 minimum and is refused by a toast. 5 with no address fails on
        // the address field's error instead, and neither attempt writes anything.
        type(screen, R.id.edt_dollar, "4");
        click(screen, R.id.button_redeem);
        assertEquals("Minimum Redeem Value is $5", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_dollar, "5");
        click(screen, R.id.button_redeem);
        assertEquals("Enter Address", ((TextView) screen.findViewById(R.id.edt_bitcoin_address)).getError().toString());
        assertNull(value("User/" + uid + "/CommonRedeems"));

        type(screen, R.id.edt_bitcoin_address, "bc1qaddress");
        click(screen, R.id.button_redeem);
        // 5 dollars cost 4995 coins, the bill's key, which leaves 5 of the 5000.
        Map<?, ?> bill = (Map<?, ?>) value("AdminBills/" + TODAY + "/BitcoinRedeems/4995volts/" + uid);
        assertEquals("bc1qaddress", bill.get("bitcoin_address"));
        assertEquals("5", bill.get("bitcoin_dollar"));
        assertRedeemed(screen, "$5", "Bitcoin", 5);
    }

    @Test
    public void paypalRedeemsDollarsToTheEmail() {
        Activity screen = click(menu("paypal-user", 5000), R.id.img_redeem_paypal);
        type(screen, R.id.edt_dollar, "4");
        type(screen, R.id.edt_paypal_email, "pay@example.com");
        click(screen, R.id.button_redeem);
        assertEquals("Minimum Redeem Value is $5", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_dollar, "5");
        // Typing 5 updates the conversion field to 4995 coins before any click.
        assertEquals("4995", text(screen, R.id.txt_dollar_to_coins));
        // Text that is not an email puts an error on the email field and writes nothing.
        type(screen, R.id.edt_paypal_email, "not an email");
        click(screen, R.id.button_redeem);
        assertEquals("Enter your PayPal email", ((TextView) screen.findViewById(R.id.edt_paypal_email)).getError().toString());
        assertNull(value("User/" + uid + "/CommonRedeems"));

        type(screen, R.id.edt_paypal_email, "pay@example.com");
        click(screen, R.id.button_redeem);
        Map<?, ?> bill = (Map<?, ?>) value("AdminBills/" + TODAY + "/PayPalRedeems/4995volts/" + uid);
        // This bill keeps the email in pubg_user_id and the dollar amount in pubg_uc.
        assertEquals("pay@example.com", bill.get("pubg_user_id"));
        assertEquals("5", bill.get("pubg_uc"));
        assertEquals(uid + "@example.com", bill.get("beneficier"));
        assertRedeemed(screen, "$5", "PayPal", 5);
    }

    @Test
    public void everyKindOfFormRefusesWhatTheBalanceCannotPay() {
        // 1000 coins is below every cost here, so every form must refuse.
        Activity menu = menu("poor-user", 1000);
        Activity freeFire = click(menu, R.id.img_redeem_freefire);
        // Here button_middle opens no form; a snackbar with the inefficient_coins text shows
        // instead.
        assertNull(click(freeFire, R.id.button_middle));
        assertEquals(menu.getString(R.string.inefficient_coins), text(freeFire, com.google.android.material.R.id.snackbar_text));

        Activity giftCard = click(menu, R.id.img_redeem_giftcard);
        click(giftCard, R.id.button_gift_card_redeem);
        assertEquals(menu.getString(R.string.inefficient_coins), text(giftCard, com.google.android.material.R.id.snackbar_text));

        // Every field is filled, with type skipping those a screen lacks, so only the balance can
        // cause the refusal. The toast record is reset so the check reads this click's toast.
        for (int image : new int[]{R.id.img_redeem_bitcoin, R.id.img_redeem_paypal}) {
            Activity screen = click(menu, image);
            type(screen, R.id.edt_dollar, "5");
            type(screen, R.id.edt_bitcoin_address, "bc1qaddress");
            type(screen, R.id.edt_paypal_email, "pay@example.com");
            ShadowToast.reset();
            click(screen, R.id.button_redeem);
            assertEquals("You don't have enough volt coins!", ShadowToast.getTextOfLatestToast());
        }
        assertNull(value("User/" + uid + "/CommonRedeems"));
        // The balance is still 1000, read back as a Long.
        assertEquals(1000L, value("coins/" + uid + "/coins"));
    }

    /** One redeem a day in all: a redeem on any screen closes every screen's form until tomorrow. */
    @Test
    public void oneRedeemADayAcrossAllScreens() {
        Activity menu = menu("daily-user", 50000);
        Activity paypal = click(menu, R.id.img_redeem_paypal);
        type(paypal, R.id.edt_dollar, "5");
        type(paypal, R.id.edt_paypal_email, "pay@example.com");
        click(paypal, R.id.button_redeem);
        // The paypal redeem records today's date under LastDate/FreeFire/last_date.
        assertEquals(TODAY, value("User/" + uid + "/LastDate/FreeFire/last_date"));

        // Each row holds the menu image, the form layout that must be hidden, and the text view
        // that must show the daily-limit message. The freefire and gift-card screens hide
        // layout_redeem, and the bitcoin and paypal screens hide li_redeem. The gift-card screens
        // show the message in next_late, the others in next_date.
        int[][] screens = {{R.id.img_redeem_freefire, R.id.layout_redeem, R.id.next_date},
                {R.id.img_redeem_giftcard, R.id.layout_redeem, R.id.next_late},
                {R.id.img_redeem_amazon, R.id.layout_redeem, R.id.next_late},
                {R.id.img_redeem_steam, R.id.layout_redeem, R.id.next_late},
                {R.id.img_redeem_playstation, R.id.layout_redeem, R.id.next_late},
                {R.id.img_redeem_bitcoin, R.id.li_redeem, R.id.next_date},
                {R.id.img_redeem_paypal, R.id.li_redeem, R.id.next_date}};
        for (int[] ids : screens) {
            Activity screen = click(menu, ids[0]);
            assertEquals(View.GONE, screen.findViewById(ids[1]).getVisibility());
            assertEquals("You have redeemed for today\nKindly try tomorrow", text(screen, ids[2]));
        }
    }

    /** A gift-card screen opened before a redeem elsewhere refuses at the click, naming its own card. */
    @Test
    public void giftCardScreensNameTheirOwnCardAtTheDailyLimit() {
        Activity menu = menu("late-user", 50000);
        Activity steam = click(menu, R.id.img_redeem_steam);
        country(steam, "BR");
        Activity playStation = click(menu, R.id.img_redeem_playstation);
        // Both screens are already open when today's date is written straight to the database, so
        // the limit can only be caught when redeem is clicked.
        db.getReference("User").child(uid).child("LastDate").child("FreeFire").child("last_date").setValue(TODAY);

        click(steam, R.id.button_gift_card_redeem);
        assertEquals("Only one Steam Gift Card can be redeemed in a day!", ShadowToast.getTextOfLatestToast());
        click(playStation, R.id.button_gift_card_redeem);
        assertEquals("Only one PlayStation Gift Card can be redeemed in a day!", ShadowToast.getTextOfLatestToast());
        assertNull(value("User/" + uid + "/CommonRedeems"));
    }

    /** A bill the database refuses stops the redeem there: no history entry, no coins taken. */
    @Test
    public void aRefusedBillTakesNoCoins() {
        String bills = "AdminBills/" + TODAY + "/";
        int[] images = {R.id.img_redeem_freefire, R.id.img_redeem_giftcard, R.id.img_redeem_amazon,
                R.id.img_redeem_steam, R.id.img_redeem_playstation, R.id.img_redeem_bitcoin};
        // open gives each pass a new uid, so every screen starts with no redeem today and a 50000
        // balance.
        for (int image : images) {
            Activity screen = open("bill-" + image, image);
            // Set only after the form is open, so opening is not affected. The comma-separated
            // list names every screen's bill path, so whichever screen is tested finds its own
            // bill refused. It is cleared right after the click, before the checks.
            System.setProperty("firebase.database.denied", bills + "1799volts/" + uid + "," + bills + "GiftCardRedeems/" + uid
                    + "," + bills + "AmazonRedeems/" + uid + "," + bills + "SteamRedeems/" + uid + ","
                    + bills + "PlayStationRedeems/" + uid + "," + bills + "BitcoinRedeems/4995volts/" + uid);
            redeem(screen);
            System.clearProperty("firebase.database.denied");
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
            assertNotRedeemed(screen);
        }
    }

    /** A history entry the database refuses stops the redeem before the coins are taken. */
    @Test
    public void aRefusedHistoryEntryTakesNoCoins() {
        int[] images = {R.id.img_redeem_giftcard, R.id.img_redeem_amazon, R.id.img_redeem_steam,
                R.id.img_redeem_playstation, R.id.img_redeem_bitcoin};
        for (int image : images) {
            Activity screen = open("history-" + image, image);
            // Only the history path is refused. The screen must then show the generic error toast
            // and still take no coins.
            System.setProperty("firebase.database.denied", "User/" + uid + "/CommonRedeems");
            redeem(screen);
            System.clearProperty("firebase.database.denied");
            assertEquals("Something went wrong! Please try again", ShadowToast.getTextOfLatestToast());
            assertNotRedeemed(screen);
        }
    }

    /** A redeem date the database refuses stops the Amazon card before its bill. */
    @Test
    public void aRefusedRedeemDateStopsTheAmazonCard() {
        Activity screen = open("date-user", R.id.img_redeem_amazon);
        System.setProperty("firebase.database.denied", "User/" + uid + "/LastDate/FreeFire/last_date");
        redeem(screen);
        System.clearProperty("firebase.database.denied");
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // The bill path is checked as well, because here the refusal must come before the bill is
        // written.
        assertNull(value("AdminBills/" + TODAY + "/AmazonRedeems/" + uid));
        assertNotRedeemed(screen);
    }

    /** A country with no cards listed offers none, so no other country's card is redeemed for it. */
    @Test
    public void giftCardScreensOfferNoCardForACountryWithoutCards() {
        int[] images = {R.id.img_redeem_giftcard, R.id.img_redeem_amazon, R.id.img_redeem_steam, R.id.img_redeem_playstation};
        for (int image : images) {
            Activity screen = open("india-" + image, image);
            // The value drop-down is expected to be empty for this country and the cost 0, so a
            // redeem gets the zero-value toast.
            country(screen, "IN");
            assertEquals("", text(screen, R.id.spinner_values));
            assertEquals("0", text(screen, R.id.txt_cost_in_volt_coins));
            redeem(screen);
            assertEquals("Redeem value is zero volt coins!", ShadowToast.getTextOfLatestToast());
            assertNull(value("User/" + uid + "/CommonRedeems"));
        }
    }

    /** Opens the redeem screen that the menu's image leads to, with the form filled in, for a new user. */
    private Activity open(String user, int image) {
        // Every user gets a 50000 balance. The freefire screen needs its extra button and the
        // steam screen a country with cards, Brazil, before the form can be used. Every field any
        // screen uses is typed, and type skips those a screen lacks.
        Activity screen = click(menu(user, 50000), image);
        if (image == R.id.img_redeem_freefire) screen = click(screen, R.id.button_middle);
        if (image == R.id.img_redeem_steam) country(screen, "BR");
        type(screen, R.id.edt_pubg_id, "987654");
        type(screen, R.id.edt_dollar, "5");
        type(screen, R.id.edt_bitcoin_address, "bc1qaddress");
        return screen;
    }

    private static void redeem(Activity screen) {
        ShadowToast.reset();
        // The dollar screens have button_redeem and the gift-card screens button_gift_card_redeem.
        // Resetting toasts first makes the latest toast belong to this click.
        click(screen, screen.findViewById(R.id.button_redeem) != null ? R.id.button_redeem : R.id.button_gift_card_redeem);
    }

    /** No history entry, the whole balance left, and the progress bar hidden. */
    private void assertNotRedeemed(Activity screen) {
        assertNull(value("User/" + uid + "/CommonRedeems"));
        // 50000 is the balance open gives every user.
        assertEquals(50000L, value("coins/" + uid + "/coins"));
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    }

    /** Signs a new user in with the balance, starts the home screen and opens its redeem menu. */
    private Activity menu(String user, int coins) {
        uid = user;
        System.setProperty("firebase.auth.uid", uid);
        System.setProperty("firebase.auth.email", uid + "@example.com");
        db.getReference("coins").child(uid).child("coins").setValue(coins);
        return click(start(new Intent(RuntimeEnvironment.getApplication(), InitialActivity.class)), R.id.btn_redeem);
    }

    /** The history entry, the new balance, then the success dialog's ok opens the home screen. */
    private void assertRedeemed(Activity screen, String value, String type, long coinsLeft) {
        Map<?, ?> redeem = (Map<?, ?>) value("User/" + uid + "/CommonRedeems/" + TODAY);
        assertEquals(value, redeem.get("value"));
        assertEquals(type, redeem.get("type"));
        assertEquals("0", redeem.get("status"));
        // Numbers read back from the database are Long, so coinsLeft is a long.
        assertEquals(coinsLeft, value("coins/" + uid + "/coins"));
        assertEquals(TODAY, value("User/" + uid + "/LastDate/FreeFire/last_date"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button1 is the dialog's positive button, and its click must start InitialActivity.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(InitialActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Builds whichever activity the intent names through setup, then drains the looper. A
            // class that cannot be found fails the test as an AssertionError.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and returns the screen it opened, if any. */
    private static Activity click(Activity activity, int id) {
        // Clicks, then drains the looper so any started activity is recorded, and follows at most
        // one. The intent is taken off the queue, so no later check sees it again.
        activity.findViewById(id).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    private static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        // A missing field is skipped, so one list of calls can fill any screen.
        if (field != null) field.setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void country(Activity activity, String nameCode) {
        ((CountryCodePicker) activity.findViewById(R.id.country_picker)).setCountryForNameCode(nameCode);
        // Idling lets any work the country change queues run before the next step.
        idle();
    }

    /** Picks a value in the drop-down, which leaves out the value shown. */
    private static void pick(Activity activity, String value) {
        MaterialSpinner spinner = activity.findViewById(R.id.spinner_values);
        int item = spinner.getItems().indexOf(value);
        // The drop-down's list leaves out the selected item, so items after it shift down one
        // place. With items A, B, C and A selected, C sits at list position 1, not 2.
        spinner.getListView().performItemClick(null, item > spinner.getSelectedIndex() ? item - 1 : item, 0);
        idle();
    }

    private Object value(String path) {
        // The array gives the inner listener a slot it can write. It stays null if the path holds
        // nothing or no callback runs.
        Object[] value = new Object[1];
        db.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so callbacks and click results are in place
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
