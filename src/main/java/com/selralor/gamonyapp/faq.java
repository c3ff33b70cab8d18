/*
 * Shows four FAQ questions whose answers expand or collapse when the question is tapped, and
 * closes with the same left/right slide animation used by other screens.
 */
package com.selralor.gamonyapp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class faq extends AppCompatActivity {

    LinearLayout linearLayout;
    TextView answerOne,answerTwo, answerThree, answerFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        linearLayout = findViewById(R.id.linearLayout);
        answerOne = findViewById(R.id.answerOne);
        answerTwo = findViewById(R.id.answerTwo);
        answerThree = findViewById(R.id.answerThree);
        answerFour = findViewById(R.id.answerFour);


        // Each tap flips GONE to VISIBLE and any other state, including INVISIBLE, to GONE.
        findViewById(R.id.questionOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerOne.setVisibility(answerOne.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.questionTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerTwo.setVisibility(answerTwo.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.questionThree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerThree.setVisibility(answerThree.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.questionFour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerFour.setVisibility(answerFour.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });


    }
    /**
     * Overriding finish gives every exit from this screen, back included, the slide transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
