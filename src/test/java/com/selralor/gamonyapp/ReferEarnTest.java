/*
 * Drives the referral screen under Robolectric against the Firebase database, checking what it
 * stores and shows. Each test seeds or reads database paths, opens the screen as a chosen user id
 * through open, acts through proceed or a click, and reads results back with read. Every step
 * idles the main looper, so database callbacks have landed before any assertion.
 */
package com.selralor.gamonyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selralor.gamonyapp.Common.Common;
import com.selralor.gamonyapp.Model.Refer;
import com.selralor.gamonyapp.Model.User;
import com.selralor.gamonyapp.utils.CopyToClipboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReferEarnTest {

    /**
     * The uid property is set before setup() creates the screen, so the screen loads that user's
     * records. Idling afterwards lets its first database reads answer.
     */
    private Refer_Earn open(String uid) {
        System.setProperty("firebase.auth.uid", uid);
        Refer_Earn activity = Robolectric.buildActivity(Refer_Earn.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Types the code and taps proceed, then idles so that the lookup and any writes finish before
     * the caller checks toasts or data.
     */
    private void proceed(Refer_Earn activity, String code) {
        ((TextView) activity.findViewById(R.id.ed_referral_code)).setText(code);
        activity.findViewById(R.id.img_proceed).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The one-slot array lets the anonymous listener hand back the value, and the callback lands
     * only while the looper idles. The result stays null if the path is empty or the read is
     * cancelled. Firebase returns whole numbers as Long, hence 50L in the assertions.
     */
    static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    @Test
    public void firstTimeUserGetsACode() {
        Refer_Earn activity = open("refer-first");

        String code = (String) read("Refer/refer-first/referralCode");
        // Exactly ten letters or digits with at least one of each, as in Friend0001. The code
        // itself is the failure message.
        assertTrue(code, code.matches("(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]{10}"));
        assertEquals(code, ((TextView) activity.findViewById(R.id.referral_code_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_input_referral).getVisibility());
        // A dialog must have been shown, and it must be closed once loading ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void friendsCodeCreditsBothAndHidesTheInput() {
        FirebaseDatabase.getInstance().getReference("Refer/refer-friend")
                .setValue(new Refer(0, "Friend0001", 1, false, new ArrayList<>(Arrays.asList("refer-earlier"))));
        FirebaseDatabase.getInstance().getReference("coins/refer-friend/coins").setValue(100);
        FirebaseDatabase.getInstance().getReference("Refer/refer-me").setValue(new Refer(0, "MineCode01", 0, false, null));
        Common.currentUser = new User(200, "me@example.com", "Me");
        // The screen opens only after seeding, so it finds both records on load.
        Refer_Earn activity = open("refer-me");

        proceed(activity, "Friend0001");

        // Expected friend changes: refer coins 0 to 50, invites 1 to 2, this user's id appended
        // after the earlier one, and coins 100 to 150.
        assertEquals(50L, read("Refer/refer-friend/referCoins"));
        assertEquals(2L, read("Refer/refer-friend/totalInvites"));
        assertEquals(Arrays.asList("refer-earlier", "refer-me"), read("Refer/refer-friend/totalUserInvites"));
        assertEquals(150L, read("coins/refer-friend/coins"));
        assertEquals(50L, read("Refer/refer-me/referCoins"));
        assertEquals(true, read("Refer/refer-me/inputReferCode"));
        // Expected 250: the 200 coins of the current user plus the 50 bonus.
        assertEquals(250L, read("coins/refer-me/coins"));
        // The label shows refer coins (50), not the 250 total.
        assertEquals("50", ((TextView) activity.findViewById(R.id.txt_current_Coin)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.li_input_referral).getVisibility());
    }

    /** A first-time user (the code just made): the screen must know that code at once. */
    @Test
    public void emptyOwnAndUnknownCodesAreRefused() {
        Refer_Earn activity = open("refer-refused");

        // Refusals are checked in turn: empty input, then the user's own code read back from the
        // database, then a code that no record holds.
        proceed(activity, "");
        assertEquals("Enter Referral Code", ShadowToast.getTextOfLatestToast());
        proceed(activity, (String) read("Refer/refer-refused/referralCode"));
        assertEquals("This Code Is Not Acceptable", ShadowToast.getTextOfLatestToast());
        proceed(activity, "Nobody0000");
        assertEquals("Invalid Referral Code", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No refusal credits anything.
        assertEquals(0L, read("Refer/refer-refused/referCoins"));
    }

    @Test
    public void shareOffersCopyLinkWhichCopies() {
        Refer_Earn activity = open("refer-share");

        activity.findViewById(R.id.img_share).performClick();
        // The share tap starts a chooser whose first extra entry is the copy-link intent. Starting
        // that entry must copy the store link, show a toast and finish itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent copy = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        CopyToClipboardActivity copier = Robolectric.buildActivity(CopyToClipboardActivity.class, copy).setup().get();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://play.google.com/store/apps/details?id=com.selralor.gamonyapp",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied", ShadowToast.getTextOfLatestToast());
        assertTrue(copier.isFinishing());
    }
}
