/*
 * Shows a survey offer wall. On create it fetches the list of survey providers, then queries each
 * provider of type "sdk" or "both" for its surveys. Each survey is added as an inflated row in a
 * LinearLayout, one row every 400 ms. The providersCount and providersLoaded counters keep the
 * progress bar up until every provider is accounted for. The empty view appears when there are no
 * providers or when no rows have been added, and tapping a survey opens a detail dialog through
 * onItemClick.
 */
package com.ixtarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtarel.sdk.entities.IxtarelSurvey;
import com.ixtarel.sdk.entities.IxtarelSurveysProvider;
import com.ixtarel.sdk.features.surveysOfferWall.SurveyDetailDialog;
import com.ixtarel.sdk.features.surveysOfferWall.SurveysAdapter;
import com.ixtarel.sdk.network.ApiCallback;
import com.ixtarel.ixtarel_app.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the adapter's click listener so a survey row can hand the tapped survey back to the
 * activity.
 */
public class SurveysOfferWallActivity extends Activity implements SurveysAdapter.OnItemClickListener{

    private RecyclerView mRecyclerView;
    private SurveysAdapter mSurveysAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list for the RecyclerView path in showSurveys2; showSurveys passes it to its
     * adapters but never adds to it.
     */
    private ArrayList<IxtarelSurvey> mSurveys = new ArrayList<>();
    private ProgressBar mProgressBar;
    private View mSupportButton;
    private View mNoSurveysView;
    private LinearLayout mSurveysList;

    /**
     * providersCount is the number of providers returned, and providersLoaded counts those
     * finished, either in their survey callback or at once when their type is skipped;
     * getSurveysFromProviders resets both on each call.
     */
    private int providersCount;
    private int providersLoaded;

    /**
     * Static entry point usable from any Context; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start the activity.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, SurveysOfferWallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Logged on every return to the foreground, not only on creation.
        IxtarelSdk.getInstance().logScreen(SurveysOfferWallActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.surveys_offer_wall_activity);
        assembleUI();

        // Must follow assembleUI, because showProgress and the callbacks use the views it looks
        // up.
        getSurveysFromNetwork();
    }

    private void assembleUI() {
        mProgressBar = findViewById(R.id.surveys_progress_bar);
        mSurveysList = findViewById(R.id.surveys_list);

        mSupportButton = findViewById(R.id.surveys_support_button);
        mNoSurveysView = findViewById(R.id.no_surveys_view);

        // Create an instance of LinearLayoutManager.
        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView = findViewById(R.id.surveys_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportActivity.startActivity(SurveysOfferWallActivity.this);
            }
        });
    }

    /**
     * First of two network stages: the bar covers the provider request and is hidden when it
     * answers, and getSurveysFromProviders shows it again if there are providers to query.
     */
    private void getSurveysFromNetwork() {
        showProgress();
        IxtarelSdk.getInstance().getSurveysProviders(new ApiCallback<IxtarelSurveysProvider[]>() {
            @Override
            public void onResponse(IxtarelSurveysProvider[] result) {
                hideProgress();
                getSurveysFromProviders(result);
            }
        });

    }

