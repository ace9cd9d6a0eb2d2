/*
 * Runs one round of a counting game: the pool of question strings is built from slices of one
 * string array, picked by pack flags passed in the launching Intent, and each Start press draws a
 * random entry and removes it from the pool. Each entry begins with a target number, and the round
 * ends when the Count button has been tapped that many times, when Done is pressed, or when a
 * 20-second CountDownTimer runs out; each of these resets the labels and shows the Next button.
 * When the pool runs dry, it is refilled if all six packs are on, otherwise a completion screen is
 * shown and the next press closes the activity. Ads are hidden when any purchase flag is stored in
 * default SharedPreferences, and an in-app review is requested on the fifteenth question if a
 * ReviewInfo has arrived and the review was never launched before.
 */
package com.obralia.partypalandroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class NameAmountActivity extends AppCompatActivity {

    /**
     * Pool of questions not yet shown; entries are drawn at random and removed, so a question is
     * not repeated until the pool is refilled.
     */
    ArrayList<String> GameList = new ArrayList<>();
    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;
    int seconds = 20;
    /**
     * Taps counted so far in the current round, and the target read from the current question; the
     * round completes once count reaches amount.
     */
    int count = 0;
    int amount = 0;
    String question;
    /**
     * True while a question is on screen and its round has not yet ended; it decides which branch
     * QuestionManagement takes.
     */
    boolean haveAQuestion = false;
    /**
     * Number of questions drawn since the activity started or since the last full refill; the
     * review prompt is tied to the value 15.
     */
    Integer currentQuestion = 0;
    Random rand = new Random();
    Integer randNumber = 0;
    /**
     * Set once the completion screen is shown, so that the next Start press closes the activity
     * instead of drawing again.
     */
    Boolean lastQuestion = false;
    Button buttonStart;
    Button buttonCount;
    Button buttonDone;
    Animation connectingAnimation;
    ConstraintLayout layout;
    TextView textViewQuestion;
    TextView textViewQuestionTitle;
    TextView textViewTimeLeft;
    LinearLayout playViewLayout;
    AdView adViewPlayer;
    SharedPreferences prefs;
    /**
     * Separate preferences file that remembers whether the review flow has already been launched,
     * so it is offered at most once across sessions.
     */
    SharedPreferences playerQuota = null;
    // In-app purchases
    Context context = this;
    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nameamount);

        // Remove ads on purchase
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Each key defaults to false, so a fresh install counts as having bought nothing.
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);

        // A single purchased pack is enough to remove the banner; ads are initialized and loaded
        // only when every flag is false.
        if (pack2Purchased != false || pack3Purchased != false || pack4Purchased != false || pack5Purchased != false || pack6Purchased != false || packPremiumPurchased != false) {
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE);
        } else {
            // Ad integration
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adRequest);
        }

        // Disable rotation of screen
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The second call replaces the first, so the screen is held in fixed portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Change color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        // Animation between cards
        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);

        // Variable and button for the background layout
        layout = findViewById(R.id.layoutBackground);

        ImageButton btnExitRound = findViewById(R.id.btnExitRound);
        btnExitRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveRoundFunction();
            }
        });

        // Game info
        ImageButton btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.NameTheAmountTitle))
                        .setMessage(context.getString(R.string.NameTheAmountRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        Intent intent = getIntent();
        // Pack 1 defaults to true and the others to false, so an Intent with no extras still
        // yields a playable pool from the first slice.
        pack1Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        pack2Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2", false);
        pack3Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3", false);
        pack4Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4", false);
        pack5Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5", false);
        pack6Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6", false);

        if (pack1Enabled) {
            // The array is split into fixed slices: 0 to 67 for pack 1 (68 entries), then 32
            // entries per pack up to index 227 for pack 6, so the array must hold at least 228
            // entries or subList throws.
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NameTheAmountArray)).subList(0,68));
        }

        // In-app purchases
        if (pack2Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NameTheAmountArray)).subList(68,100));
        }
        if (pack3Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NameTheAmountArray)).subList(100,132));
        }
        if (pack4Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NameTheAmountArray)).subList(132,164));
        }
        if (pack5Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NameTheAmountArray)).subList(164,196));
        }
        if (pack6Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NameTheAmountArray)).subList(196,228));
        }

        // Text views and text
        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        textViewTimeLeft = findViewById(R.id.textViewTimeLeft);
        playViewLayout = findViewById(R.id.playViewLayout);
        // These starting labels match the values RoundCompleted and the timer reset write back, so
        // every round starts from the same display.
        String countx = context.getString(R.string.Count) + ": 0";
        textViewQuestionTitle.setText(countx);
        String timeLeft = context.getString(R.string.TimeLeft) + ": 20";
        textViewTimeLeft.setText(timeLeft);

        // Set text and functions of start button
        buttonStart = findViewById(R.id.btnStart);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myTag", "Start");
                // After the completion screen the same button serves as an exit; otherwise it
                // draws the next question or ends the current round.
                if (lastQuestion) {
                    leaveRoundFunction();
                } else {
                    QuestionManagement();
                }
            }
        });

        // Set text and functions of truth button
        buttonCount = findViewById(R.id.btnTruth);
        buttonCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myTag", "Count");
                count++;
                String countx = context.getString(R.string.Count) + ": " + String.valueOf(count);
                textViewQuestionTitle.setText(countx);
                // Uses >= so a target of 0 also ends the round on the first tap; with a target of
                // 12 the twelfth tap shows count 12 and completes.
                if (count >= amount) {
                    RoundCompleted();
                }
            }
        });

        // Set text and functions of dare button
        buttonDone = findViewById(R.id.btnDare);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myTag", "Done");
                // Lets players end the round early without reaching the target; it runs the same
                // reset as a reached target.
                RoundCompleted();
            }
        });

        //Review
        manager = ReviewManagerFactory.create(this);
        // The review info is requested up front, so it can be used later without waiting; if the
        // request fails reviewInfo stays null and the prompt is skipped.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();
            }
        });
    }

    // Set text and functions of leave round button (exit)
    public void leaveRoundFunction() {
        finish();
    }

    /**
     * Stops the countdown first so that its onFinish cannot overwrite the result text, then resets
     * the timer and count labels, hides the game buttons and shows Next.
     */
    public void RoundCompleted(){
        cancelTimer();
        seconds = 20;
        String timeLeft = context.getString(R.string.TimeLeft) + ": 20";
        textViewTimeLeft.setVisibility(View.INVISIBLE);
        textViewTimeLeft.setText(timeLeft);
        count = 0;
        String countx = context.getString(R.string.Count) + ": 0";
        textViewQuestionTitle.setVisibility(View.INVISIBLE);
        textViewQuestionTitle.setText(countx);
        textViewQuestion.startAnimation(connectingAnimation);
        textViewQuestion.setText(context.getString(R.string.AmountReached));
        buttonStart.setText(context.getString(R.string.Next));
        buttonCount.setVisibility(View.INVISIBLE);
        buttonDone.setVisibility(View.INVISIBLE);
        buttonStart.setVisibility(View.VISIBLE);
        haveAQuestion = false;
        Log.d("myTag", "/RoundCompleted");
    }

    public void QuestionManagement(){
        // A new question is drawn only when none is active and at least one entry remains.
        if (haveAQuestion == false && GameList.size() >= 1) {
            currentQuestion = currentQuestion + 1;
            // nextInt returns 0 to size minus 1, so any remaining entry can be picked.
            randNumber = rand.nextInt(GameList.size());
            // The first two characters of a question hold the amount to reach
            question = String.valueOf(GameList.get(randNumber));
            // Every entry must start with a one- or two-digit number: "12 ..." gives 12, and "5
            // ..." gives "5 " which trims to 5; a shorter or non-numeric start throws.
            amount = Integer.parseInt(question.substring(0, 2).trim());
            textViewTimeLeft.setVisibility(View.VISIBLE);
            textViewQuestionTitle.setVisibility(View.VISIBLE);
            buttonStart.setVisibility(View.INVISIBLE);
            // Enable the two buttons here
            buttonCount.setVisibility(View.VISIBLE);
            buttonDone.setVisibility(View.VISIBLE);
            // Animation
            textViewQuestion.startAnimation(connectingAnimation);
            textViewQuestion.setText(question);
            // Remove the question
            GameList.remove(GameList.get(randNumber));
            // Start countdown timer
            startTimer();
            haveAQuestion = true;

            // Review
            playerQuota = getSharedPreferences("firstTimeQuota",MODE_PRIVATE);
            Boolean firstTimeQuotaReached = playerQuota.getBoolean("firstTimeQuota", false);
            Log.d("myTag", currentQuestion + " current question");
            Log.d("myTag", "Reached the first quota: " + firstTimeQuotaReached);
            // All three conditions must hold: this is the fifteenth draw, review info has arrived,
            // and the flag was never stored; the flag is written before launching so the prompt is
            // not offered again.
            if (currentQuestion.equals(15) && reviewInfo != null && firstTimeQuotaReached.equals(false)) {
                SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota",MODE_PRIVATE).edit();
                editor.putBoolean("firstTimeQuota", true);
                editor.apply();

                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    // The flow has finished.
                    Log.d("myTag", "Review process completed");
                });
            }
        } else if (haveAQuestion == true && GameList.size() >= 1) {
            RoundCompleted();
        } else {
            // Reached when the pool is empty: the round state is reset and then either the pool is
            // refilled or play ends.
            cancelTimer();
            seconds = 20;
            String timeLeft = context.getString(R.string.TimeLeft) + ": 20";
            textViewTimeLeft.setVisibility(View.INVISIBLE);
            textViewTimeLeft.setText(timeLeft);
            count = 0;
            String countx = context.getString(R.string.Count) + ": 0";
            textViewQuestionTitle.setVisibility(View.INVISIBLE);
            textViewQuestionTitle.setText(countx);
            textViewQuestion.startAnimation(connectingAnimation);
            textViewQuestion.setText(context.getString(R.string.AmountReached));
            buttonStart.setText(context.getString(R.string.Next));
            haveAQuestion = false;

            // With every pack enabled the pool is rebuilt from the whole array, not only the
            // sliced ranges, and play continues without an end screen.
            if (pack1Enabled == true && pack2Enabled == true && pack3Enabled == true && pack4Enabled == true && pack5Enabled == true && pack6Enabled == true) {
                GameList.clear();
                GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NameTheAmountArray)));
                currentQuestion = 0;
                // haveAQuestion is now false and the pool is full again, so this call takes the
                // first branch and shows a question at once, as long as the array is not empty.
                QuestionManagement();
            } else if (!lastQuestion) {
                buttonCount.setVisibility(View.INVISIBLE);
                buttonDone.setVisibility(View.INVISIBLE);
                buttonStart.setVisibility(View.VISIBLE);
                buttonStart.setText(context.getString(R.string.Done));
                textViewQuestionTitle.setText("");
                textViewQuestion.startAnimation(connectingAnimation);
                textViewQuestion.setText(context.getString(R.string.CompletedPack));
                lastQuestion = true;
            } else {
                // Only reached if the pool is empty while lastQuestion is already set.
                finish();
            }
        }
    }

    //CountDown Timer
    CountDownTimer cTimer = null;
    void cancelTimer() {
        if(cTimer!=null)
            cTimer.cancel();
    }

    /**
     * A new 20-second countdown ticking every second is created for each question, and cTimer is
     * replaced so that cancelTimer stops the current one.
     */
    void startTimer() {
        // A one-element array lets the anonymous timer class write to this local, which it could
        // not reassign directly.
        String[] time = new String[1];
        cTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 19,999 ms left shows 19, meaning the label reads
                // 19 soon after the start rather than 20.
                time[0] = String.valueOf(millisUntilFinished /1000);
                String timeLeft = context.getString(R.string.TimeLeft) + ": " + time[0];
                textViewTimeLeft.setText(timeLeft);
            }
            // Same reset as RoundCompleted but shows the time-up message, so the round ends
            // without a count result.
            public void onFinish() {
                cancelTimer();
                seconds = 20;
                String timeLeft = context.getString(R.string.TimeLeft) + ": 20";
                textViewTimeLeft.setVisibility(View.INVISIBLE);
                textViewTimeLeft.setText(timeLeft);
                count = 0;
                String countx = context.getString(R.string.Count) + ": 0";
                textViewQuestionTitle.setVisibility(View.INVISIBLE);
                textViewQuestionTitle.setText(countx);
                textViewQuestion.startAnimation(connectingAnimation);
                textViewQuestion.setText(context.getString(R.string.TimeUp));
                buttonStart.setText(context.getString(R.string.Next));
                buttonCount.setVisibility(View.INVISIBLE);
                buttonDone.setVisibility(View.INVISIBLE);
                buttonStart.setVisibility(View.VISIBLE);
                haveAQuestion = false;
                Log.d("myTag", "/RoundCompleted");
            }
        };
        cTimer.start();
    }

    // Back button leaves the round
    @Override
    public void onBackPressed() {
        finish();
    }

    // A countdown left running would go on updating this finished screen.
    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Filled in only when the review request in onCreate succeeds; QuestionManagement reads it and
     * launches the flow only if it is non-null.
     */
    ReviewInfo reviewInfo;
    ReviewManager manager;
}
