/*
 * Walks the user through the profile questions one screen at a time, stores each answer that
 * passes validation in an array indexed by question ordinal, and submits the whole array to the
 * SDK after the last question. loadProfileQuestion builds the screen for one question type: its
 * title, a text field, a date button or a two-column answer grid, and a move of the progress
 * marker. The Next button runs isCurrentQuestionFormValid before advancing, and Back moves one
 * ordinal down without validating. The methods share currentQuestionType, mAnswers, mBirthDate and
 * the current answer adapter, so validation always reads the input and adapter built by the latest
 * loadProfileQuestion. A response of "OK" returns RESULT_OK and closes the screen; any other
 * response shows an error dialog and leaves the last question open.
 */
package com.ixtarel.sdk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtarel.sdk.features.surveysOfferWall.SurveyAnswerItem;
import com.ixtarel.sdk.features.surveysOfferWall.SurveysQuestionAnswersAdapter;
import com.ixtarel.sdk.features.surveysOfferWall.SurveysUtils;
import com.ixtarel.sdk.features.surveysOfferWall.SurveysUtils.QuestionType;
import com.ixtarel.sdk.network.ApiCallback;
import com.ixtarel.sdk.utils.AndroidUtils;
import com.ixtarel.ixtarel_app.R;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.ixtarel.sdk.features.surveysOfferWall.SurveysUtils.QuestionType.MAIL;
import static com.ixtarel.sdk.features.surveysOfferWall.SurveysUtils.QuestionType.MARITAL_STATUS;

public class SurveysProfileActivity extends AppCompatActivity {
    ////////////////////////////////////////////////////////////////////////////
    //                        VIEWS
    ////////////////////////////////////////////////////////////////////////////
    private TextView mProfileQuestionTitle;

    private EditText mProfileTextInput;

    /**
     * Button that opens the birth date picker; it is visible only on BIRTH_DATE.
     */
    private View mProfileAgeButton;

    private RecyclerView mProfileRecyclerView;

    private TextView mProfileTextInputError;

    private TextView mNextButton;

    private TextView mBackButton;

    /**
     * Marker that translateMarker slides horizontally to show how far the user has got.
     */
    private View mProgressStepMarker;

    private ImageView mProgressIndicatorIcon;

    private TextView mProgressIndicatorText;

    private ImageView mProgressFlag;

    /**
     * Bar that translateMarker scales horizontally to the same fraction as the marker.
     */
    private View mProgressLine;

    ////////////////////////////////////////////////////////////////////////////
    //                       Navigation
    ////////////////////////////////////////////////////////////////////////////
    private QuestionType currentQuestionType;

    // ProgressDialog
    private ProgressDialog mProgressDialog;

    ////////////////////////////////////////////////////////////////////////////
    //                       Animation
    ////////////////////////////////////////////////////////////////////////////
    private View mProgressView;

    private ProgressBar mProgressBar;

    ////////////////////////////////////////////////////////////////////////////
    //                       Recycler View
    ////////////////////////////////////////////////////////////////////////////
    private SurveyAnswerItem[] sexAnswers;

    private SurveyAnswerItem[] educationAnswers;

    private SurveyAnswerItem[] occupationAnswers;

    private SurveyAnswerItem[] childrenAnswers;

    private SurveyAnswerItem[] maritalAnswers;

    /**
     * Replaced by showQuestionAnswers on every choice question; validation reads the selected item
     * from it, so it always belongs to the question on screen.
     */
    private SurveysQuestionAnswersAdapter questionAnswersAdapter;

    /**
     * Set by the picker or by parsing the text field, and kept across visits so BIRTH_DATE can
     * show the date again.
     */
    private Date mBirthDate;

    ////////////////////////////////////////////////////////////////////////////
    //                       Profile questions
    ////////////////////////////////////////////////////////////////////////////
    private String[] mAnswers = new String[8];

    ////////////////////////////////////////////////////////////////////////////
    //                       Start
    ////////////////////////////////////////////////////////////////////////////
    public static void startActivity(Context context) {
        // Callable from any Context; FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
        // context is not an Activity, such as an application context.
        Intent intent = new Intent(context, SurveysProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * For callers that want the outcome: request code 100 returns RESULT_OK after a successful
     * submit, or the default canceled result when the user backs out of the first question.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of this screen in the
     * task.
     */
    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, SurveysProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 100);
    }

