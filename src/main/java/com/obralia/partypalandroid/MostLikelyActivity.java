/*
 * Runs a round of party questions in landscape mode. onCreate reads purchase flags from the
 * default preferences to decide whether to show a banner ad. It reads pack toggles from the
 * launching intent and fills GameList with the matching slices of one string array.
 * QuestionManagement draws a random unused question into questionHistory and advances two
 * counters. The Previous and Next buttons walk that history, and Next draws a new question only
 * when the newest one is on screen. When the pool runs out, the round either ends or, with every
 * pack enabled, refills and restarts; a one-time review prompt is tied to the 15th drawn question.
 */
package com.obralia.partypalandroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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

public class MostLikelyActivity extends AppCompatActivity {
    ConstraintLayout layout;
    TextView textViewQuestion, textViewQuestionTitle;
    LinearLayout playViewLayout;
    /**
     * Pool of questions not yet drawn this cycle. Each draw removes the drawn entry from it.
     */
    ArrayList<String> GameList = new ArrayList<>();
    /**
     * Drawn questions in draw order. Index i holds the question shown when currentQuestion is i +
     * 1.
     */
    ArrayList<String> questionHistory = new ArrayList<>();
    Boolean pack1Enabled = false,
            pack2Enabled = false,
            pack3Enabled = false,
            pack4Enabled = false,
            pack5Enabled = false,
            pack6Enabled = false;
    /**
     * currentQuestion is the 1-based history position on screen, and unpackedQuestion counts the
     * questions drawn this cycle. They are equal exactly when the newest question is showing,
     * which is the test Next uses before drawing.
     */
    Integer currentQuestion = 0, unpackedQuestion = 0;
    String question;
    Animation connectingAnimation;
    Random rand = new Random();
    Integer randNumber = 0;
    /**
     * Set once the completed-pack message is shown. After that, Previous closes the activity, and
     * Next reaches QuestionManagement again and closes it there.
     */
    Boolean lastQuestion = false;
    ReviewManager manager;
    /**
     * Stays null until requestReviewFlow succeeds. QuestionManagement skips the prompt while it is
     * null.
     */
    ReviewInfo reviewInfo;
    SharedPreferences playerQuota = null;
    Context context = this;
    SharedPreferences prefs;

    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;
    AdView adViewPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostlikely);

        // Missing keys read as false, so a fresh install counts as having bought nothing and gets
        // the banner ad.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);

        //BANNER AD
        if (pack2Purchased || pack3Purchased || pack4Purchased || pack5Purchased || pack6Purchased || packPremiumPurchased) {
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE);
        } else {
            // Ads are initialised and a banner requested only when no pack is marked purchased.
            // The completion callback is empty, so the ad request goes out without waiting for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adRequest);
        }

        //FORCE LANDSCAPE MODE
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        //CHANGING NAV AND STATUS BAR COLOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        //ANIMATION
        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);

        //BACKGROUND
        layout = findViewById(R.id.layoutBackground);

        //LEAVING THE ROUND
        final ImageButton btnExitRound = findViewById(R.id.btnExitRound);
        btnExitRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveRoundFunction();
            }
        });

        //INFO BUTTON
        final ImageButton btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.MostLikelyTitle))
                        .setMessage(context.getString(R.string.WhoMostLikelyRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });

        //CHECKING WHICH PACKS ARE ENABLED (EXTRA KEYS ARE PREFIXED WITH THE APP PACKAGE NAME)
        Intent intent = getIntent();
        // Extra keys are this class's package name plus ".EXTRA_PACKn", so the launching screen
        // must build them the same way. Pack 1 defaults to true and the others to false, so a
        // launch without extras plays pack 1 alone.
        String extraPrefix = MostLikelyActivity.class.getPackage().getName();
        pack1Enabled = intent.getBooleanExtra(extraPrefix + ".EXTRA_PACK1", true);
        pack2Enabled = intent.getBooleanExtra(extraPrefix + ".EXTRA_PACK2", false);
        pack3Enabled = intent.getBooleanExtra(extraPrefix + ".EXTRA_PACK3", false);
        pack4Enabled = intent.getBooleanExtra(extraPrefix + ".EXTRA_PACK4", false);
        pack5Enabled = intent.getBooleanExtra(extraPrefix + ".EXTRA_PACK5", false);
        pack6Enabled = intent.getBooleanExtra(extraPrefix + ".EXTRA_PACK6", false);

        //ADDING SELECTED PACKS INTO THE ORIGINAL LIST
        if (pack1Enabled) {
            // Each pack is a fixed slice of the same array, appended in pack order: pack 1 is
            // indices 0–67 (68 entries), pack 2 is 68–116, and so on up to pack 6 at 264–312. The
            // array must hold at least 313 entries when pack 6 is enabled, or subList throws.
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(0, 68));
        }
        if (pack2Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(68, 117));
        }
        if (pack3Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(117, 167));
        }
        if (pack4Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(167, 215));
        }
        if (pack5Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(215, 264));
        }
        if (pack6Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(264, 313));
        }

        //QUESTION TEXT MECHANICS
        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        playViewLayout = findViewById(R.id.playViewLayout);

        //SETS THE TITLE TEXT
        textViewQuestionTitle.setText(context.getString(R.string.MostLikely));

        FrameLayout buttonPrevious = findViewById(R.id.buttonPrevious);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("myTag", "Previous Question");
                // Once the completed message is showing, Previous ends the round instead of
                // stepping back.
                if (lastQuestion) {
                    finish();
                } else {
                    Log.d("myTag", currentQuestion + " is the current question number");
                    // On the first question currentQuestion is 1, and 1 - 1 = 0 < 1, so the
                    // explanation dialog appears instead. At position 3 it becomes 2 and shows
                    // questionHistory.get(1), the second drawn question.
                    if ((currentQuestion - 1) < 1) {
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.playExplanationTitle))
                                .setMessage(context.getString(R.string.playExplanationDescription))
                                .setPositiveButton(context.getString(R.string.Great), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    } else {
                        currentQuestion = currentQuestion - 1;
                        question = questionHistory.get(currentQuestion - 1);
                        textViewQuestion.startAnimation(connectingAnimation);
                        textViewQuestion.setText(question);
                    }
                }
            }
        });

        FrameLayout buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("myTag", "Next Question");
                // Integer.equals compares values, whereas == on boxed Integers can compare
                // references. Example: after drawing 5 questions and stepping back to 3, Next
                // shows history index 3 (the fourth question) without drawing, and draws again
                // only at position 5.
                if (unpackedQuestion.equals(currentQuestion)) {
                    QuestionManagement();
                } else {
                    currentQuestion = currentQuestion + 1;
                    question = questionHistory.get(currentQuestion - 1);
                    textViewQuestion.startAnimation(connectingAnimation);
                    textViewQuestion.setText(question);
                }
            }
        });

        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> reviewRequest = manager.requestReviewFlow();
        // The lookup completes asynchronously. If it has not succeeded by the 15th question,
        // reviewInfo is still null and that prompt is skipped.
        reviewRequest.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();
            }
        });

        // Shows the first question as soon as the screen opens. If no pack added entries,
        // pack1Enabled is false, so this lands in the empty-pool branch and shows the completed
        // message.
        QuestionManagement();
    }

    /**
     * Closes the activity without saving anything, so the drawn history and counters are lost.
     */
    public void leaveRoundFunction() {
        finish();
    }

    public void QuestionManagement() {
        if (GameList.size() >= 1) {
            currentQuestion = currentQuestion + 1;
            unpackedQuestion = unpackedQuestion + 1;
            // Example: with 68 entries, nextInt(68) returns 0 to 67. The chosen entry moves into
            // history and leaves the pool, so 67 remain for the next draw.
            randNumber = rand.nextInt(GameList.size());
            question = String.valueOf(GameList.get(randNumber));
            textViewQuestion.startAnimation(connectingAnimation);
            textViewQuestion.setText(question);
            questionHistory.add(GameList.get(randNumber));
            // remove(Object) deletes the first entry equal to the drawn string, not necessarily
            // the one at randNumber if the pool holds equal strings.
            GameList.remove(GameList.get(randNumber));

            //CHECKING WHETHER THE REVIEW QUOTA HAS ALREADY BEEN REACHED
            playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);
            // A missing key reads as false, so the prompt stays eligible until the flag is written
            // as true.
            Boolean firstTimeQuota = playerQuota.getBoolean("firstTimeQuota", false);

            Log.d("myTag", currentQuestion + " current question");
            Log.d("myTag", "Reached the first quota: " + firstTimeQuota);

            // This fires on the 15th drawn question, once per install. The flag is written before
            // launching, so a dismissed flow never asks again; a missing reviewInfo leaves it
            // unset. It also does not ask again after the counters reset on a new cycle.
            if (currentQuestion.equals(15) && firstTimeQuota.equals(false)) {
                if (reviewInfo != null) {
                    SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota", MODE_PRIVATE).edit();
                    editor.putBoolean("firstTimeQuota", true);
                    editor.apply();

                    Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                    flow.addOnCompleteListener(task -> {
                        Log.d("myTag", "Review process completed");
                    });
                }
            }

            //IF LIST IS EMPTY
        } else {
            //IF USER HAS NOT ENABLED ALL PACKS
            if (!pack1Enabled || !pack2Enabled || !pack3Enabled || !pack4Enabled || !pack5Enabled || !pack6Enabled) {
                if (lastQuestion) {
                    finish();
                } else {
                    textViewQuestionTitle.setText("");
                    textViewQuestion.startAnimation(connectingAnimation);
                    textViewQuestion.setText(context.getString(R.string.CompletedPack));
                    lastQuestion = true;
                }

                //IF THE USER HAVE ENABLED ALL PACKS
            } else {
                // With all six packs enabled, the cycle restarts. The pool is refilled from the
                // whole array rather than the per-pack slices, history is cleared, and the
                // recursive call draws question 1 of the new cycle.
                GameList.clear();
                questionHistory.clear();
                GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)));
                // Zeroing both counters together keeps them equal, so Next keeps drawing, and
                // Previous cannot reach questions from the earlier cycle because the history is
                // cleared.
                currentQuestion = 0;
                unpackedQuestion = 0;
                QuestionManagement();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the round the same way the exit button does, without any confirmation.
        finish();
    }
}
