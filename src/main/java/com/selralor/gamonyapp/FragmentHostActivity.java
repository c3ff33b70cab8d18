package com.selralor.gamonyapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one tab's fragment (extra "fragment": its class name) on a screen of its own, until the
 * home screen's tab pager joins.
 */
public class FragmentHostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, getSupportFragmentManager().getFragmentFactory()
                            .instantiate(getClassLoader(), getIntent().getStringExtra("fragment")))
                    .commit();
        }
    }
}
