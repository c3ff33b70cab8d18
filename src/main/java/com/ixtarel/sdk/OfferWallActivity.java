/*
 * Lists offers for one category at a time in a RecyclerView and switches category through a bottom
 * navigation bar. onCreate binds the views and loads the offers category, and each tab press
 * repeats the fetch through getOffersFromNetworkByCategory. That method shows the spinner, asks
 * IxtarelSdk for the category's offers, and in its callback builds a fresh OffersAdapter and plays
 * an entry animation. The adapter reports taps back through onItemClick, which opens an offer
 * detail dialog, and through onSupportClick, which opens SupportActivity.
 */
package com.ixtarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ixtarel.sdk.entities.IxtarelOffer;
import com.ixtarel.sdk.features.offerWall.OfferDetailDialog;
import com.ixtarel.sdk.features.offerWall.OffersAdapter;
import com.ixtarel.sdk.network.ApiCallback;
import com.ixtarel.ixtarel_app.R;

public class OfferWallActivity extends Activity implements BottomNavigationView.OnNavigationItemSelectedListener, OffersAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressBar mProgressBar;
    private OffersAdapter mOffersAdapter;
    private BottomNavigationView mBottomNavigationView;
    private View mNoOffersView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OfferWallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on creation, so returning to this screen logs it again.
        IxtarelSdk.getInstance().logScreen(OfferWallActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_activity);

        assembleUI();

        // Load the offers tab categories
        getOffersFromNetworkByCategory(IxtarelSdk.OFFERS_CATEGORY);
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

    private void getOffersFromNetworkByCategory(String category) {
        showProgress();
        IxtarelSdk.getInstance().getOffersByCategory(category, new ApiCallback<IxtarelOffer[]>() {
            @Override
            public void onResponse(IxtarelOffer[] response) {
                hideProgress();
                // A new adapter replaces the previous one on every response instead of updating
                // it.
                mOffersAdapter = new OffersAdapter(response, OfferWallActivity.this, OfferWallActivity.this);
                mRecyclerView.setAdapter(mOffersAdapter);
                runLayoutAnimation(mRecyclerView);
                // showProgress hid the empty view, so it appears only when the latest response
                // holds no offers.
                if(response.length == 0) {
                    mNoOffersView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showProgress() {
        int primaryColor = IxtarelSdk.getInstance().getmPrimaryColor();
        // The tint is reapplied on every call, so the spinner follows the current primary colour.
        this.mProgressBar.getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        this.mProgressBar.getProgressDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mNoOffersView.setVisibility(View.GONE);
    }

    private void hideProgress() {
        this.mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The order matters: the controller is set, notifyDataSetChanged forces the items to be laid
     * out again, and scheduleLayoutAnimation makes that next layout pass animate. An adapter must
     * already be set, because getAdapter() is dereferenced.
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
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_offers) {
            getOffersFromNetworkByCategory(IxtarelSdk.OFFERS_CATEGORY);
        } else if(item.getItemId() == R.id.action_mobile_apps) {
            getOffersFromNetworkByCategory(IxtarelSdk.MOBILE_APPS_CATEGORY);
        } else if(item.getItemId() == R.id.action_surveys) {
            getOffersFromNetworkByCategory(IxtarelSdk.SURVEYS_CATEGORY);
        }
        // Returning true marks the tapped item as selected, even for an id that none of the
        // branches matches.
        return true;
    }

    @Override
    public void onItemClick(IxtarelOffer offer) {
        OfferDetailDialog dialog = new OfferDetailDialog(offer, this);
        dialog.show();
    }

    @Override
    public void onSupportClick() {
        SupportActivity.startActivity(this);
    }
}
