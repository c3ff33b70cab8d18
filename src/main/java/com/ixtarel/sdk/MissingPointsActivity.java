/*
 * Shows a claim form tied to one IxtarelClick passed in the launch intent, checks it when send is
 * pressed, and hands it to IxtarelSdk.sendClaim. onCreate reads the click, then assembleUI binds
 * the views and listeners and applyCustomizedColors tints them. That order is required because the
 * colouring reads the fields that assembleUI fills. The attach button opens an image picker, and
 * onActivityResult turns the picked image into the encodedImage string. isFormOk reads that string
 * together with the text fields and the five radio groups, and sendClaim packs them into a
 * ClaimForm while a progress overlay covers the screen.
 */
package com.ixtarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;
import com.ixtarel.sdk.entities.ClaimForm;
import com.ixtarel.sdk.entities.ClaimResponse;
import com.ixtarel.sdk.entities.IxtarelClick;
import com.ixtarel.sdk.network.ApiCallback;
import com.ixtarel.sdk.utils.AndroidUtils;
import com.ixtarel.ixtarel_app.R;

import java.io.InputStream;

public class MissingPointsActivity extends Activity  {

    /**
     * Intent extra key under which startActivity stores the serializable click that onCreate reads
     * back.
     */
    private static final String ARG_IXTAREL_CLICK = "ARG_IXTAREL_CLICK";
    /**
     * Sent as the subject of every claim that sendClaim builds.
     */
    private static final String CLAIM_TYPE = "no-obtuve-puntos";
    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int ACTION_PICK_IMAGE = 100;
    private EditText mClaimUserName;
    private EditText mClaimUserEmail;
    private RadioGroup question1;
    private RadioGroup question2;
    private RadioGroup question3;
    private RadioGroup question4;
    private RadioGroup question5;
    /**
     * Indexed in step with questionErrors: isFormOk shows questionErrors[i] for questions[i], so
     * both arrays must list the groups in the same order.
     */
    private RadioGroup[] questions;
    private View questionError1;
    private View questionError2;
    private View questionError3;
    private View questionError4;
    private View questionError5;
    private View[] questionErrors;
    private View userNameError;
    private View emailError;
    private View descriptionError;
    private View imageError;
    private IxtarelClick ixtarelClick;
    private EditText mClaimDescription;
    /**
     * Null until a picked image has been decoded and encoded; isFormOk treats null or empty as no
     * attachment.
     */
    private String encodedImage;
    private TextView attachmentButton;
    private TextView sendButton;
    /**
     * Full-screen overlay that showProgressDialog and hideProgressDialog toggle around the claim
     * request.
     */
    private View mProgressView;
    private ProgressBar mProgressBar;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MissingPointsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stores the click in the intent so that onCreate can find it; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the activity.
     */
    public static void startActivity(IxtarelClick ixtarelClick, Context context) {
        Intent intent = new Intent(context, MissingPointsActivity.class);
        intent.putExtra(ARG_IXTAREL_CLICK, ixtarelClick);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_points_activity);

