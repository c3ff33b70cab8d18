package com.selralor.gamonyapp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.ixtarel.sdk.IxtarelSdk;
import com.selralor.gamonyapp.R;

/**
 * The "Earn" tab: the Ixtarel offer wall and surveys, for the signed-in user (the SDK's sub id is
 * the user's uid, so the rewards reach that user).
 */
public class OffersFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);

        // Runs on every creation of this view, with the application context rather than the
        // fragment's. A user must already be signed in, because the uid becomes the SDK's sub id.
        IxtarelSdk.getInstance().init(requireContext().getApplicationContext(), getString(R.string.ixtarel_api_key),
                getString(R.string.ixtarel_api_secret), FirebaseAuth.getInstance().getCurrentUser().getUid());

        view.findViewById(R.id.btn_offer_wall).setOnClickListener(v -> IxtarelSdk.getInstance().showOfferWall());
        view.findViewById(R.id.btn_surveys).setOnClickListener(v -> IxtarelSdk.getInstance().showSurveysOfferWall());
        return view;
    }
}
