/*
 * Menu screen that sends the user to one redeem activity per image. onCreate loads the banner
 * declared in the layout, binds the image views and gives each a click listener that starts its
 * target activity. Most targets open with a right-to-left transition, but the gift-card one uses
 * the default. No state is kept beyond the view references.
 */
package com.selralor.gamonyapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selralor.gamonyapp.Common.Common;
import com.selralor.gamonyapp.activities.AmazonRedeem;
import com.selralor.gamonyapp.activities.BitcoinRedeem;
import com.selralor.gamonyapp.activities.PlayStationRedeem;
import com.selralor.gamonyapp.activities.SteamRedeem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import maes.tech.intentanim.CustomIntent;

public class newredeem extends AppCompatActivity {

    /**
     * View references bound in onCreate. Each one that is bound gets exactly one click listener
     * below.
     */
    ImageView img_redeem_freefire,img_redeem_giftcard,img_redeem_pubg,img_redeem_paypal,img_amazon,img_steam,img_playStation,img_bitcoin;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newredeem);
        // This AdView is configured but never added to the layout. The banner that shows is the
        // one found by R.id.adView.
        AdView mAdView = new AdView(this);
        AdSize adSize = new AdSize(320, 100);
        mAdView.setAdSize(AdSize.FULL_BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Banner from the layout, loaded with a default request once the SDK initialization has
        // been started.
        AdView mAdView1 = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        img_redeem_freefire=findViewById(R.id.img_redeem_freefire);
        img_redeem_giftcard=findViewById(R.id.img_redeem_giftcard);
        img_redeem_paypal=findViewById(R.id.img_redeem_paypal);
        img_amazon=findViewById(R.id.img_redeem_amazon);
        img_steam=findViewById(R.id.img_redeem_steam);
        img_playStation=findViewById(R.id.img_redeem_playstation);
        img_bitcoin=findViewById(R.id.img_redeem_bitcoin);

        img_redeem_freefire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // freefireredeem runs its own once-per-day check and balance check, so none is
                // done here.
                Intent intent=new Intent(newredeem.this,freefireredeem.class);
                startActivity(intent);
                // Applies the slide animation to the activity just started. It must follow
                // startActivity to take effect for this transition.
                CustomIntent.customType(newredeem.this,"right-to-left");
            }
        });

        img_redeem_paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(newredeem.this,Paypal.class);
                startActivity(intent);
                CustomIntent.customType(newredeem.this,"right-to-left");
            }
        });

        img_amazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(newredeem.this,AmazonRedeem.class);
                startActivity(intent);
                CustomIntent.customType(newredeem.this,"right-to-left");
            }
        });

        img_steam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(newredeem.this, SteamRedeem.class);
                startActivity(intent);
                CustomIntent.customType(newredeem.this,"right-to-left");
            }
        });

        img_playStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(newredeem.this, PlayStationRedeem.class);
                startActivity(intent);
                CustomIntent.customType(newredeem.this,"right-to-left");
            }
        });

        img_bitcoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(newredeem.this, BitcoinRedeem.class);
                // Only this target receives extras: the cached coin count, and the display name
                // under the userEmail key.
                intent.putExtra("userCoins",Common.currentUser.getCoins());
                intent.putExtra("userEmail",Common.currentUser.getDisplayName());
                startActivity(intent);
                CustomIntent.customType(newredeem.this,"right-to-left");
            }
        });

        img_redeem_giftcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a custom transition, unlike the other targets.
                Intent intent=new Intent(newredeem.this, GoogleGiftCardRedeemActivity.class);
                startActivity(intent);
            }
        });




    }
}