    private void getSurveysFromProviders(IxtarelSurveysProvider[] providers){
        if(providers != null && providers.length > 0){
            providersCount = providers.length;
            providersLoaded = 0;
            showProgress();
            for(final IxtarelSurveysProvider provider : providers){
                // Providers of any other type count as loaded at once so the total can still reach
                // providersCount. Example: with three providers, one of another type sets
                // providersLoaded to 1 right away, and the two callbacks bring it to 3, which
                // hides the bar.
                if(TextUtils.equals(provider.getType(), "sdk") || TextUtils.equals(provider.getType(), "both")){
                    IxtarelSdk.getInstance().getSurveysByProvider(provider.getKey(), new ApiCallback<IxtarelSurvey[]>() {
                        @Override
                        public void onResponse(IxtarelSurvey[] result) {
                            providersLoaded++;

                            // Answers arrive in any order, so the bar hides on whichever callback
                            // brings the count up to the total.
                            if(providersLoaded >= providersCount){
                                hideProgress();
                            }
                            Log.d("SDK", "getSurveysByProvider " + provider.getKey() + ". count = " + result.length);
                            // Each provider's surveys are shown as they arrive, and each call
                            // starts its own row chain, so rows from several providers can
                            // interleave.
                            showSurveys(result);
                        }
                    });
                }
                else{
                    providersLoaded++;
                    if(providersLoaded >= providersCount){
                        hideProgress();
                        // With no provider fetched, nothing else would show the empty view.
                        if(mSurveysList.getChildCount() == 0){
                            mNoSurveysView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        else{
            hideProgress();
            mNoSurveysView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds rows straight into the LinearLayout rather than the RecyclerView. Null or empty input
     * shows the empty view only when no rows exist yet, so a provider without surveys doesn't
     * cover rows another provider added.
     */
    private synchronized void showSurveys(final IxtarelSurvey[] surveys){
        try{
            if(surveys != null && surveys.length > 0){
                final int surveysCount = surveys.length;
                // new Handler() binds to the Looper of the thread calling showSurveys, so rows are
                // added on that thread.
                final Handler handler = new Handler();
                // Adds one survey row at a time, spaced 400 ms apart
                handler.postDelayed(new Runnable() {
                    // Per-chain cursor; it advances after a row is added, or past a survey whose
                    // row throws, so that survey is skipped rather than retried forever.
                    int surveyIndex = 0;
                    @Override
                    public void run() {
                        try{
                            // Hiding the empty view on each row undoes an earlier provider having
                            // shown it.
                            mNoSurveysView.setVisibility(View.GONE);
                            final View view = getLayoutInflater().inflate(R.layout.surveys_list_item, null);
                            SurveysAdapter.MyViewHolder myViewHolder = new SurveysAdapter.MyViewHolder(view);
                            // A fresh adapter is built for each row only so that bindModel can
                            // fill the inflated view for surveys[surveyIndex].
                            SurveysAdapter adapter = new SurveysAdapter(mSurveys, SurveysOfferWallActivity.this);
                            adapter.bindModel(myViewHolder, surveys[surveyIndex]);
                            Animation animation = AnimationUtils.loadAnimation(SurveysOfferWallActivity.this, android.R.anim.slide_in_left);
                            mSurveysList.addView(view);
                            // getChildCount already includes the new row, so only the first six
                            // rows slide in and later rows appear without animation.
                            if(mSurveysList.getChildCount() < 7){
                                view.startAnimation(animation);
                            }

                            surveyIndex ++;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            surveyIndex ++;
                        }

                        // Re-posts itself until every index has been tried; with three surveys,
                        // rows appear at 0, 400 and 800 ms.
                        if(surveyIndex < surveysCount){
                            handler.postDelayed(this, 400);
                        }
                    }
                }, 0);
            }
            else if(mSurveysList.getChildCount() == 0){
                mNoSurveysView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            IxtarelLog.e("showSurveys");
        }
    }

    /**
     * RecyclerView path: appends to mSurveys, creates and attaches the adapter on first use, and
     * otherwise refreshes it, replaying the layout animation each time.
     */
    private synchronized void showSurveys2(IxtarelSurvey[] surveys) {
        if (surveys.length == 0) {
            mNoSurveysView.setVisibility(View.VISIBLE);
            return;
        }
        // Inserting at mSurveys.size() appends after the surveys already held.
        mSurveys.addAll(mSurveys.size(),Arrays.asList(surveys));
        if(mSurveysAdapter == null){
            mSurveysAdapter = new SurveysAdapter(mSurveys, this);
            mRecyclerView.setAdapter(mSurveysAdapter);
            runLayoutAnimation(mRecyclerView);
        }
        else{
            mSurveysAdapter.notifyDataSetChanged();
            runLayoutAnimation(mRecyclerView);
        }
    }

    /**
     * Single-request path that fetches all surveys at once, attaches mSurveysAdapter, and shows
     * the empty view on an empty result.
     */
    private void getSurveysFromNetworkDeprecated() {
        showProgress();
        IxtarelSdk.getInstance().getSurveys(new ApiCallback<IxtarelSurvey[]>() {
            @Override
            public void onResponse(IxtarelSurvey[] result) {
                hideProgress();
                mRecyclerView.setAdapter(mSurveysAdapter);
                runLayoutAnimation(mRecyclerView);
                if(result.length == 0) {
                    mNoSurveysView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Tints both drawables with the SDK's primary color on each call, and hides the empty view so
     * it doesn't show beside the spinner.
     */
    private void showProgress(){
        int color = IxtarelSdk.getInstance().getmPrimaryColor();
        mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mProgressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mProgressBar.setVisibility(View.VISIBLE);
        mNoSurveysView.setVisibility(View.GONE);
    }

    private void hideProgress(){
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Loads the fall-down layout animation, rebinds all items and schedules the animation for the
     * next layout pass; the RecyclerView must already have an adapter, since getAdapter() is
     * dereferenced.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_fall_down_animation);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onItemClick(IxtarelSurvey model) {
        SurveyDetailDialog surveyDetail = new SurveyDetailDialog(model, this);
        surveyDetail.show();
    }
}
