/*
 * The home activity sets up the navigation buttons, the tab pager and BellaDex ads, and keeps a
 * live listener on coins/<uid>. Each balance change rebuilds Common.currentUser, which the redeem
 * screens read for the balance and e-mail. Every lifecycle callback is forwarded to
 * BellaDexManager, and the balance listener is removed in onDestroy.
 */
package com.selralor.gamonyapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belladex.core.BellaDexManager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selralor.gamonyapp.Adapter.PrivacyPolicyAdapter;
import com.selralor.gamonyapp.Common.Common;
import com.selralor.gamonyapp.Fragments.WatchVideoFragment;
import com.selralor.gamonyapp.Model.Coins;
import com.selralor.gamonyapp.Model.User;
import com.selralor.gamonyapp.Tab.MyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the signed-in user's balance, the way to every other screen and the four earning
 * tabs. It listens to the balance while it lives, so the label and Common.currentUser follow
 * every change, from a tab's reward or a redeem.
 */
public class InitialActivity extends AppCompatActivity {

    TextView txt_coins;
    DatabaseReference userCoins;
    /**
     * Kept so that onDestroy can detach exactly this listener; otherwise it would keep firing and
     * updating txt_coins for a destroyed activity.
     */
    ValueEventListener balanceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);

        txt_coins = findViewById(R.id.txt_coins);

        findViewById(R.id.btn_redeem).setOnClickListener(v -> startActivity(new Intent(this, newredeem.class)));
        findViewById(R.id.btn_refer).setOnClickListener(v -> startActivity(new Intent(this, Refer_Earn.class)));
        findViewById(R.id.btn_history).setOnClickListener(v -> startActivity(new Intent(this, RedeemHistoryActivity.class)));
        findViewById(R.id.btn_faq).setOnClickListener(v -> startActivity(new Intent(this, faq.class)));
        // The three legal buttons open the same activity and differ only in the "type" extra.
        findViewById(R.id.btn_privacy).setOnClickListener(v -> openLegal("privacy"));
        findViewById(R.id.btn_terms).setOnClickListener(v -> openLegal("terms"));
        findViewById(R.id.btn_rules).setOnClickListener(v -> openLegal("rules"));

        ViewPager view_pager = findViewById(R.id.view_pager);
        // setupWithViewPager takes the tab titles and the tab count from the pager's adapter.
        view_pager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(view_pager);

        BellaDexManager.setRewardedDelegate(WatchVideoFragment.REWARDS);
        // This runs on every onCreate of this activity, using the app key from string resources.
        BellaDexManager.initialize(this, getString(R.string.belladex_app_key));

        showPrivacyPolicyOnFirstStart();

        // A signed-in user is required here, because getUid is called on the result directly.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        userCoins = FirebaseDatabase.getInstance().getReference("coins").child(user.getUid());
        // addValueEventListener delivers the current value once and then every later change until
        // it is removed.
        balanceListener = userCoins.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Coins coins = snapshot.getValue(Coins.class);
                // A missing node gives 0, and the long balance is narrowed to the int that User
                // holds.
                int balance = coins == null ? 0 : (int) coins.getCoins();
                // The object is replaced on each change rather than updated, with the e-mail and
                // name taken from the auth user.
                Common.currentUser = new User(balance, user.getEmail(), user.getDisplayName());
                txt_coins.setText(String.valueOf(balance));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(InitialActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        BellaDexManager.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BellaDexManager.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BellaDexManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BellaDexManager.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userCoins.removeEventListener(balanceListener);
        BellaDexManager.onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BellaDexManager.onResume(this);
    }

    private void openLegal(String type) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class).putExtra("type", type));
    }

    /** The privacy policy, one numbered paragraph a row, in a dialog on the app's first start. */
    private void showPrivacyPolicyOnFirstStart() {
        SharedPreferences preferences = getSharedPreferences("gamony", MODE_PRIVATE);
        // The flag is saved before the dialog is shown, so the dialog appears once per install
        // even if the app closes while it is open.
        if (preferences.getBoolean("privacy_shown", false)) return;
        preferences.edit().putBoolean("privacy_shown", true).apply();

        List<String> paragraphs = new ArrayList<>();
        // Lines are trimmed and blank ones are dropped; for example, "A\n\n B " becomes the two
        // rows "A" and "B".
        for (String paragraph : PrivacyPolicyActivity.privacy.split("\n")) {
            if (!paragraph.trim().isEmpty()) paragraphs.add(paragraph.trim());
        }
        // The RecyclerView is built in code and used as the dialog's content view.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PrivacyPolicyAdapter(paragraphs, this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_policy)
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