    ////////////////////////////////////////////////////////////////////////////
    //                       INIT
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so coming back from the background logs the
        // screen again.
        IxtarelSdk.getInstance().logScreen(SurveysProfileActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.surveys_profile_activity);

        // ocultar la action bar
        try {
            // getSupportActionBar returns null when the theme has no action bar; the catch turns
            // the resulting exception into a log line instead of a crash.
            this.getSupportActionBar().hide();
        } catch (Exception e) {
            IxtarelLog.e("getSupportActionBar().hide() - ERROR");
        }

        // Order matters: the answer arrays must exist before any choice question is shown, and
        // assembleUI must bind the views before applyCustomizedColors tints them and the first
        // question (MAIL) is loaded into them.
        assembleProfileAnswers();

        assembleUI();

        applyCustomizedColors();

        // cargar primera pregunta
        loadProfileQuestion(MAIL);
    }

    private void assembleProfileAnswers() {
        // Each array is read from resources once per activity instance and reused on every visit
        // to its question.
        sexAnswers = SurveysUtils.getSexAnswers(getResources());
        educationAnswers = SurveysUtils.getEducationAnswers(getResources());
        occupationAnswers = SurveysUtils.getOccupationAnswers(getResources());
        childrenAnswers = SurveysUtils.getChildrenAnswers(getResources());
        maritalAnswers = SurveysUtils.getMaritalAnswers(getResources());
    }

    private void assembleUI() {
        mProfileQuestionTitle = findViewById(R.id.profile_question_title);
        mProfileTextInput = findViewById(R.id.profile_input);
        mProfileAgeButton = findViewById(R.id.profile_age_button);
        mProfileRecyclerView = findViewById(R.id.profile_recycler_view);

        mProfileTextInputError = findViewById(R.id.profile_input_error);

        mNextButton = findViewById(R.id.next_button);
        mBackButton = findViewById(R.id.back_button);

        mProgressStepMarker = findViewById(R.id.progress_step_marker);
        mProgressIndicatorIcon = findViewById(R.id.progress_indicator);
        mProgressIndicatorText = findViewById(R.id.progress_indicator_text);
        mProgressFlag = findViewById(R.id.progress_flag);
        mProgressLine = findViewById(R.id.progress_line);

        mProgressView = findViewById(R.id.progress_screen);
        mProgressBar = findViewById(R.id.progress_bar);

        // Runs the scale_to_0 animation on the progress line before the first question appears;
        // translateMarker later replaces it with its own ScaleAnimation.
        mProgressLine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_to_0));

        // botones
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation also writes the answer into mAnswers, so moving forward never leaves
                // the current answer unsaved.
                if (isCurrentQuestionFormValid()) {
                    showNextProfileQuestion();
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not validate, so unconfirmed input on the current question is dropped,
                // while answers stored earlier in mAnswers stay.
                showPreviousProfileQuestion();
            }
        });

        mProfileAgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthDatePicker();
            }
        });
    }

    private void applyCustomizedColors() {
        // Every tint uses the SDK primary color. Any exception, such as a null drawable or an
        // input background that is not a GradientDrawable, skips the rest of the block, so later
        // views keep their default colors.
        try {
            DrawableCompat.setTint(findViewById(R.id.profile_toolbar).getBackground(), IxtarelSdk.getInstance().getmPrimaryColor());
            DrawableCompat.setTint(mProgressIndicatorIcon.getDrawable(), IxtarelSdk.getInstance().getmPrimaryColor());
            ((GradientDrawable) mProfileTextInput.getBackground()).setStroke(1, IxtarelSdk.getInstance().getmPrimaryColor());
            DrawableCompat.setTint(mProgressLine.getBackground(), IxtarelSdk.getInstance().getmPrimaryColor());
            DrawableCompat.setTint(mProgressBar.getIndeterminateDrawable(), IxtarelSdk.getInstance().getmPrimaryColor());
        } catch (Exception e) {
            IxtarelLog.e("applyCustomizedColors");
        }

    }

    private void loadProfileQuestion(QuestionType questionType) {
        // The keyboard is hidden before the views swap, so it does not stay open over a choice
        // grid.
        AndroidUtils.hideKeyboardFrom(this, mProfileTextInput);
        // Computed before currentQuestionType is overwritten. It is false on the first load, when
        // currentQuestionType is still null.
        boolean isMovingBackward = currentQuestionType != null && questionType.ordinal() < currentQuestionType.ordinal();

        // The title, countdown and empty-answer error arrays are all indexed by question ordinal,
        // so each array needs its entries in enum order (the countdown array only for ordinals
        // below MARITAL_STATUS).
        currentQuestionType = questionType;

        // titulo de la pregunta
        mProfileQuestionTitle.setText(getResources().getStringArray(R.array.surveys_profile_question_titles)[questionType.ordinal()]);

        // ocultar todos los componentes de la pregunta
        mProfileTextInput.setText("");
        // Every input is reset and hidden first, so each case below turns on only what its
        // question needs; the text field stays empty unless a stored answer refills it.
        mProfileTextInput.setInputType(InputType.TYPE_CLASS_TEXT);
        mProfileTextInput.setVisibility(View.GONE);
        mProfileTextInputError.setVisibility(View.INVISIBLE);

        mProfileAgeButton.setVisibility(View.GONE);

        mProfileRecyclerView.setVisibility(View.GONE);

        // inicializar nombre de boton
        mNextButton.setText(R.string.next);

        // contador de preguntas
        if (questionType.ordinal() < MARITAL_STATUS.ordinal())
            mProgressIndicatorText.setText(getResources().getStringArray(R.array.surveys_profile_question_countdown)[questionType.ordinal()]);

        // animacion de progress bar
        mProgressIndicatorIcon.setVisibility(View.VISIBLE);
        // Made visible again here because MARITAL_STATUS hides them; going back from the last
        // question depends on this reset.
        mProgressIndicatorText.setVisibility(View.VISIBLE);
        // The flag returns to the neutral progress color for the same reason; only MARITAL_STATUS
        // paints it with the primary color.
        DrawableCompat.setTint(mProgressFlag.getDrawable(), getResources().getColor(R.color.survey_progress_bar_color));

        // Marker fractions are MAIL 0, SEX 0.2, POSTAL_CODE 0.3, BIRTH_DATE 0.4, EDUCATION 0.6,
        // OCCUPATION 0.7, CHILDREN 0.8 and MARITAL_STATUS 1.0. Forward moves start at the previous
        // question's fraction and backward moves at the next one's. For example, Back on
        // POSTAL_CODE loads SEX with isMovingBackward true and animates 0.3 to 0.2, so reordering
        // questions means changing these pairs.
        switch (questionType) {
            case MAIL:
                // check if answer exists
                if (!TextUtils.isEmpty(mAnswers[currentQuestionType.ordinal()]))
                    mProfileTextInput.setText(mAnswers[currentQuestionType.ordinal()]);

                // mostrar campos
                mProfileTextInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                // The email input type is set after the plain-text reset above, so only this
                // question gets an email keyboard.
                mProfileTextInput.setVisibility(View.VISIBLE);

                // mover animacion de progreso
                if (isMovingBackward)
                    translateMarker(0.2f, 0.0f);
                // Apart from the backward move from SEX, MAIL is shown on the first load, where
                // the marker is not moved.
                break;
            case SEX:
                // showQuestionAnswers replaces questionAnswersAdapter, which validation later
                // reads the choice from.
                showQuestionAnswers(sexAnswers);

                // mover animacion de progreso
                if (isMovingBackward)
                    translateMarker(0.3f, 0.2f);
                else
                    translateMarker(0.0f, 0.2f);
                break;
            case POSTAL_CODE:
                // check if answer exists
                if (!TextUtils.isEmpty(mAnswers[currentQuestionType.ordinal()]))
                    mProfileTextInput.setText(mAnswers[currentQuestionType.ordinal()]);

                // mostrar campos
                mProfileTextInput.setVisibility(View.VISIBLE);

                // mover animacion de progreso
                if (isMovingBackward)
                    translateMarker(0.4f, 0.3f);
                else
                    translateMarker(0.2f, 0.3f);
                break;
            case BIRTH_DATE:
                // check if answer exists
                if (mBirthDate != null)
                    mProfileTextInput.setText(DateFormat.getDateInstance().format(mBirthDate));

                // mostrar campos
                mProfileTextInput.setVisibility(View.VISIBLE);
                // Both the editable field and the picker button are shown, so either one can
                // supply the date.
                mProfileAgeButton.setVisibility(View.VISIBLE);

                // mover animacion de progreso
                if (isMovingBackward)
                    translateMarker(0.6f, 0.4f);
                else
                    translateMarker(0.3f, 0.4f);
                break;
            case EDUCATION:
                showQuestionAnswers(educationAnswers);

                // mover animacion de progreso
                if (isMovingBackward)
                    translateMarker(0.7f, 0.6f);
                else
                    translateMarker(0.4f, 0.6f);
                break;
            case OCCUPATION:
                showQuestionAnswers(occupationAnswers);

                // mover animacion de progreso
                if (isMovingBackward)
                    translateMarker(0.8f, 0.7f);
                else
                    translateMarker(0.6f, 0.7f);
                break;
            case CHILDREN:
                showQuestionAnswers(childrenAnswers);

                // mover animacion de progreso
                if (isMovingBackward)
                    translateMarker(1.0f, 0.8f);
                else
                    translateMarker(0.7f, 0.8f);
                break;
            case MARITAL_STATUS:
                // The countdown icon and text are hidden on the last question, and the flag takes
                // the primary color to mark the end.
                mProgressIndicatorIcon.setVisibility(View.GONE);
                mProgressIndicatorText.setVisibility(View.GONE);
                DrawableCompat.setTint(mProgressFlag.getDrawable(), IxtarelSdk.getInstance().getmPrimaryColor());

                // cambiar boton siguiente
                mNextButton.setText(R.string.finish);

                showQuestionAnswers(maritalAnswers);

                // mover animacion de progreso
                translateMarker(0.8f, 1.0f);
                break;
        }
    }

    private void translateMarker(float initialPos, float finalPos) {
        // animacion de progreso
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Fractions are of the full screen width. With widthPixels 1080 and 50dp equal to 150px,
        // finalPos 0.4 gives 432 - 150 = 282px and initialPos 0.3 gives 324 - 150 = 174px.
        float translationOffset = metrics.widthPixels;
        float finalXPos = translationOffset * finalPos;
        float initialXPos = translationOffset * initialPos;

        finalXPos -= AndroidUtils.convertDpToPixel(50, SurveysProfileActivity.this);
        initialXPos -= AndroidUtils.convertDpToPixel(50, SurveysProfileActivity.this);

        // position 0 is kept at 0, without offset
        if (initialPos == 0.0f)
            initialXPos = 0;
        if (finalPos == 0.0f)
            finalXPos = 0;

        // animate marker
        TranslateAnimation translateAnimation = new TranslateAnimation(initialXPos, finalXPos, 1.0f, 1.0f);
        translateAnimation.setDuration(1000);
        // Fill-after keeps the marker at finalXPos after the one-second animation. The next call
        // starts at its own initialXPos, which has to equal this end point for the move to look
        // continuous.
        translateAnimation.setFillAfter(true);
        mProgressStepMarker.startAnimation(translateAnimation);

        // animate marker line
        ScaleAnimation scaleAnimation = new ScaleAnimation(initialPos, finalPos, 1.0f, 1.0f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        mProgressLine.startAnimation(scaleAnimation);
    }

    /**
     * A new adapter and a two-column grid are set up on every visit, so the grid always shows the
     * items passed in here.
     */
    private void showQuestionAnswers(SurveyAnswerItem[] surveyAnswersItems) {
        // preparar adapter
        questionAnswersAdapter = new SurveysQuestionAnswersAdapter(this, surveyAnswersItems);
        mProfileRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mProfileRecyclerView.setAdapter(questionAnswersAdapter);

        // mostrar recycler view
        mProfileRecyclerView.setVisibility(View.VISIBLE);

        // The adapter must already be attached, because runLayoutAnimation notifies it through the
        // RecyclerView.
        runLayoutAnimation(mProfileRecyclerView);
    }

    /**
     * Returns false and shows an error under the input at the first failed check; on success it
     * stores the answer at the question's ordinal in mAnswers. Nothing is written on failure, so
     * an earlier valid answer survives.
     */
    private boolean isCurrentQuestionFormValid() {
        // Reset error
        mProfileTextInputError.setVisibility(View.INVISIBLE);

        // currentQuestionType is never null here, because onCreate loads MAIL before any button
        // can be clicked.
        switch (currentQuestionType) {
            case MAIL:
                // validar mail
                if (TextUtils.isEmpty(mProfileTextInput.getText().toString())) {
                    mProfileTextInputError.setText(getResources().getStringArray(R.array.surveys_profile_question_empty_error)[currentQuestionType.ordinal()]);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                // Runs only after the empty check above, so an empty field gets the empty-answer
                // message rather than the invalid-email one.
                if (!AndroidUtils.isValidEmail(mProfileTextInput.getText().toString())) {
                    mProfileTextInputError.setText(R.string.invalid_email_error);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                mAnswers[currentQuestionType.ordinal()] = mProfileTextInput.getText().toString();
                break;
            case SEX:
                // This adapter was built for the current question by showQuestionAnswers, so the
                // selection belongs to it.
                SurveyAnswerItem selectedItem = questionAnswersAdapter.getSelectedItem();

                // detectar si hay algun item seleccionado
                if (selectedItem == null) {
                    mProfileTextInputError.setText(getResources().getStringArray(R.array.surveys_profile_question_empty_error)[currentQuestionType.ordinal()]);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                // The item's value string is stored, not its position in the grid.
                mAnswers[currentQuestionType.ordinal()] = selectedItem.getValue();
                break;
            case POSTAL_CODE:
                // validar codigo postal
                if (TextUtils.isEmpty(mProfileTextInput.getText().toString())) {
                    mProfileTextInputError.setText(getResources().getStringArray(R.array.surveys_profile_question_empty_error)[currentQuestionType.ordinal()]);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                // validar longitud correcta
                if (mProfileTextInput.getText().toString().length() < 3 || mProfileTextInput.getText().toString().length() > 12) {
                    // Accepted lengths are 3 to 12 characters inclusive: "123" passes, while "12"
                    // and any 13-character code fail.
                    mProfileTextInputError.setText(R.string.postal_code_length_error);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                // validar regex si existe
                if (!TextUtils.isEmpty(IxtarelSdk.getInstance().getPostalCodeRegex()) && !mProfileTextInput.getText().toString().matches(IxtarelSdk.getInstance().getPostalCodeRegex())) {
                    // The SDK regex is applied only when it is set, and String.matches requires it
                    // to match the whole text; a pattern \d{5} accepts 28001 but not 28001-X.
                    mProfileTextInputError.setText(R.string.postal_code_unknown_error);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                mAnswers[currentQuestionType.ordinal()] = mProfileTextInput.getText().toString();
                break;
            case BIRTH_DATE:
                // The field can be typed into as well as filled by the picker, so the date is read
                // from its text; text that is no date counts as no answer.
                mBirthDate = DateFormat.getDateInstance().parse(mProfileTextInput.getText().toString(), new ParsePosition(0));
                // validar fecha nacimiento
                if (mBirthDate == null) {
                    // A null parse result covers both an empty field and text that is not a date
                    // in the default-locale format, and both get the empty-answer message.
                    mProfileTextInputError.setText(getResources().getStringArray(R.array.surveys_profile_question_empty_error)[currentQuestionType.ordinal()]);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                // validar edad minima
                if (!AndroidUtils.is18yearsOldUp(mBirthDate)) {
                    // The age check runs only on a successfully parsed date.
                    mProfileTextInputError.setText(R.string.under_age_error);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                // The stored form is the calendar date followed by a fixed time and Z suffix: 14
                // May 1990 becomes 1990-05-14T23:00:00.000Z, whatever time of day mBirthDate
                // holds.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                mAnswers[currentQuestionType.ordinal()] = simpleDateFormat.format(mBirthDate) + "T23:00:00.000Z";
                break;
            case EDUCATION:
                // Reuses the selectedItem variable declared in the SEX case; a declaration inside
                // a switch is in scope for the rest of the switch block.
                selectedItem = questionAnswersAdapter.getSelectedItem();

                // detectar si hay algun item seleccionado
                if (selectedItem == null) {
                    mProfileTextInputError.setText(getResources().getStringArray(R.array.surveys_profile_question_empty_error)[currentQuestionType.ordinal()]);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                mAnswers[currentQuestionType.ordinal()] = selectedItem.getValue();
                break;
            case OCCUPATION:
                selectedItem = questionAnswersAdapter.getSelectedItem();

                // detectar si hay algun item seleccionado
                if (selectedItem == null) {
                    mProfileTextInputError.setText(getResources().getStringArray(R.array.surveys_profile_question_empty_error)[currentQuestionType.ordinal()]);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                mAnswers[currentQuestionType.ordinal()] = selectedItem.getValue();
                break;
            case CHILDREN:
                selectedItem = questionAnswersAdapter.getSelectedItem();

                // detectar si hay algun item seleccionado
                if (selectedItem == null) {
                    mProfileTextInputError.setText(getResources().getStringArray(R.array.surveys_profile_question_empty_error)[currentQuestionType.ordinal()]);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                mAnswers[currentQuestionType.ordinal()] = selectedItem.getValue();
                break;
            case MARITAL_STATUS:
                selectedItem = questionAnswersAdapter.getSelectedItem();

                // detectar si hay algun item seleccionado
                if (selectedItem == null) {
                    mProfileTextInputError.setText(getResources().getStringArray(R.array.surveys_profile_question_empty_error)[currentQuestionType.ordinal()]);
                    mProfileTextInputError.setVisibility(View.VISIBLE);
                    return false;
                }

                mAnswers[currentQuestionType.ordinal()] = selectedItem.getValue();
                break;
        }

        return true;
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_fall_down_animation);

        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces a rebind, and scheduleLayoutAnimation makes the controller
        // run on the next layout pass, so the items animate in each time a choice question
        // appears.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    ////////////////////////////////////////////////////////////////////////////
    //                       Dialog methods
    ////////////////////////////////////////////////////////////////////////////
    private void showProgressDialog() {
        // The submit shows this in-layout overlay, not mProgressDialog.
        mProgressView.setVisibility(View.VISIBLE);
    }

    private void hideProgressDialog() {
        mProgressView.setVisibility(View.GONE);
    }

    ////////////////////////////////////////////////////////////////////////////
    //                       Button Methods
    ////////////////////////////////////////////////////////////////////////////
    private void showPreviousProfileQuestion() {
        // On the first question Back closes the screen without calling setResult, so a caller that
        // used startActivityForResult gets the canceled result; on any other question it loads the
        // previous ordinal.
        if (currentQuestionType != MAIL)
            loadProfileQuestion(QuestionType.values()[currentQuestionType.ordinal() - 1]);
        else
            finish();
    }

    private void showNextProfileQuestion() {
        // Every question except the last advances one ordinal; the last one triggers the submit
        // instead.
        if (currentQuestionType != MARITAL_STATUS)
            loadProfileQuestion(QuestionType.values()[currentQuestionType.ordinal() + 1]);
        else {
            sendProfileAnswers();
        }
    }

    private void showBirthDatePicker() {
        // Use the current date, or the selected birth date, as the default date in the picker
        final Calendar c = Calendar.getInstance();
        if (mBirthDate != null)
            c.setTimeInMillis(mBirthDate.getTime());

        // Create a new instance of DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
                // The calendar starts at the current moment and only year, month and day are
                // replaced, so mBirthDate carries the current time of day. Months are zero-based
                // in both DatePicker and Calendar, so monthOfYear passes through unchanged.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, yearSelected);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                mBirthDate = c.getTime();
                // Written with the same formatter that validation parses, so a picked date always
                // passes the parse step.
                mProfileTextInput.setText(DateFormat.getDateInstance().format(mBirthDate));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        // Dates in the future cannot be picked
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////
    //                       On ready
    ////////////////////////////////////////////////////////////////////////////
    private void sendProfileAnswers() {
        // The overlay stays up until the callback runs.
        showProgressDialog();
        IxtarelSdk.getInstance().sendSurveyProfileAnswers(mAnswers, new ApiCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden on every response, so the last question can be used again after an error.
                hideProgressDialog();

                // Only the exact string "OK" counts as success. Any other response, null included,
                // shows the error dialog and keeps every answer, so pressing Finish again resends
                // them.
                if (TextUtils.equals("OK", response)) {
                    // Enviar resultado
                    setResult(Activity.RESULT_OK, new Intent());
                    // The user is marked as registered only after the server has accepted the
                    // answers, and before the screen closes.
                    IxtarelSdk.getInstance().setIxtarelUserRegisteredForSurveys();

                    // Destruir activity
                    finish();
                } else { // error al evniar la info al server
                    AlertDialog.Builder builder = new AlertDialog.Builder(SurveysProfileActivity.this);
                    builder.setMessage(R.string.survey_profile_save_error);
                    builder.create().show();
                }
            }
        });
    }
}
