/*
 * Runs the surveys welcome screen. onCreate inflates the layout, hides the action bar, wires the
 * start and terms buttons, tints the welcome graphics with the SDK's configured colors and plays
 * the tip animations. If the user is already registered for surveys, the start button goes
 * straight to the offer wall. Otherwise it opens the profile activity for a result, and a
 * RESULT_OK from there closes this screen and opens the offer wall. Each resume reports this
 * screen's name to the SDK singleton.
 */
package com.ixtarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixtarel.sdk.utils.vectordrawables.VectorChildFinder;
import com.ixtarel.ixtarel_app.R;

public class SurveysWelcomeActivity extends AppCompatActivity {

    private TextView mStartButton;
    private TextView mTermsButton;

    private static final String IXTAREL_PRIVACY_URL = "https://wall.offers.example/privacy";


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context, such as
     * an application context, which cannot start an activity without it.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SurveysWelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so coming back from the profile screen
        // or the browser reports the screen again.
        IxtarelSdk.getInstance().logScreen(SurveysWelcomeActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surveys_welcome_activity);

        // getSupportActionBar() returns null when the theme has no action bar. The catch only logs
        // that failure, or any other, so onCreate goes on to build the screen.
        try {
            // hide the Actionbar
            getSupportActionBar().hide();
        } catch (Exception e) {
            IxtarelLog.e("getSupportActionBar().hide() - ERROR");
        }
        // These three steps must come after setContentView, because each one looks up views in the
        // inflated layout.
        assembleUI();
        applyCustomizedColors();
        playUIAnimations();

    }

    /**
     * Assemble the UI elements
     */
    private void assembleUI() {
        // The button references are kept only so that click listeners can be attached to them.
        mStartButton = findViewById(R.id.start_button);
        mTermsButton = findViewById(R.id.terms_and_conditions_button);

        mStartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navigateToProfileSurvey();
            }
        });
        mTermsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navigateToTermsAndConditions();
            }
        });
    }

    /**
     * Apply the customized colors to UI elements
     */
    private void applyCustomizedColors() {
        // One catch covers the whole method. A missing view, a null background or an unknown path
        // name stops the tinting at that step, leaves the later parts in their drawable defaults
        // and still lets the screen open.
        try {
            // set the colors
            DrawableCompat.setTint(findViewById(R.id.start_button).getBackground(), IxtarelSdk.getInstance().getmConfirmButtonColor());

            // The start button background is tinted above with the confirm button color, and the
            // three tip icon backgrounds take the primary color.
            DrawableCompat.setTint(findViewById(R.id.welcome_tip_1_icon).getBackground(), IxtarelSdk.getInstance().getmPrimaryColor());
            DrawableCompat.setTint(findViewById(R.id.welcome_tip_2_icon).getBackground(), IxtarelSdk.getInstance().getmPrimaryColor());
            DrawableCompat.setTint(findViewById(R.id.welcome_tip_3_icon).getBackground(), IxtarelSdk.getInstance().getmPrimaryColor());


            ImageView imageView = findViewById(R.id.welcome_logo);
            // The finder works on the hero drawable shown in the logo view and returns its parts
            // by path name. Every part below takes the same primary color. Alpha sets the shade,
            // from 0.05f for a faint background up to 0.8f for the stronger parts.
            VectorChildFinder vector = new VectorChildFinder(SurveysWelcomeActivity.this, R.drawable.ic_hero_img, imageView);

            vector.findPathByName("background").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("background").setFillAlpha(0.05f);

            vector.findPathByName("clouds").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("clouds").setFillAlpha(0.3f);

            vector.findPathByName("card").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("card").setFillAlpha(0.5f);

            // The text parts are drawn as strokes, so they get a stroke color rather than a fill
            // color.
            vector.findPathByName("text_1").setStrokeColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("text_2").setStrokeColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("text_3").setStrokeColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("text_4").setStrokeColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_30_1").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_30_1").setFillAlpha(0.4f);

            vector.findPathByName("primary_30_2").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_30_2").setFillAlpha(0.4f);

            // 100
            vector.findPathByName("primary_100_1").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_100_2").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_100_3").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_100_4").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_100_5").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_100_6").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_100_7").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_100_8").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_100_9").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());

            // These paths first take the plain primary color, and the block below then lowers each
            // one to 0.8f alpha.
            vector.findPathByName("primary_80_1").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_80_2").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_80_3").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_80_3").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());

            vector.findPathByName("primary_80_1").setFillAlpha(0.8f);
            vector.findPathByName("primary_80_2").setFillAlpha(0.8f);
            vector.findPathByName("primary_80_3").setFillAlpha(0.8f);
            vector.findPathByName("primary_80_3").setFillAlpha(0.8f);

            vector.findPathByName("primary_70_1").setFillColor(IxtarelSdk.getInstance().getmPrimaryColor());
            vector.findPathByName("primary_70_1").setFillAlpha(0.7f);

            // Without this invalidate, the path changes could stay invisible until something else
            // made the view redraw.
            imageView.invalidate();


        } catch (Exception ex) {
            IxtarelLog.e("applyCustomizedColors");
        }

    }

    /**
     * Start custom tip icon animation
     */
    private void playUIAnimations() {

        // load animation
        Animation itemFallAnimation = AnimationUtils.loadAnimation(this, R.anim.item_fall_up_animation);

        // All three tips share one Animation instance, so they play with the same timing.
        findViewById(R.id.welcome_tip_1).startAnimation(itemFallAnimation);

        findViewById(R.id.welcome_tip_2).startAnimation(itemFallAnimation);

        findViewById(R.id.welcome_tip_3).startAnimation(itemFallAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result comes from the profile activity started at the navigateToProfileSurvey step.
        // Any result other than RESULT_OK, such as RESULT_CANCELED from pressing back, leaves this
        // welcome screen showing.
        if (resultCode == RESULT_OK) {
            // finish only schedules the close, so the offer wall can still be started from this
            // activity right after it. This also keeps the welcome screen off the back stack.
            finish();
            SurveysOfferWallActivity.startActivity(this);
        }
    }

    /**
     * Navigates the user to the offer wall if already registered for surveys,
     * otherwise to SurveysProfileActivity
     */
    private void navigateToProfileSurvey() {
        // The registration state is read from the SDK singleton at click time, not cached when the
        // screen opens.
        if (IxtarelSdk.getInstance().isIxtarelUserRegisteredForSurveys()) {
            finish();
            SurveysOfferWallActivity.startActivity(this);
        } else {
            SurveysProfileActivity.startActivityForResult(this);
        }
    }

    /**
     * Open the privacy url
     */
    private void navigateToTermsAndConditions() {

        // ACTION_VIEW hands the privacy address to whichever installed app handles the link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(IXTAREL_PRIVACY_URL)));
    }
}
