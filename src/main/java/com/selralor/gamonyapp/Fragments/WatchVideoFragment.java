/*
 * Ties four buttons to BellaDex rewarded zones and a fifth to a plain interstitial zone. A tier
 * click stores the tier in the static pendingTier before showing the ad. When the network reports
 * a reward, the static REWARDS delegate pays that tier through credit. credit reads coins/<uid>
 * and sends the new total to the "redeem" function, and it separately rewrites
 * User/<uid>/VideosStatus with that tier's count for today raised by one. Because rewards arrive
 * outside any instance, the static shown field lets credit redraw the labels of the fragment that
 * is currently resumed.
 */
package com.selralor.gamonyapp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belladex.core.BellaDexManager;
import com.belladex.sdk.BellaDexDelegate;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.selralor.gamonyapp.Model.Coins;
import com.selralor.gamonyapp.Model.VideosStatus;
import com.selralor.gamonyapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The "Videos" tab: a rewarded video for each of four tiers (10, 5, 3 and 1 coins) and an
 * interstitial, through BellaDex. A tier's reward credits its coins through "redeem" and counts
 * the video in User/&lt;uid&gt;/VideosStatus; a count whose date is not today starts again from 0.
 */
public class WatchVideoFragment extends Fragment {
    /** BellaDex zones of the tiers ten, five, three and one (even zones are rewarded), and the interstitial's. */
    static final int[] TIER_ZONES = {2, 4, 6, 8};
    /**
     * This array is indexed in parallel with TIER_ZONES, BUTTONS and COUNTS. Index 1, for example,
     * is btn_five: it shows zone 4, pays 5 coins and updates txt_five.
     */
    static final int[] TIER_COINS = {10, 5, 3, 1};
    static final int AD_ZONE = 1;
    private static final int[] BUTTONS = {R.id.btn_ten, R.id.btn_five, R.id.btn_three, R.id.btn_one};
    private static final int[] COUNTS = {R.id.txt_ten, R.id.txt_five, R.id.txt_three, R.id.txt_one};

    /** The tier whose video was asked for last: the next reward pays its coins (whatever the network's amount). */
    private static int pendingTier = -1;
    /**
     * Holds the instance between its onResume and onPause, or null when none is resumed.
     */
    private static WatchVideoFragment shown;

    /** Given to BellaDexManager before it starts: its adapters take the delegate only when they are built. */
    public static final BellaDexRewardedDelegate REWARDS = amount -> {
        // Resetting to -1 means one click pays at most once; a second reward callback with no new
        // tier click pays nothing.
        if (pendingTier >= 0) credit(pendingTier);
        pendingTier = -1;
    };

    private final BellaDexDelegate events = new BellaDexDelegate() {
        public void onAdFailToShow(int zoneId) {
            // The toast is posted to the UI thread and is skipped when the fragment is no longer
            // attached to an activity.
            if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), R.string.no_video_ready, Toast.LENGTH_SHORT).show());
        }

        public void onAdShown(int zoneId) { }

        public void onAdCached(int zoneId) { }

        public void onAdClicked(int zoneId) { }

        public void onAdSkipped(int zoneId) { }
    };

    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_watch_video, container, false);
        for (int i = 0; i < BUTTONS.length; i++) {
            final int tier = i;
            Button button = root.findViewById(BUTTONS[i]);
            button.setText(getString(R.string.watch_video_coins, TIER_COINS[i]));
            button.setOnClickListener(v -> {
                // The tier is recorded before the ad is shown, because the reward callback
                // receives only an amount. A later click on another tier overwrites the recorded
                // tier.
                pendingTier = tier;
                BellaDexManager.showInterstitial(requireActivity(), TIER_ZONES[tier]);
            });
        }
        root.findViewById(R.id.btn_ad).setOnClickListener(v -> BellaDexManager.showInterstitial(requireActivity(), AD_ZONE));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both assignments run on every resume, so the events delegate replaces whatever delegate
        // BellaDexManager held while another screen was in front.
        shown = this;
        BellaDexManager.setDelegate(events);
        // The counts are reloaded on each resume; a cancelled read leaves the labels as they were.
        status().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                showCounts(snapshot.getValue(VideosStatus.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is cleared only if it still points here, so a newer instance that resumed
        // first is not unset.
        if (shown == this) shown = null;
    }

    private void showCounts(VideosStatus status) {
        for (int i = 0; i < COUNTS.length; i++) {
            ((TextView) root.findViewById(COUNTS[i])).setText(getString(R.string.videos_today, todays(status, i)));
        }
    }

    private static DatabaseReference status() {
        return FirebaseDatabase.getInstance().getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("VideosStatus");
    }

    /** Adds the tier's coins to coins/&lt;uid&gt; through "redeem" and counts the video for today. */
    private static void credit(int tier) {
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The new total is the balance read here plus the tier's coins; for example, 120 plus tier
        // 1 sends 125. A missing node counts as 0.
        FirebaseDatabase.getInstance().getReference("coins").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Coins coins = snapshot.getValue(Coins.class);
                Map<String, Object> data = new HashMap<>();
                data.put("user_id", uid);
                data.put("coins", (coins == null ? 0 : coins.getCoins()) + TIER_COINS[tier]);
                // The call's result is not observed, so a failed call leaves no trace in the UI.
                FirebaseFunctions.getInstance().getHttpsCallable("redeem").call(data);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // This read is independent of the coins read above, and nothing orders the two callbacks.
        status().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                VideosStatus status = snapshot.getValue(VideosStatus.class);
                if (status == null) status = new VideosStatus();
                long now = System.currentTimeMillis();
                // For example, tenCount 3 dated today becomes 4, while a tenCount dated yesterday
                // restarts at 1.
                int count = todays(status, tier) + 1;
                status.setDate(now);
                if (tier == 0) { status.setTenCount(count); status.setTenCountDate(now); }
                if (tier == 1) { status.setFiveCount(count); status.setFiveCountDate(now); }
                if (tier == 2) { status.setThreeCount(count); status.setThreeCountDate(now); }
                if (tier == 3) { status.setOneCount(count); status.setOneCountDate(now); }
                // The whole node is overwritten; the other tiers keep the values just read.
                status().setValue(status);
                // The labels are redrawn from the local object without waiting for the write to
                // finish.
                if (shown != null) shown.showCounts(status);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /** The tier's count if its date is today, else 0. */
    private static int todays(VideosStatus status, int tier) {
        if (status == null) return 0;
        int[] counts = {status.getTenCount(), status.getFiveCount(), status.getThreeCount(), status.getOneCount()};
        long[] dates = {status.getTenCountDate(), status.getFiveCountDate(), status.getThreeCountDate(), status.getOneCountDate()};
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // Both timestamps are formatted as calendar days in the device's default time zone, so a
        // count stamped late yesterday reads as 0.
        return day.format(new Date(dates[tier])).equals(day.format(new Date())) ? counts[tier] : 0;
    }
}
