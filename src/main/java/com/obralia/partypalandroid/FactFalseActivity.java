/*
 * Runs a round of labelled statements: they are drawn at random one at a time, shown with their
 * Fact or False label hidden, and the label is revealed on the next press of the forward button.
 * onCreate builds two pools, true statements and false ones, from slices of two string arrays
 * chosen by the intent's pack flags, wires the buttons, and draws the first statement through
 * QuestionManagement. Each drawn statement and its label are appended to two parallel history
 * lists, which the back and forward buttons walk by the 1-based position currentQuestion while
 * unpackedQuestion counts the draws. QuestionManagement switches between drawing and revealing
 * through the haveAQuestion flag, and when the pools run dry it either refills them (all six packs
 * enabled) or ends the round. A banner ad is loaded only when no purchase flag is stored, and an
 * in-app review is offered once at the fifteenth statement.
 */
package com.obralia.partypalandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class FactFalseActivity extends AppCompatActivity {

    /**
     * Pools of statements not yet drawn: factList holds those labelled Fact and falseList those
     * labelled False. Each draw removes the drawn entry from its pool.
     */
    ArrayList<String> factList = new ArrayList<>();
    ArrayList<String> falseList = new ArrayList<String>();

    /**
     * Parallel lists where index i holds the (i+1)-th drawn statement and its Fact or False
     * string, so position n is read at index n - 1.
     */
    ArrayList<String> questionHistory = new ArrayList<String>();
    ArrayList<String> factFalseHistory = new ArrayList<String>();
    /**
     * Label of the history entry being viewed, rewritten to bracketed form for display, or blank
     * when it matches neither label.
     */
    String valueHistory;

    /**
     * Packs chosen on the starting screen, set from the intent in onCreate and checked again when
     * the pools are exhausted to decide between refilling and ending.
     */
    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;

    /**
     * currentQuestion is the 1-based position on screen and unpackedQuestion the number of
     * statements drawn. Both are 0 before the first draw and equal whenever the newest statement
     * is on screen.
     */
    Integer currentQuestion = 0;
    Integer unpackedQuestion = 0;

    Integer count;
    TextView textViewQuestionTitle;
    TextView textViewQuestion;
    TextView textViewFactOrFalse;
    Animation connectingAnimation;
    String question;

    Random rand = new Random();
    Integer randNumber = 0; //Index of the next question in the list it is taken from

    /**
     * True while the newest draw is on screen with its label hidden, so the next forward press
     * reveals rather than draws.
     */
    boolean haveAQuestion;

    /**
     * Set once the completion message has been shown; after that either button closes the
     * activity.
     */
    Boolean lastQuestion = false;

    LinearLayout playViewLayout;

    /**
     * reviewInfo stays null until the asynchronous review request in onCreate succeeds.
     */
    ReviewManager manager;
    ReviewInfo reviewInfo;

    /**
     * Purchase flags read from the default shared preferences; any true one hides the ad banner.
     */
    Boolean pack2Purchased;
    Boolean pack3Purchased;
    Boolean pack4Purchased;
    Boolean pack5Purchased;
    Boolean pack6Purchased;
    Boolean packPremiumPurchased;

    SharedPreferences prefs;
    AdView adViewPlayer;


    ConstraintLayout layout;

    /**
     * Label of the most recent draw, used by QuestionManagement when revealing it.
     */
    String checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factfalse);

        // context is the activity itself, so these are the app's default preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);

        // Any stored purchase removes the banner, and GONE also frees its layout space. Only when
        // there are no purchases is the ad SDK initialised and an ad requested.
        if (pack2Purchased == true || pack3Purchased == true || pack4Purchased == true || pack5Purchased == true || pack6Purchased == true  || packPremiumPurchased == true) {

            Log.d("myTag", "User have purchased content");

            adViewPlayer.setVisibility(View.GONE);
        } else {
            // The completion listener is empty, and loadAd runs straight after without waiting for
            // it.
            MobileAds.initialize(FactFalseActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdRequest adRequestPlayer = new AdRequest.Builder().build();

            adViewPlayer.loadAd(adRequestPlayer);
        }


        // The second request replaces the first, so the screen ends up fixed in landscape rather
        // than sensor-driven landscape.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Bar colours can be set only from API 21 on; older devices keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        // One scale animation, replayed on the question text at every change.
        connectingAnimation = AnimationUtils.loadAnimation(context,R.anim.scaleanimation);
        layout = findViewById(R.id.layoutBackground);

        ImageButton exitRound = findViewById(R.id.btnExitRound);
        exitRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                leaveRoundFunction();

            }
        });
        
        ImageButton infoButton = findViewById(R.id.btnInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rules dialog; its button listener is empty because the button only needs to
                // close the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.FactOrFalseTitle))
                        .setMessage(context.getString(R.string.FactOrFalseRules))

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })

                        .show();

            }
        });

        //Get the data from the starting page
        Intent intent = getIntent();
        // Pack 1 defaults to true when the extra is missing, so an intent without extras still
        // loads pack 1, while the other packs default to off.
        pack1Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        pack2Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2", false);
        pack3Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3", false);
        pack4Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4", false);
        pack5Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5", false);
        pack6Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6", false);


        if (pack1Enabled == true) {
            // Each pack is a fixed slice of both arrays, with the end index exclusive: pack 1 is
            // entries 0–34 (35), pack 2 is 35–47 (13), pack 3 is 48–60 (13), pack 4 is 61–74 (14),
            // pack 5 is 75–87 (13) and pack 6 is 88–99 (12). Both arrays need at least 100
            // entries, or subList throws. Example: packs 1 and 3 put 48 statements into each pool.
            factList.addAll(Arrays.asList(getResources().getStringArray(R.array.FactArray)).subList(0,35));
            falseList.addAll(Arrays.asList(getResources().getStringArray(R.array.FalseArray)).subList(0,35));
        }

        if (pack2Enabled == true) {
            factList.addAll(Arrays.asList(getResources().getStringArray(R.array.FactArray)).subList(35,48));
            falseList.addAll(Arrays.asList(getResources().getStringArray(R.array.FalseArray)).subList(35,48));
        }

        if (pack3Enabled == true) {
            factList.addAll(Arrays.asList(getResources().getStringArray(R.array.FactArray)).subList(48,61));
            falseList.addAll(Arrays.asList(getResources().getStringArray(R.array.FalseArray)).subList(48,61));
        }

        if (pack4Enabled == true) {
            factList.addAll(Arrays.asList(getResources().getStringArray(R.array.FactArray)).subList(61,75));
            falseList.addAll(Arrays.asList(getResources().getStringArray(R.array.FalseArray)).subList(61,75));
        }

        if (pack5Enabled == true) {
            factList.addAll(Arrays.asList(getResources().getStringArray(R.array.FactArray)).subList(75,88));
            falseList.addAll(Arrays.asList(getResources().getStringArray(R.array.FalseArray)).subList(75,88));
        }

        if (pack6Enabled == true) {
            factList.addAll(Arrays.asList(getResources().getStringArray(R.array.FactArray)).subList(88,100));
            falseList.addAll(Arrays.asList(getResources().getStringArray(R.array.FalseArray)).subList(88,100));
        }

        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        textViewFactOrFalse = findViewById(R.id.textViewFactOrFalse);

        //Correctly set the font
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/old_stamper.ttf");
        // Stamp-style font and a slight tilt for the revealed label.
        textViewFactOrFalse.setTypeface(face);
        textViewFactOrFalse.setRotation(-10);

        playViewLayout = findViewById(R.id.playViewLayout);

        //Press the back button to go to the previous question
        FrameLayout buttonPrevious = findViewById(R.id.buttonPrevious);

        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Previous Question");



                // After the completion message, the back button closes the round.
                if (lastQuestion == true) {
                    finish();

                } else {

                    Log.d("myTag", currentQuestion + " is the current question number");

                    // Going back is possible only from position 2 or higher; from position 1 (or
                    // 0) a dialog explains instead.
                    if ((currentQuestion - 1) >= 1) {

                        currentQuestion = currentQuestion - 1;





                        // After the decrement, position n is read at index n - 1; e.g. moving from
                        // 3 to 2 reads index 1.
                        valueHistory = factFalseHistory.get(currentQuestion - 1);
                        question = questionHistory.get(currentQuestion - 1);


                        // Past labels are shown coloured and bracketed at reduced alpha to mark
                        // them as history. haveAQuestion is left unchanged here.
                        if (valueHistory.equals(context.getString(R.string.Fact))) {
                            textViewFactOrFalse.setTextColor(getResources().getColor(R.color.fact_green));
                            valueHistory = "[" + context.getString(R.string.Fact) + "]";
                        } else if (valueHistory.equals(context.getString(R.string.False))) {
                            textViewFactOrFalse.setTextColor(getResources().getColor(R.color.false_red));
                            valueHistory = "[" + context.getString(R.string.False) + "]";
                        } else {
                            Log.d("myTag", "Can't read fact or false statement");
                            valueHistory = "";
                        }


                        textViewQuestion.startAnimation(connectingAnimation);

                        textViewQuestion.setText(question);

                        textViewFactOrFalse.setAlpha((float) 0.6);

                        textViewFactOrFalse.setText(valueHistory);
                        textViewFactOrFalse.setVisibility(View.VISIBLE);


                    } else {

                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.playExplanationTitle))
                                .setMessage(context.getString(R.string.playExplanationDescription))

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(context.getString(R.string.Great), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })

                                .show();

                    }
                }

            }
        });

        //Press the big arrow to get the next question
        FrameLayout buttonNext = findViewById(R.id.buttonNext);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Next Question");

                // At the newest position, or after completion, the press goes to
                // QuestionManagement, which draws, reveals or ends; otherwise it steps forward
                // through the history.
                if (unpackedQuestion.equals(currentQuestion) || lastQuestion == true) {



                    QuestionManagement();

                } else {

                    currentQuestion = currentQuestion + 1;

                    // currentQuestion is below unpackedQuestion before the increment, so index
                    // currentQuestion - 1 stays within the history.
                    question = questionHistory.get(currentQuestion - 1);
                    valueHistory = factFalseHistory.get(currentQuestion - 1);

                    if (valueHistory.equals(context.getString(R.string.Fact))) {
                        textViewFactOrFalse.setTextColor(getResources().getColor(R.color.fact_green));
                        valueHistory = "[" + context.getString(R.string.Fact) + "]";
                    } else if (valueHistory.equals(context.getString(R.string.False))) {
                        textViewFactOrFalse.setTextColor(getResources().getColor(R.color.false_red));
                        valueHistory = "[" + context.getString(R.string.False) + "]";
                    } else {
                        Log.d("myTag", "Can't read fact or false statement");
                        valueHistory = "";
                    }


                    textViewQuestion.startAnimation(connectingAnimation);

                    textViewQuestion.setText(question);

                    // Arriving back at the newest draw hides its label again and sets
                    // haveAQuestion, so the next press reveals it through checker instead of
                    // drawing. checker still matches this entry because no draw happened in
                    // between. Earlier entries show their label as history.
                    if (unpackedQuestion.equals(currentQuestion)) {
                        haveAQuestion = true;

                        textViewFactOrFalse.setVisibility(View.INVISIBLE);
                        textViewFactOrFalse.setAlpha((float) 0.9);

                    } else {
                        haveAQuestion = false;

                        textViewFactOrFalse.setAlpha((float) 0.6);
                        textViewFactOrFalse.setText(valueHistory);
                        textViewFactOrFalse.setVisibility(View.VISIBLE);

                    }






                }




            }
        });

        //Request the review info for a later in-app review
        manager = ReviewManagerFactory.create(this);
        // Asynchronous; if the request fails, reviewInfo remains null and the review prompt is
        // skipped.
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();
            }
        });

        //Presenting the first question
        QuestionManagement();

    }

    /**
     * Closes the activity; the exit button calls it.
     */
    public void leaveRoundFunction() {
        finish();


    }

    /**
     * Advances the round by one step chosen by state: draw when nothing is pending and statements
     * remain, reveal when a drawn label is hidden, otherwise refill or end. When drawing,
     * currentQuestion is expected to equal unpackedQuestion, which the forward button ensures
     * before calling.
     */
    public void QuestionManagement() {

        // Total statements left across both pools.
        count = factList.size() + falseList.size();

        if (haveAQuestion == false && count >= 1) {

            textViewFactOrFalse.setVisibility(View.INVISIBLE);

            // Both counters advance together, so the new statement sits at position
            // currentQuestion and history index currentQuestion - 1.
            currentQuestion++;

            unpackedQuestion++;

            // A coin flip picks the pool, and if that pool is empty the other is used, which count
            // >= 1 guarantees is non-empty. Example: 0 facts and 4 falses with heads falls back to
            // falseList.
            if (randomBoolean.nextBoolean()) {

                if (factList.size() >= 1) {

                    factFalseHistory.add(context.getString(R.string.Fact));

                    // Index in [0, size). The label colour is set now while the label is still
                    // hidden, so the later reveal only sets the text and visibility.
                    randNumber = rand.nextInt(factList.size());


                    textViewFactOrFalse.setTextColor(getResources().getColor(R.color.fact_green));

                    checker = context.getString(R.string.Fact);


                    question = String.valueOf(factList.get(randNumber));



                    questionHistory.add(factList.get(randNumber));

                    // remove(Object) drops the first entry equal to the drawn text, which has the
                    // same text as the entry just recorded.
                    factList.remove(factList.get(randNumber));



                } else {
                    factFalseHistory.add(context.getString(R.string.False));


                    randNumber = rand.nextInt(falseList.size());

                    textViewFactOrFalse.setTextColor(getResources().getColor(R.color.false_red));

                    checker = context.getString(R.string.False);

                    question = String.valueOf(falseList.get(randNumber));



                    questionHistory.add(falseList.get(randNumber));

                    falseList.remove(falseList.get(randNumber));



                }


            } else {

                if (falseList.size() >= 1) {

                    factFalseHistory.add(context.getString(R.string.False));


                    randNumber = rand.nextInt(falseList.size());

                    textViewFactOrFalse.setTextColor(getResources().getColor(R.color.false_red));

                    checker = context.getString(R.string.False);

                    question = String.valueOf(falseList.get(randNumber));



                    questionHistory.add(falseList.get(randNumber));

                    falseList.remove(falseList.get(randNumber));


                } else {

                    factFalseHistory.add(context.getString(R.string.Fact));


                    randNumber = rand.nextInt(factList.size());


                    textViewFactOrFalse.setTextColor(getResources().getColor(R.color.fact_green));

                    checker = context.getString(R.string.Fact);

                    question = String.valueOf(factList.get(randNumber));



                    questionHistory.add(factList.get(randNumber));

                    factList.remove(factList.get(randNumber));



                }

            }

            textViewQuestion.startAnimation(connectingAnimation);

            textViewQuestion.setText(question);





            // Marks the label as hidden and pending, so the next forward press reveals it.
            haveAQuestion = true;



            //First time quota for the review request

            playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);

            // Kept in its own preferences file; false until the review flow has been launched
            // once.
            Boolean firstTimeQuota = playerQuota.getBoolean("firstTimeQuota", false);

            Log.d("myTag", currentQuestion + " current question");

            Log.d("myTag", "Reached the first quota: " + firstTimeQuota);

            // The review prompt is offered at most once per install, on the 15th question. The
            // flag is saved only when reviewInfo has arrived, so the prompt is otherwise retried
            // later.
            if (currentQuestion.equals(15) && firstTimeQuota.equals(false)) {
                if (reviewInfo != null) {
                    //Remember that the quota has been reached
                    playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);

                    // Start edit mode
                    SharedPreferences.Editor editor = playerQuota.edit();

                    // Saved before the flow starts, so the prompt is not offered again even if the
                    // flow then fails.
                    editor.putBoolean("firstTimeQuota", true);
                    editor.apply();

                    manager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.

                        Log.d("myTag", "Review process completed");


                    });
                }




            }




        } else if (haveAQuestion == true) {

            // Reveals the label of the newest draw; its colour was already set when it was drawn.
            textViewFactOrFalse.setText("[" + checker + "]");

            textViewFactOrFalse.setVisibility(View.VISIBLE);

            haveAQuestion = false;

        } else {

            // Only with all six packs enabled is the round endless. The pools are refilled with
            // every entry of both arrays, the histories and counters are reset, and a new
            // statement is drawn at once. Going back cannot cross this restart because the history
            // is cleared.
            if (pack1Enabled == true && pack2Enabled == true && pack3Enabled == true && pack4Enabled == true && pack5Enabled == true && pack6Enabled == true) {

                factList.clear();
                falseList.clear();
                questionHistory.clear();
                factFalseHistory.clear();


                factList.addAll(Arrays.asList(getResources().getStringArray(R.array.FactArray)));
                falseList.addAll(Arrays.asList(getResources().getStringArray(R.array.FalseArray)));

                currentQuestion = 0;
                unpackedQuestion = 0;

                QuestionManagement();

            } else {

                // The first exhaustion shows the completion text and sets lastQuestion; the next
                // press of either button closes the activity.
                if (lastQuestion == false) {
                    textViewFactOrFalse.setVisibility(View.INVISIBLE);

                    textViewQuestionTitle.setText("");


                    textViewQuestion.startAnimation(connectingAnimation);
                    textViewQuestion.setText(context.getString(R.string.CompletedPack));

                    lastQuestion = true;


                } else {
                    finish();
                }


            }
        }
    }



    /**
     * Instance field initialisers run at construction, before onCreate, so context (the activity
     * itself) is ready for onCreate and the listeners. playerQuota is reassigned on each draw, and
     * randomBoolean is a separate generator used only for the pool coin flip.
     */
    SharedPreferences playerQuota = null;
    Context context = this;
    Random randomBoolean = new Random();


    //Leaving the round with the back button
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Clears the pack flags and closes the round without calling super.onBackPressed, which is
        // why the lint warning is suppressed.
        pack1Enabled = false;
        pack2Enabled = false;
        pack3Enabled = false;
        pack4Enabled = false;
        pack5Enabled = false;
        pack6Enabled = false;
        finish();

    }

}
