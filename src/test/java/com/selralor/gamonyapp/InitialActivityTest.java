/*
 * Launches the app's launcher activity under Robolectric with a signed-in user and a stored
 * balance, then checks the home screen. The shown balance and Common.currentUser must follow
 * database changes until the activity is destroyed. Other tests cover the entry buttons and the
 * screens they open, the four tabs and their pages, the legal screens' texts and FAQ toggling, and
 * a privacy dialog shown on first start only. launch resolves the activity from the package's
 * launch intent, so every test starts from whatever the manifest declares. signIn runs before each
 * test and writes the balance of 1200 the first test expects.
 */
package com.selralor.gamonyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.FirebaseFunctions;
import com.selralor.gamonyapp.Common.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    @Before
    public void signIn() throws Exception {
        StandIns.start();
        // These properties give the uid, email and display name that Common.currentUser is
        // expected to carry.
        System.setProperty("firebase.auth.uid", "home-user");
        System.setProperty("firebase.auth.email", "home@example.com");
        System.setProperty("firebase.auth.displayName", "Home User");
        // The balance is stored at coins/<uid>/coins. It is written before launch so the first
        // read already finds 1200.
        FirebaseDatabase.getInstance().getReference("coins").child("home-user").child("coins").setValue(1200);
    }

    private ActivityController<? extends Activity> launch() throws Exception {
        // Asks the package manager for the launcher intent rather than naming an activity, then
        // loads the class named in its component.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
        // Drains callbacks queued during setup, so the balance and any dialog are in place before
        // the test looks.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void startShowsTheBalanceAndFollowsItUntilDestroyed() throws Exception {
        ActivityController<? extends Activity> home = launch();
        TextView coins = home.get().findViewById(R.id.txt_coins);
        assertEquals("1200", coins.getText().toString());
        assertEquals(1200, Common.currentUser.getCoins());
        assertEquals("home@example.com", Common.currentUser.getEmail());
        assertEquals("Home User", Common.currentUser.getDisplayName());

        // Calls the redeem function with coins 200. Screen and currentUser must then go from 1200
        // to 200, which shows the balance is followed live and not read once.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", "home-user");
        params.put("coins", 200);
        FirebaseFunctions.getInstance().getHttpsCallable("redeem").call(params);
        ShadowLooper.idleMainLooper();
        assertEquals("200", coins.getText().toString());
        assertEquals(200, Common.currentUser.getCoins());

        // After destroy, a second call with 300 must leave currentUser at 200, so the activity
        // stops following the balance once destroyed.
        home.pause().stop().destroy();
        params.put("coins", 300);
        FirebaseFunctions.getInstance().getHttpsCallable("redeem").call(params);
        ShadowLooper.idleMainLooper();
        assertEquals(200, Common.currentUser.getCoins());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Activity home = launch().get();
        // Each row holds the button's id name, the opened activity's simple class name, and the
        // expected type extra. The last is null for the FAQ screen, which gets none.
        String[][] entries = {{"btn_faq", "faq", null}, {"btn_privacy", "PrivacyPolicyActivity", "privacy"},
                {"btn_terms", "PrivacyPolicyActivity", "terms"}, {"btn_rules", "PrivacyPolicyActivity", "rules"}};
        for (String[] entry : entries) {
            // getIdentifier turns the id name into its resource id. getNextStartedActivity takes
            // the intent off the queue, so each row sees only the one its click started.
            home.findViewById(home.getResources().getIdentifier(entry[0], "id", home.getPackageName())).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // The id name is the assertion message, so a failure names its row.
            assertEquals(entry[0], "com.selralor.gamonyapp." + entry[1], started.getComponent().getClassName());
            assertEquals(entry[0], entry[2], started.getStringExtra("type"));
        }
    }

    @Test
    public void theFourTabsEachShowTheirFragment() throws Exception {
        Activity home = launch().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Titles and one view id per page, in tab order. A page counts as shown when it is resumed
        // and its view holds that id.
        String[] titles = {"Earn", "Videos", "Social", "Quiz"};
        int[] views = {R.id.btn_offer_wall, R.id.btn_ten, R.id.btn_open_wall, R.id.recycler_quiz};
        assertEquals(titles.length, tabs.getTabCount());
        // Walked from last to first so that every select, the first included, moves away from the
        // page currently shown, which starts at 0.
        for (int i = titles.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(i, pager.getCurrentItem());
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
            // tag finds the fragment at position i.
            Fragment shown = ((AppCompatActivity) home).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            assertTrue(titles[i], shown.isResumed() && shown.getView().findViewById(views[i]) != null);
        }
    }

    @Test
    public void legalScreensShowTheirTextAndFaqTogglesAnswers() {
        // Each row holds the type extra, the expected title and the start of the body. The third
        // row passes its type in upper case and still expects the Rules screen.
        String[][] types = {{"privacy", "Privacy Policy", "Northwind built the Gamony app"},
                {"terms", "Terms & Conditions", "This Terms of Use Agreement"}, {"RULES", "Rules", "Can my Gamony Account"}};
        for (String[] type : types) {
            Activity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                    new Intent().putExtra("type", type[0])).setup().get();
            assertEquals(type[1], ((TextView) screen.findViewById(R.id.textView4)).getText().toString());
            assertTrue(((TextView) screen.findViewById(R.id.body)).getText().toString().startsWith(type[2]));
        }

        Activity faq = Robolectric.buildActivity(faq.class).setup().get();
        View answer = faq.findViewById(R.id.answerThree);
        assertEquals(View.GONE, answer.getVisibility());
        // Each tap on question three flips its answer between gone and visible.
        faq.findViewById(R.id.questionThree).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        faq.findViewById(R.id.questionThree).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void firstStartListsThePrivacyParagraphsOnce() throws Exception {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = findRecycler(dialog.getWindow().getDecorView());
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(63, adapter.getItemCount());
        // A row holder is built and bound by hand at positions 0 and 3. The number column shows
        // position plus one, so position 0 shows 1 and position 3 shows 4.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        bind(adapter, row, 0);
        assertEquals("1", ((TextView) row.itemView.findViewById(R.id.numberTextView)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.bodyTextView)).getText().toString()
                .startsWith("Northwind built the Gamony app"));
        bind(adapter, row, 3);
        assertEquals("4", ((TextView) row.itemView.findViewById(R.id.numberTextView)).getText().toString());
        assertEquals("Information Collection, Use And Access",
                ((TextView) row.itemView.findViewById(R.id.bodyTextView)).getText().toString());
        dialog.dismiss();

        // Clearing the recorded dialogs before the second launch means a null here proves no
        // dialog opened that time, so the first start is remembered across launches.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Raw types let a holder be bound through an Adapter<?>, which the wildcard alone would
     * refuse.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position) {
        adapter.bindViewHolder(holder, position);
    }

    /**
     * Depth-first search of the view tree. Returns the first RecyclerView met, or null if the tree
     * has none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