        // Without a IxtarelClick extra there is nothing to claim against, so the activity closes
        // before any view lookup.
        if(getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().getSerializable(ARG_IXTAREL_CLICK)==null){
            finish();
        }else {
            // The cast relies on the extra having been stored as an IxtarelClick, as the second
            // startActivity overload does.
            this.ixtarelClick = (IxtarelClick) getIntent().getExtras().getSerializable(ARG_IXTAREL_CLICK);

            assembleUI();

            applyCustomizedColors();
        }
    }

    private void assembleUI() {
        mProgressView = findViewById(R.id.progress_screen);
        mProgressBar = findViewById(R.id.progress_bar);
        this.mClaimUserName = findViewById(R.id.claim_user_name);
        this.mClaimUserEmail = findViewById(R.id.claim_user_email);
        this.mClaimDescription = findViewById(R.id.claim_description);
        this.question1 = findViewById(R.id.question_group_1);
        this.question2 = findViewById(R.id.question_group_2);
        this.question3 = findViewById(R.id.question_group_3);
        this.question4 = findViewById(R.id.question_group_4);
        this.question5 = findViewById(R.id.question_group_5);
        this.questions = new RadioGroup[]{question1, question2, question3, question4, question5};
        this.questionError1 = findViewById(R.id.question_group_1_error);
        this.questionError2 = findViewById(R.id.question_group_2_error);
        this.questionError3 = findViewById(R.id.question_group_3_error);
        this.questionError4 = findViewById(R.id.question_group_4_error);
        this.questionError5 = findViewById(R.id.question_group_5_error);
        this.questionErrors = new View[]{questionError1, questionError2, questionError3, questionError4, questionError5};
        this.userNameError = findViewById(R.id.claim_user_name_error);
        this.emailError = findViewById(R.id.email_error);
        this.descriptionError = findViewById(R.id.claim_description_error);
        this.imageError = findViewById(R.id.attachment_image_error);
        this.attachmentButton = findViewById(R.id.attachment_button);
        this.sendButton = findViewById(R.id.send_button);
        findViewById(R.id.attachment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from MediaStore's internal image store through a chooser; the outcome
                // returns to onActivityResult tagged with ACTION_PICK_IMAGE.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                galleryIntent.putExtra("return-data", true);
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), ACTION_PICK_IMAGE);
            }
        });
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully valid form is sent. Otherwise isFormOk has already marked the bad
                // fields, and this snackbar, anchored on the first question group, adds a general
                // notice.
                if (isFormOk()) {
                    sendClaim();
                } else {
                    Snackbar.make(question1, R.string.claim_form_incomplete_error, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void applyCustomizedColors() {
        this.updateRadioGroupStyle(question1);
        this.updateRadioGroupStyle(question2);
        this.updateRadioGroupStyle(question3);
        this.updateRadioGroupStyle(question4);
        this.updateRadioGroupStyle(question5);
        // Both buttons and the spinner take their colours from values held by the IxtarelSdk
        // singleton.
        attachmentButton.setBackgroundColor(IxtarelSdk.getInstance().getmConfirmButtonColor());
        sendButton.setBackgroundColor(IxtarelSdk.getInstance().getmConfirmButtonColor());
        DrawableCompat.setTint(mProgressBar.getIndeterminateDrawable(), IxtarelSdk.getInstance().getmPrimaryColor());
    }

    private void updateRadioGroupStyle(RadioGroup radioGroup) {
        // Each child 0 and 1 of a question group must be a RadioButton; the casts below assume it.
        // Button tint needs API 21; older versions get only the highlight colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((RadioButton) radioGroup.getChildAt(0)).setButtonTintList(ColorStateList.valueOf(IxtarelSdk.getInstance().getmPrimaryColor()));
            ((RadioButton) radioGroup.getChildAt(1)).setButtonTintList(ColorStateList.valueOf(IxtarelSdk.getInstance().getmPrimaryColor()));
        }
        ((RadioButton) radioGroup.getChildAt(0)).setHighlightColor(IxtarelSdk.getInstance().getmPrimaryColor());
        ((RadioButton) radioGroup.getChildAt(1)).setHighlightColor(IxtarelSdk.getInstance().getmPrimaryColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns a code other than RESULT_OK and leaves the previous preview and
        // encodedImage as they were.
        if (requestCode == ACTION_PICK_IMAGE && resultCode == RESULT_OK) {
            try {
                // Any exception in this block lands in the catch below; a null data intent, for
                // instance, throws here.
                final Uri imageUri = data.getData();
                final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                // The preview is set before encoding, so if encoding throws, the catch clears the
                // preview again.
                ImageView image = findViewById(R.id.attachment_image);
                image.setImageBitmap(selectedImage);

                // encodedImage is the only proof of an attachment that isFormOk checks; a file
                // that gives no image clears it, with the preview, and shows the image error.
                this.encodedImage = AndroidUtils.encodeImage(selectedImage);
                IxtarelLog.d(this.encodedImage);
                this.imageError.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                IxtarelLog.e("onActivityResult");
                ((ImageView) findViewById(R.id.attachment_image)).setImageBitmap(null);
                this.encodedImage = null;
                this.imageError.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void showProgressDialog() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    private void hideProgressDialog() {
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Runs every check without stopping at the first failure, so all problems are flagged in one
     * press. Returns true only when the text fields and image pass and every question has its
     * first option chosen.
     */
    private boolean isFormOk() {
        // Error markers are reset first, so a field corrected since the last press stops showing
        // its error.
        this.userNameError.setVisibility(View.INVISIBLE);
        this.emailError.setVisibility(View.INVISIBLE);
        this.descriptionError.setVisibility(View.INVISIBLE);
        this.imageError.setVisibility(View.INVISIBLE);

        boolean isOk = true;
        if(TextUtils.isEmpty(this.mClaimUserName.getText().toString())) {
            this.userNameError.setVisibility(View.VISIBLE);
            isOk = false;
        }

        if(!AndroidUtils.isValidEmail(this.mClaimUserEmail.getText().toString())) {
            this.emailError.setVisibility(View.VISIBLE);
            isOk = false;
        }

        if(TextUtils.isEmpty(this.mClaimDescription.getText().toString())) {
            this.descriptionError.setVisibility(View.VISIBLE);
            isOk = false;
        }

        if(TextUtils.isEmpty(this.encodedImage)) {
            this.imageError.setVisibility(View.VISIBLE);
            isOk = false;
        }

        // isGood records whether any question has its second option (child 1) chosen. That choice
        // fails the form just like a missing answer, and it also raises a dialog.
        boolean isGood = true;
        for(int i = 0; i< this.questions.length; i++) {
            this.questionErrors[i].setVisibility(View.INVISIBLE);
            if(!isQuestionAnswered(i)) {
                this.questionErrors[i].setVisibility(View.VISIBLE);
                isOk = false;
            }
            // Example: all five questions are answered, with question 3 on child 1. No question
            // error is shown, yet isOk and isGood both become false and the dialog below appears.
            if(((RadioButton) this.questions[i].getChildAt(1)).isChecked()){
                isGood = false;
                isOk = false;
            }
        }
        // The dialog is built after the loop, so several such answers still produce a single
        // dialog per press.
        if(!isGood){
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage(R.string.missing_points_claim_answers_error)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
        return isOk;
    }

    private boolean isQuestionAnswered(int i) {
        // Only the first two children are read; a question counts as answered when either of them
        // is checked.
        return ((RadioButton) this.questions[i].getChildAt(0)).isChecked() || ((RadioButton) this.questions[i].getChildAt(1)).isChecked();
    }

    /**
     * Copies the field values into a ClaimForm with the single encoded image as its only
     * attachment, then sends it and waits for the result in onResponse.
     */
    private void sendClaim(){
        ClaimForm claimForm = new ClaimForm();
        claimForm.setName(mClaimUserName.getText().toString());
        claimForm.setSubject(CLAIM_TYPE);
        // The click uuid and sub id tie the claim to the click that was passed in when the
        // activity was launched.
        claimForm.setClick_uuid(ixtarelClick.getUuid());
        claimForm.setSub_id(ixtarelClick.getSub_id());
        claimForm.setEmail(mClaimUserEmail.getText().toString());
        claimForm.setDescription(mClaimDescription.getText().toString());
        claimForm.setAttachments(new String[]{encodedImage});
        // Shown before the request starts and hidden first thing in onResponse, whatever the
        // outcome.
        showProgressDialog();
        IxtarelSdk.getInstance().sendClaim(claimForm, new ApiCallback<ClaimResponse>() {
            @Override
            public void onResponse(ClaimResponse response) {
                hideProgressDialog();
                // A response counts as accepted only when it is non-null and has a positive id; a
                // null response or an id of zero or below shows the error dialog.
                if(response != null && response.getId() > 0) {
                    // The dialog is not cancelable, so the user must press OK, which closes the
                    // activity.
                    new androidx.appcompat.app.AlertDialog.Builder(MissingPointsActivity.this)
                            .setMessage(R.string.missing_points_claim_sent)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                } else {
                    // On failure the dialog only dismisses, which leaves the form filled in so
                    // that send can be pressed again.
                    new androidx.appcompat.app.AlertDialog.Builder(MissingPointsActivity.this)
                            .setMessage(R.string.missing_points_claim_send_error)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }
}
