/*
 * Fills the database with a user's redeem history and admin bills, opens RedeemHistoryActivity for
 * that user and reads the rows shown under each kind filter as text. open signs the user in and
 * builds the screen. rows taps a filter, lays the list out at full size and hands it to texts,
 * which flattens the visible text into lines. The assertions expect the all filter to list the
 * user's own history entries, and each kind filter to list only that user's bills from AdminBills.
 */
package com.selralor.gamonyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.selralor.gamonyapp.Model.CommonRedeem;
import com.selralor.gamonyapp.Model.PayPal;
import com.selralor.gamonyapp.Model.RedeemGiftCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RedeemHistoryActivityTest {

    private RedeemHistoryActivity open(String uid) {
        // Sets the signed-in uid before building the screen, then drains queued callbacks so the
        // first data is in place.
        System.setProperty("firebase.auth.uid", uid);
        RedeemHistoryActivity activity = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The visible texts of the list's rows, one line each. */
    private String rows(RedeemHistoryActivity activity, int kind) {
        // kind is the id of a filter view. Tapping it switches the list before the list is laid
        // out.
        activity.findViewById(kind).performClick();
        ShadowLooper.idleMainLooper();
        View list = activity.findViewById(R.id.recycler_history);
        // Exact 1080 by 1920 sizes make the list create and bind its rows, so their views can be
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return texts(list);
    }

    /**
     * Depth-first. A view that is not visible adds nothing, and neither does anything inside it. A
     * TextView adds its text and a newline unless it is empty, and a group adds its children's
     * texts in child order. Buttons are TextViews, so their labels count as well.
     */
    private String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).length() == 0 ? "" : ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void aRedeemShowsUnderAllAndUnderItsKind() {
        CommonRedeem redeem = new CommonRedeem();
        redeem.setDate("03 Mar 2026");
        redeem.setValue("10 USD");
        redeem.setType("Amazon Gift Card");
        // Status 0 is expected to show as Pending, in the #FFC107 colour checked below.
        redeem.setStatus("0");
        redeem.setReason("Empty");
        FirebaseDatabase.getInstance().getReference("User/history-amazon/CommonRedeems/03 Mar 2026").setValue(redeem);
        // Two bills on the same day sit under AmazonRedeems, one for this user and one for another
        // uid. The kind_amazon filter must show only this user's bill, whose 9990 coins bought 10
        // USD.
        FirebaseDatabase.getInstance().getReference("AdminBills/03 Mar 2026/AmazonRedeems/history-amazon")
                .setValue(new RedeemGiftCard("me@example.com", "03 Mar 2026", "10 USD", "United States", 9990));
        FirebaseDatabase.getInstance().getReference("AdminBills/03 Mar 2026/AmazonRedeems/history-other")
                .setValue(new RedeemGiftCard("other@example.com", "03 Mar 2026", "25 USD", "Canada", 24975));
        RedeemHistoryActivity activity = open("history-amazon");

        assertEquals("03 Mar 2026\nAmazon Gift Card\n10 USD\nPending\n", rows(activity, R.id.kind_all));
        TextView status = activity.findViewById(R.id.txt_status);
        assertEquals(Color.parseColor("#FFC107"), status.getCurrentTextColor());
        assertEquals("03 Mar 2026\nme@example.com\nVolt Coins Spent - 9990\nCountry - United States\nDollar/s - 10 USD\n",
                rows(activity, R.id.kind_amazon));
        // The user has no bills of this kind, so the filter shows no text at all.
        assertEquals("", rows(activity, R.id.kind_steam));
    }

    /** PayPal rows are grouped by cost first, and their two PayPal lines must bind. */
    @Test
    public void payPalBillsShowWithTheirAmountAndEmail() {
        // These bills sit one level deeper, under the cost key 4995volts and then the uid. Two
        // users share that key, and only this user's row may show.
        FirebaseDatabase.getInstance().getReference("AdminBills/04 Mar 2026/PayPalRedeems/4995volts/history-paypal")
                .setValue(new PayPal("4995", "5", "04 Mar 2026", "me@example.com", "me@paypal.example"));
        FirebaseDatabase.getInstance().getReference("AdminBills/04 Mar 2026/PayPalRedeems/4995volts/history-someone")
                .setValue(new PayPal("4995", "5", "04 Mar 2026", "someone@example.com", "someone@paypal.example"));
        RedeemHistoryActivity activity = open("history-paypal");

        String rows = rows(activity, R.id.kind_paypal);

        assertTrue(rows, rows.contains("Volt Coins Spent - 4995\nFor Paypal $ - 5\nPayPal Email - me@paypal.example\n"));
        assertFalse(rows, rows.contains("someone"));
    }
}
