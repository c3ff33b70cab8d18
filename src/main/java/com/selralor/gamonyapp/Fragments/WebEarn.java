package com.selralor.gamonyapp.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.selralor.gamonyapp.R;
import com.selralor.gamonyapp.WebViewActivity;
import com.seldara.android.internal.Session;
import com.seldara.android.internal.network.SeldaRaApiClient;

/**
 * The "Social" tab: the Seldara wall for the signed-in user (salt = uid), in the app's web view.
 * Opening it also posts a "wall_open" event to Seldara.
 */
public class WebEarn extends Fragment {

    SeldaRaApiClient client;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_earn, container, false);
        // The base address comes from the system property "seldara.url" and falls back to the
        // public site when it is not set.
        client = new SeldaRaApiClient(requireContext(), Session.get(),
                System.getProperty("seldara.url", "https://seldara.com/"));
        view.findViewById(R.id.btn_open_wall).setOnClickListener(v -> openWall());
        return view;
    }

    private void openWall() {
        final Activity activity = requireActivity();
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The advertising id lookup blocks and must not run on the main thread.
        new Thread(() -> {
            // Computed on this worker thread for the uid that was read on the main thread before
            // it started.
            final String url = client.getWallUrl(uid);
            // The activity was captured before the thread started, and the web view is started on
            // the main thread with the wall address under "link".
            activity.runOnUiThread(() -> activity.startActivity(
                    new Intent(activity, WebViewActivity.class).putExtra("link", url)));
            // The wall opens first, so the event post that follows cannot delay it.
            client.getService();
            client.postEvent("event?type=wall_open");
        }).start();
    }
}
