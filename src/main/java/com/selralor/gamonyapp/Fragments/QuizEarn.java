/*
 * Loads the quiz codes under QuizEarnRedeemCodes once, each time the view is created, and shows
 * them through QuizEarnRedeemCodesAdapter. Each child node is mapped onto a RedeemCodes object.
 * The adapter is set only when the database answers, so the list stays empty until the read
 * completes.
 */
package com.selralor.gamonyapp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selralor.gamonyapp.Adapter.QuizEarnRedeemCodesAdapter;
import com.selralor.gamonyapp.Model.RedeemCodes;
import com.selralor.gamonyapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Quiz" tab: the quiz codes listed under QuizEarnRedeemCodes, each with its status and a
 * button that takes it.
 */
public class QuizEarn extends Fragment {

    RecyclerView recycler_quiz;
    /**
     * The list belongs to the fragment and outlives each view, so each read clears it first;
     * otherwise a re-created view would show every code twice.
     */
    List<RedeemCodes> redeemCodesList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_earn, container, false);
        recycler_quiz = view.findViewById(R.id.recycler_quiz);
        recycler_quiz.setLayoutManager(new LinearLayoutManager(getContext()));

        // This is a single read, not a live listener, so codes added later appear only when the
        // view is created again.
        FirebaseDatabase.getInstance().getReference("QuizEarnRedeemCodes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                redeemCodesList.clear();
                for (DataSnapshot code : snapshot.getChildren()) {
                    // Each child's fields are mapped by name onto RedeemCodes, and rows follow the
                    // order in which the database returns the children.
                    redeemCodesList.add(code.getValue(RedeemCodes.class));
                }
                // The adapter receives the same list instance that was just filled, so the rows
                // appear only after every child has been added.
                recycler_quiz.setAdapter(new QuizEarnRedeemCodesAdapter(getContext(), redeemCodesList));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed or denied read leaves the list without an adapter and only shows the
                // database's message.
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
