/*
 * Drives the SDK's offer wall, support, missing-points claim and survey profile screens under
 * Robolectric, asserting on rendered rows, dialogs, error texts and the URLs handed to the
 * browser. Screens are chained by hand: a click only records an Intent, next() idles the main
 * looper and takes the next started Intent, and start() builds the activity that Intent names.
 * earn(), offerWall() and support() walk that chain to reach a screen. rows() forces a layout so
 * RecyclerView children exist before texts() reads them. setUp gives each test its own uid and
 * runs AsyncTasks on the calling thread, so work started by a click is finished by the next
 * idle().
 */
package com.ixtarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtarel.ixtarel_app.R;
import com.ixtarel.sdk.entities.IxtarelClick;
import com.ixtarel.sdk.entities.IxtarelOffer;
import com.ixtarel.sdk.entities.IxtarelSurvey;
import com.ixtarel.sdk.features.support.ClicksAdapter;
import com.ixtarel.sdk.features.surveysOfferWall.SurveysAdapter;
import com.selralor.gamonyapp.Fragments.ShadowAdvertisingIdClient;
import com.selralor.gamonyapp.InitialActivity;
import com.selralor.gamonyapp.StandIns;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The "Earn" tab's jobs, through the Ixtarel SDK's screens against the Ixtarel server stand-in.
 * Each test signs in a user of its own, so what the server stores for one does not show in another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class IxtarelSdkTest {

    /**
     * Set fresh for each test; the expected offer and survey URLs rebuild their sub_id from it.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // The nanoTime suffix makes each test's uid differ from the others run in the same JVM.
        uid = "ixtarel-user-" + System.nanoTime();
        System.setProperty("firebase.auth.uid", uid);
        // Runnable::run makes a paused AsyncTask do its background work inside execute(), leaving
        // only its posted results for the looper to run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The singleton comes from a static getInstance(), so it lives across tests in one JVM and
        // is destroyed here before each test.
        IxtarelSdk.getInstance().destroy();
        // Picasso takes its context from this provider, so screens that load images through
        // Picasso need it registered under the app's authority.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selralor.gamonyapp.com.squareup.picasso");
    }

    @Test
    public void offerWallListsEachTabsOffersFromTheEarnEntry() {
        Activity home = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // Idling lets work posted while the home screen starts up run before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(com.selralor.gamonyapp.R.id.btn_offer_wall).performClick();
        Activity wall = start(next());

        // The first tab is checked before any tab is clicked; this order fixes row 2 as Boxwell
        // for the dialog test.
        assertEquals("[Join Streamly, Trivia Night, Boxwell 7-day trial]", texts(rows(wall, R.id.offers_recycler_view), R.id.offer_title));
        click(wall, R.id.action_mobile_apps);
        assertEquals("[Tile Quest, Budgetly]", texts(rows(wall, R.id.offers_recycler_view), R.id.offer_title));
        click(wall, R.id.action_surveys);
        // An empty tab gives "[]" from texts() and shows no_offers_view instead.
        assertEquals("[]", texts(rows(wall, R.id.offers_recycler_view), R.id.offer_title));
        assertEquals(View.VISIBLE, wall.findViewById(R.id.no_offers_view).getVisibility());
    }

    @Test
    public void offerDialogOpensTheOfferUrl() {
        Activity wall = offerWall();
        // Child 2 is the third row of the first tab, the Boxwell trial.
        rows(wall, R.id.offers_recycler_view).getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Start the free trial", ((TextView) dialog.findViewById(R.id.offer_conversion_point)).getText().toString());
        assertEquals("+ 900 Volt Coins", ((TextView) dialog.findViewById(R.id.offer_header_reward_text)).getText().toString());

        dialog.findViewById(R.id.offer_detail_open_button).performClick();
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The offer id, the uid as sub_id and og=sdk-offerwall must all appear, in this order.
        assertEquals("https://go.ixtarel.com/click?offer=103&sub_id=" + uid + "&og=sdk-offerwall", browser.getDataString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void supportListsClicksPendingAndAccreditedClaims() {
        Activity support = support();
        RecyclerView clicks = rows(support, R.id.offers_recycler_view);
        // Row 0 (Boxwell) can still be claimed, so it shows the button and hides the message; row
        // 1 is credited and shows the message.
        assertEquals("[Boxwell 7-day trial, Join Streamly]", texts(clicks, R.id.offer_title));
        assertEquals(View.VISIBLE, clicks.getChildAt(0).findViewById(R.id.missing_points_button).getVisibility());
        assertEquals(View.GONE, clicks.getChildAt(0).findViewById(R.id.missing_points_message).getVisibility());
        // Row 0's status text is empty, so the joined list starts with an empty item before ",
        // Credited".
        assertEquals("[, Credited]", texts(clicks, R.id.claim_Status));
        assertEquals(View.VISIBLE, clicks.getChildAt(1).findViewById(R.id.missing_points_message).getVisibility());

        click(support, R.id.action_pending_claims);
        assertEquals("[]", texts(rows(support, R.id.offers_recycler_view), R.id.offer_title));
        assertEquals(View.VISIBLE, support.findViewById(R.id.no_offers_view).getVisibility());
        click(support, R.id.action_accredited_claims);
        assertEquals("[Tile Quest]", texts(rows(support, R.id.offers_recycler_view), R.id.offer_title));
    }

    @Test
    public void missingPointsClaimWithABadEmailIsRefusedAndAFullOneIsSent() {
        Activity support = support();
        // Row 0 is the only row whose missing-points button is visible.
        rows(support, R.id.offers_recycler_view).getChildAt(0).findViewById(R.id.missing_points_button).performClick();
        Activity claim = start(next());
        // All five questions are answered, so the missing @ is the only thing wrong.
        fillClaim(claim, "player.example.com", 5);
        click(claim, R.id.send_button);
        assertEquals(View.VISIBLE, claim.findViewById(R.id.email_error).getVisibility());
        // A null latest dialog proves no confirmation was shown for the refused claim.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) claim.findViewById(R.id.claim_user_email)).setText("player@example.com");
        click(claim, R.id.send_button);
        // The AppCompat AlertDialog type is needed to reach its positive button.
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(claim.getString(R.string.missing_points_claim_sent),
                ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the sent dialog finishes the claim screen once the looper runs the dismissal.
        assertTrue(claim.isFinishing());

        // The support screen is still alive underneath; its pending tab now lists the claimed
        // offer.
        click(support, R.id.action_pending_claims);
        assertEquals("[Boxwell 7-day trial]", texts(rows(support, R.id.offers_recycler_view), R.id.offer_title));
    }

    @Test
    public void anUnansweredQuestionKeepsTheClaimFromBeingSent() {
        Activity support = support();
        rows(support, R.id.offers_recycler_view).getChildAt(0).findViewById(R.id.missing_points_button).performClick();
        Activity claim = start(next());
        // With four answered, question group 5 is left empty.
        fillClaim(claim, "player@example.com", 4);
        click(claim, R.id.send_button);

        assertEquals(View.VISIBLE, claim.findViewById(R.id.question_group_5_error).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        click(support, R.id.action_pending_claims);
        // The pending tab stays empty, so nothing was sent.
        assertEquals("[]", texts(rows(support, R.id.offers_recycler_view), R.id.offer_title));
    }

    @Test
    public void surveysWelcomeLeadsThroughTheProfileToTheSurveyWall() {
        Activity earn = earn();
        click(earn, com.selralor.gamonyapp.R.id.btn_surveys);
        Activity welcome = start(next());
        click(welcome, R.id.start_button);
        // The profile is started for a result, so it is read from the for-result queue; keeping
        // the record lets receiveResult match it later.
        ShadowActivity.IntentForResult forProfile = shadowOf(welcome).getNextStartedActivityForResult();
        Activity profile = start(forProfile.intent);
        EditText input = profile.findViewById(R.id.profile_input);
        // The first question, the email, sets an email keyboard.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input.getInputType());

        // Row -1 clicks no list row; a refused answer keeps the same question, so the next call
        // retypes it.
        answer(profile, "player", -1);
        assertEquals(profile.getString(R.string.invalid_email_error), error(profile));
        answer(profile, "player@example.com", -1);
        // No text is typed; the second choice of the list question is picked.
        answer(profile, null, 1);
        answer(profile, "ABCDE", -1);
        assertEquals(profile.getString(R.string.postal_code_unknown_error), error(profile));
        answer(profile, "28001", -1);
        // A 2015 birth date is refused as under age; 1990 then passes.
        pickBirthDate(profile, 2015);
        answer(profile, null, -1);
        assertEquals(profile.getString(R.string.under_age_error), error(profile));
        pickBirthDate(profile, 1990);
        answer(profile, null, -1);
        // Questions 4 to 7 each take their first choice; after the last one the profile screen
        // finishes itself.
        for (int question = 4; question < 8; question++) answer(profile, null, 0);
        assertTrue(profile.isFinishing());

        // Handing RESULT_OK back to the welcome screen is what makes it start the survey wall.
        shadowOf(welcome).receiveResult(forProfile.intent, Activity.RESULT_OK, new Intent());
        Activity wall = start(next());
        // Running tasks posted with delays of up to two seconds fills the survey list before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LinearLayout surveys = wall.findViewById(R.id.surveys_list);
        assertEquals(3, surveys.getChildCount());
        surveys.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.survey_detail_continue_button).performClick();
        // Continuing from the first survey's dialog opens its start URL with the uid and
        // og=sdk-surveywall.
        assertEquals("https://surveys.ixtarel.com/start?survey=c1&sub_id=" + uid + "&og=sdk-surveywall", next().getDataString());
    }

    @Test
    public void recycledRowsDropWhatOnlyAnotherRowShows() {
        RecyclerView offers = rows(offerWall(), R.id.offers_recycler_view);
        // One holder bound to several positions in turn, as RecyclerView recycles rows.
        RecyclerView.ViewHolder offer = offers.getAdapter().createViewHolder(offers, 0);
        offers.getAdapter().bindViewHolder(offer, 0);
        offers.getAdapter().bindViewHolder(offer, 2);
        offers.getAdapter().bindViewHolder(offer, 1);
        // Binding rows 0 and 2 first checks that row 1 resets top padding and hides the support
        // button, which support() finds on the last row.
        assertEquals(0, offer.itemView.getPaddingTop());
        assertEquals(View.GONE, offer.itemView.findViewById(R.id.offers_support_button).getVisibility());

        RecyclerView clicks = rows(support(), R.id.offers_recycler_view);
        RecyclerView.ViewHolder click = clicks.getAdapter().createViewHolder(clicks, 0);
        // Bound to the credited row first, so the status and message start visible and must be
        // hidden again for row 0.
        clicks.getAdapter().bindViewHolder(click, 1);
        clicks.getAdapter().bindViewHolder(click, 0);
        assertEquals(View.GONE, click.itemView.findViewById(R.id.claim_Status).getVisibility());
        assertEquals(View.GONE, click.itemView.findViewById(R.id.missing_points_message).getVisibility());
        // A click whose offer array is empty, bound through a new ClicksAdapter onto the same
        // recycled holder.
        IxtarelClick noOffer = new IxtarelClick(uid, "clk-x", new IxtarelOffer[0], null, true, "ES", "1765447200000", true, "claim-not-available");
        new ClicksAdapter(new IxtarelClick[]{noOffer}, null, clicks.getResources()).bindViewHolder((ClicksAdapter.MyViewHolder) click, 0);
        assertEquals("", ((TextView) click.itemView.findViewById(R.id.offer_title)).getText().toString());
        // With no offer, the title is empty and no missing-points button is offered.
        assertEquals(View.GONE, click.itemView.findViewById(R.id.missing_points_button).getVisibility());

        IxtarelSurvey high = new IxtarelSurvey();
        high.setScore(5);
        IxtarelSurvey low = new IxtarelSurvey();
        low.setScore(3);
        SurveysAdapter surveys = new SurveysAdapter(new ArrayList<>(Arrays.asList(high, low)), null);
        // The clicks RecyclerView only serves as a parent for inflating the row.
        SurveysAdapter.MyViewHolder survey = surveys.createViewHolder(clicks, 0);
        surveys.bindViewHolder(survey, 0);
        // After score 5 then score 3, star 3 stays filled and star 4 must be reset to empty.
        surveys.bindViewHolder(survey, 1);
        assertEquals(R.drawable.ic_star, shadowOf(survey.mSurveyStar3.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ixtarel_star_empty, shadowOf(survey.mSurveyStar4.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTypedBirthDateIsTheOneChecked() {
        click(earn(), com.selralor.gamonyapp.R.id.btn_surveys);
        Activity welcome = start(next());
        click(welcome, R.id.start_button);
        Activity profile = start(shadowOf(welcome).getNextStartedActivityForResult().intent);
        answer(profile, "player@example.com", -1);
        answer(profile, null, 1);
        answer(profile, "28001", -1);
        // A picked 1990 date followed by a typed 2015 date must fail, so the typed text is what
        // gets checked.
        pickBirthDate(profile, 1990);
        answer(profile, "May 14, 2015", -1);
        assertEquals(profile.getString(R.string.under_age_error), error(profile));
        answer(profile, "May 14, 1990", -1);
        // Title index 4 showing means the birth date question was passed.
        assertEquals(profile.getResources().getStringArray(R.array.surveys_profile_question_titles)[4],
                ((TextView) profile.findViewById(R.id.profile_question_title)).getText().toString());
    }

    @Test
    public void initFromAScreenDoesNotKeepThatScreen() {
        // The activity is created and destroyed in another method so no local here holds it
        // strongly.
        WeakReference<Activity> screen = initFrom(Robolectric.buildActivity(Activity.class));
        // Up to 20 collections are asked for; the loop stops as soon as the reference clears.
        for (int i = 0; i < 20 && screen.get() != null; i++) System.gc();
        assertNull(screen.get());
    }

    private static WeakReference<Activity> initFrom(ActivityController<Activity> controller) {
        IxtarelSdk.getInstance().init(controller.setup().get(), "gamony-ixtarel-key", "gamony-ixtarel-secret", "screen-user");
        // Taking the activity through pause, stop and destroy leaves the SDK's init as the only
        // possible holder.
        controller.pause().stop().destroy();
        return new WeakReference<>(controller.get());
    }

    /** Fills the claim form, answering the first `answered` questions with their qualifying answer. */
    private static void fillClaim(Activity claim, String email, int answered) {
        ((EditText) claim.findViewById(R.id.claim_user_name)).setText("Player One");
        ((EditText) claim.findViewById(R.id.claim_user_email)).setText(email);
        ((EditText) claim.findViewById(R.id.claim_description)).setText("Started the trial, got no coins.");
        // More than five answered would run past this array.
        int[] groups = {R.id.question_group_1, R.id.question_group_2, R.id.question_group_3, R.id.question_group_4, R.id.question_group_5};
        for (int i = 0; i < answered; i++) ((RadioGroup) claim.findViewById(groups[i])).getChildAt(0).performClick();
        // The picker's Intent is only recorded, so the result is delivered by hand below.
        click(claim, R.id.attachment_button);
        ShadowActivity.IntentForResult picker = shadowOf(claim).getNextStartedActivityForResult();
        Uri screenshot = Uri.parse("content://media/internal/images/media/7");
        // The resolver returns these PNG bytes when the claim screen opens the chosen Uri.
        shadowOf(claim.getContentResolver()).registerInputStream(screenshot, new ByteArrayInputStream(png()));
        shadowOf(claim).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(screenshot));
    }

    private static byte[] png() {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 4 by 4 RGB image encoded in memory gives a real PNG.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            return png.toByteArray();
        } catch (Exception e) {
            // Wrapping the checked exception lets callers use this inline.
            throw new AssertionError(e);
        }
    }

    /** Types the text, or picks the answer at that row, then presses next. */
    private static void answer(Activity profile, String text, int row) {
        // Null leaves the field as it was, keeping earlier text.
        if (text != null) ((EditText) profile.findViewById(R.id.profile_input)).setText(text);
        // The row index counts laid-out children, hence rows() first.
        if (row >= 0) rows(profile, R.id.profile_recycler_view).getChildAt(row).performClick();
        click(profile, R.id.next_button);
    }

    private static void pickBirthDate(Activity profile, int year) {
        click(profile, R.id.profile_age_button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May, matching the typed "May 14" dates.
        picker.updateDate(year, 4, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback before the next answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(Activity profile) {
        return ((TextView) profile.findViewById(R.id.profile_input_error)).getText().toString();
    }

    private Activity offerWall() {
        click(earn(), com.selralor.gamonyapp.R.id.btn_offer_wall);
        return start(next());
    }

    /**
     * The support button is read from the last row of the first tab.
     */
    private Activity support() {
        Activity wall = offerWall();
        RecyclerView offers = rows(wall, R.id.offers_recycler_view);
        offers.getChildAt(offers.getChildCount() - 1).findViewById(R.id.offers_support_button).performClick();
        return start(next());
    }

    private Activity earn() {
        Activity home = Robolectric.buildActivity(InitialActivity.class).setup().get();
        ShadowDialog.reset(); // the home screen's first-start dialog is not the SDK's
        return home;
    }

    /**
     * Idling first lets posted startActivity calls run; the shadow hands back each started Intent
     * once, or null when none is left.
     */
    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            // The Intent's component names the activity class to build, so its type is cast
            // unchecked.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The activity is built with the Intent, so it sees the extras its launcher set.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets the handlers' posted work finish before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list, laid out so that every row shows. */
    private static RecyclerView rows(Activity activity, int list) {
        RecyclerView recycler = activity.findViewById(list);
        // Exact 1080 by 5000 specs make the RecyclerView lay out its rows; without layout
        // getChildCount() is 0, and 5000 is tall enough for every row these lists hold.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        return recycler;
    }

    private static String texts(ViewGroup rows, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Items are joined with ", " between them, so an empty list gives "[]" and an empty
            // text leaves a blank item.
            texts.append(i == 0 ? "" : ", ").append(((TextView) rows.getChildAt(i).findViewById(id)).getText());
        }
        return "[" + texts + "]";
    }
}
