/*
 * Support screen with three tabs for clicks, pending claims and accredited claims, each filled by
 * its own IxtarelSdk request. onCreate binds the views and loads the clicks tab, and each tab
 * press calls the matching get...FromNetwork method. That method shows the spinner, fetches the
 * list, and in its callback installs a new adapter of the matching type and animates it in. Only
 * the clicks list reports taps: onItemClick opens MissingPointsActivity for the chosen click. All
 * three tabs share one RecyclerView, one spinner and one empty view.
 */
package com.ixtarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixtarel.sdk.entities.IxtarelClaim;
import com.ixtarel.sdk.entities.IxtarelClick;
import com.ixtarel.sdk.entities.IxtarelPendingClaim;
import com.ixtarel.sdk.features.support.ClaimsAdapter;
import com.ixtarel.sdk.features.support.ClicksAdapter;
import com.ixtarel.sdk.features.support.PendingClaimsAdapter;
import com.ixtarel.sdk.network.ApiCallback;
import com.ixtarel.ixtarel_app.R;

public class SupportActivity extends Activity implements BottomNavigationView.OnNavigationItemSelectedListener, ClicksAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressBar mProgressBar;
    private PendingClaimsAdapter mPendingClaimsAdapter;
    private BottomNavigationView mBottomNavigationView;
    /**
     * Empty-state view shared by all three tabs; showProgress hides it, and each callback shows it
     * again when its list is empty.
     */
    private View mNoOffersView;
    private ClaimsAdapter mClaimsAdapter;
    private ClicksAdapter mClicksAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SupportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including a return from another screen such as the claim form.
        IxtarelSdk.getInstance().logScreen(SupportActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity);

        assembleUI();

        // Only the clicks list is fetched at start; the other tabs load when they are selected.
        getClicksFromNetwork();
    }

    private void assembleUI() {
        this.mProgressBar  = findViewById(R.id.offers_progress_bar);
        this.mNoOffersView = findViewById(R.id.no_offers_view);

        this.mBottomNavigationView = findViewById(R.id.bottom_navigation);
        this.mBottomNavigationView.setOnNavigationItemSelectedListener(this);

        this.mLinearLayoutManager = new LinearLayoutManager(this);

        this.mRecyclerView = findViewById(R.id.offers_recycler_view);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    private void showProgress() {
        int primaryColor = IxtarelSdk.getInstance().getmPrimaryColor();
        this.mProgressBar.getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        this.mProgressBar.getProgressDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mNoOffersView.setVisibility(View.GONE);
    }

    private void hideProgress() {
        this.mProgressBar.setVisibility(View.GONE);
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_fall_down_animation);

        recyclerView.setLayoutAnimation(controller);
        // Runs in this order so that the layout pass triggered by notifyDataSetChanged is the one
        // that scheduleLayoutAnimation animates; getAdapter() must already return the new adapter.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void getClicksFromNetwork() {
        showProgress();
        IxtarelSdk.getInstance().getClicks(new ApiCallback<IxtarelClick[]>() {
            @Override
            public void onResponse(IxtarelClick[] response) {
                hideProgress();
                Resources resources = SupportActivity.this.getResources();
                // The activity is passed as the click listener, so a tap on a click row arrives at
                // onItemClick.
                mClicksAdapter = new ClicksAdapter(response, SupportActivity.this, resources);
                mRecyclerView.setAdapter(mClicksAdapter);
                runLayoutAnimation(mRecyclerView);
                if(response.length == 0) {
                    mNoOffersView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getPendingClaimsFromNetwork() {
        showProgress();
        IxtarelSdk.getInstance().getPendingClaims(new ApiCallback<IxtarelPendingClaim[]>() {
            @Override
            public void onResponse(IxtarelPendingClaim[] response) {
                hideProgress();
                // The pending and accredited claim adapters get no listener, so rows in those tabs
                // never call back into this activity.
                mPendingClaimsAdapter = new PendingClaimsAdapter(response);
                mRecyclerView.setAdapter(mPendingClaimsAdapter);
                runLayoutAnimation(mRecyclerView);
                if(response.length == 0) {
                    mNoOffersView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getClaimsFromNetwork() {
        showProgress();
        IxtarelSdk.getInstance().getClaims(new ApiCallback<IxtarelClaim[]>() {
            @Override
            public void onResponse(IxtarelClaim[] response) {
                hideProgress();
                mClaimsAdapter = new ClaimsAdapter(response);
                mRecyclerView.setAdapter(mClaimsAdapter);
                runLayoutAnimation(mRecyclerView);
                if(response.length == 0) {
                    mNoOffersView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each press fetches again even when the tab is already showing, and the new response
        // replaces the adapter.
        if (item.getItemId() == R.id.action_clicks) {
            getClicksFromNetwork();
        } else if(item.getItemId() == R.id.action_pending_claims) {
            getPendingClaimsFromNetwork();
        } else if(item.getItemId() == R.id.action_accredited_claims) {
            getClaimsFromNetwork();
        }
        return true;
    }

    @Override
    public void onItemClick(IxtarelClick ixtarelClick) {
        // Hands the tapped click to MissingPointsActivity, whose onCreate closes at once without
        // one.
        MissingPointsActivity.startActivity(ixtarelClick, this);
    }
}
