/*
 * Checks the Quiz tab's list of redeem codes under Robolectric. Codes come from
 * QuizEarnRedeemCodes in the database, and those also stored under User/<uid>/QuizEarnRedeemCodes
 * show as taken. Tapping Get on a row records the code for the user, marks the row taken, hides
 * its button and opens WebViewActivity with the code's link. The second test checks that a row's
 * taken state does not stay on a view recycled for a code not taken.
 */
package com.selralor.gamonyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selralor.gamonyapp.Model.RedeemCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class QuizEarnTest {

    /**
     * Builds a code whose link is a fixed prefix plus its id, so a test can tell codes apart by
     * the link they open.
     */
    private static RedeemCodes code(String id) {
        RedeemCodes code = new RedeemCodes();
        code.setId(id);
        code.setLink("https://example.com/" + id);
        return code;
    }

    @Test
    public void getRecordsTheCodeShowsItTakenAndOpensItsLink() throws Exception {
        StandIns.start();
        System.setProperty("firebase.auth.uid", "quiz-user");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("QuizEarnRedeemCodes").child("a").setValue(code("a"));
        database.getReference("QuizEarnRedeemCodes").child("b").setValue(code("b"));
        // Code b is also stored under the user, so b starts taken and a does not.
        database.getReference("User").child("quiz-user").child("QuizEarnRedeemCodes").child("b").setValue(code("b"));

        Activity home = Robolectric.buildActivity(InitialActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        Activity quiz = home;
        RecyclerView list = quiz.findViewById(R.id.recycler_quiz);
        // Measuring with unspecified sizes and laying out on a 1080 by 1920 frame makes the list
        // create and bind its first rows. getChildAt then returns them in order.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View rowA = list.getChildAt(0), rowB = list.getChildAt(1);
        // Row a, not taken, shows the get2 text. Row b, already taken, shows the com text.
        assertEquals(quiz.getString(R.string.get2), ((TextView) rowA.findViewById(R.id.txt_redeem_status)).getText().toString());
        assertEquals(quiz.getString(R.string.com), ((TextView) rowB.findViewById(R.id.txt_redeem_status)).getText().toString());

        // Tapping Get on row a must switch it to com at once, hide its button and start
        // WebViewActivity with a's link in the link extra.
        rowA.findViewById(R.id.btn_get).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(quiz.getString(R.string.com), ((TextView) rowA.findViewById(R.id.txt_redeem_status)).getText().toString());
        assertEquals(View.GONE, rowA.findViewById(R.id.btn_get).getVisibility());
        Intent opened = shadowOf(quiz).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/a", opened.getStringExtra("link"));

        // Reads the user's stored entry for a once, and idling runs the callback. The stored link
        // shows the whole code was written under the user.
        AtomicReference<RedeemCodes> stored = new AtomicReference<>();
        database.getReference("User").child("quiz-user").child("QuizEarnRedeemCodes").child("a")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        stored.set(snapshot.getValue(RedeemCodes.class));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/a", stored.get().getLink());
    }

    /** A taken code's row, scrolled away and reused for codes not taken, must offer Get again. */
    @Test
    public void aRowReusedForACodeNotTakenOffersGet() throws Exception {
        StandIns.start();
        System.setProperty("firebase.auth.uid", "quiz-scroller");
        // 30 codes, code10 to code39, give the list far more rows than its window shows.
        for (int i = 10; i < 40; i++) {
            FirebaseDatabase.getInstance().getReference("QuizEarnRedeemCodes").child("code" + i).setValue(code("code" + i));
        }
        Activity home = Robolectric.buildActivity(InitialActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.recycler_quiz);
        // An exact 1080 by 300 size keeps only a few rows on screen, so scrolling must recycle
        // their views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.getChildAt(0).findViewById(R.id.btn_get).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_get).getVisibility());

        // Twenty scrolls of 100 px, 2000 px in all, carry the taken first row out of view, so its
        // view can be rebound to later codes.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 100);
            ShadowLooper.idleMainLooper();
        }
        // Each row on screen now holds a code not taken, so each must show get2 and a visible Get
        // button. A view that kept the taken state would fail here.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(home.getString(R.string.get2), ((TextView) list.getChildAt(i).findViewById(R.id.txt_redeem_status)).getText().toString());
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.btn_get).getVisibility());
        }
    }
}
