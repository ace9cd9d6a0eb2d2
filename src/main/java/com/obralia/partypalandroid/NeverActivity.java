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

public class NeverActivity extends AppCompatActivity {
    Animation connectingAnimation;
    ConstraintLayout layout;
    LinearLayout playViewLayout;

    /**
     * GameList holds questions not yet drawn. questionHistory holds drawn questions in the order
     * they were shown.
     */
    ArrayList<String> GameList = new ArrayList<>();
    ArrayList<String> questionHistory = new ArrayList<>();

    //Boolean values for each content pack, set from the intent extras
    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;

    //Question counter and unpacked questions counter
    Integer currentQuestion = 0;
    /**
     * Counts questions drawn in this round. It is reset together with currentQuestion when all
     * packs are reloaded.
     */
    Integer unpackedQuestion = 0;

    //Random pool
    Random rand = new Random();

    //rand generated number used to fetch random question
    Integer randNumber = 0;

    /**
     * Set once GameList is exhausted without a reload. After that, either navigation button closes
     * the activity.
     */
    Boolean lastQuestion = false;

    SharedPreferences playerQuota = null;

    //Review
    ReviewManager manager;
    ReviewInfo reviewInfo;

    //Advertising
    AdView adViewPlayer;

    //Text views
    TextView textViewQuestion;
    TextView textViewQuestionTitle;

    //Currently displayed question
    String question;

    Context context = this;
    SharedPreferences prefs;

    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_never);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        //Set ad to the adViewPlay AdView
        adViewPlayer = findViewById(R.id.adViewPlay);

        // Any single purchase hides the banner. MobileAds is initialized and an ad is loaded only
        // when nothing has been bought.
        if (pack2Purchased == true || pack3Purchased == true || pack4Purchased == true || pack5Purchased == true || pack6Purchased == true || packPremiumPurchased == true) {
            //If the user have purchased any of the packages, remove ads
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE);
        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adRequest);
        }

        //Lock activity in landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The second call replaces the first, so only plain landscape stays in effect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Changing navigation bar and status bar color, only available on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        //Load animation from resources
        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);
        layout = findViewById(R.id.layoutBackground);

        ImageButton btnExitRound = findViewById(R.id.btnExitRound);
        btnExitRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveRoundFunction();
            }
        });

        ImageButton btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.NeverHaveIEverTitle))
                        .setMessage(context.getString(R.string.NeverHaveIEverRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        // Receiving extras with the enabled content packs
        Intent intent = getIntent();
        // Pack 1 defaults to enabled when the extra is missing, so a plain launch still has
        // questions.
        pack1Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        pack2Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2", false);
        pack3Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3", false);
        pack4Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4", false);
        pack5Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5", false);
        pack6Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6", false);

        //Addition of questions based on the enabled content packs
        if(pack1Enabled == true){
            // The subList end index is exclusive, giving packs of 140, 53, 53, 53, 54 and 52
            // questions. The string array needs at least 405 entries, or subList throws.
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NeverHaveIEverArray)).subList(0, 140));
        }
        if(pack2Enabled == true){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NeverHaveIEverArray)).subList(140,193));
        }
        if(pack3Enabled == true){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NeverHaveIEverArray)).subList(193,246));
        }
        if(pack4Enabled == true){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NeverHaveIEverArray)).subList(246,299));
        }
        if(pack5Enabled == true){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NeverHaveIEverArray)).subList(299,353));
        }
        if(pack6Enabled == true){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NeverHaveIEverArray)).subList(353,405));
        }

        //Define textviews
        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);

        playViewLayout = findViewById(R.id.playViewLayout);

        //Implementation of a Line of buttons
        //Previous button
        FrameLayout buttonPrevious = findViewById(R.id.buttonPrevious);
        //Click listener for previous button
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Previous Question");

                //If this is the last question, leave the activity
                if(lastQuestion == true){
                    // Once the completed message is showing, Previous also closes the activity
                    // instead of stepping back.
                    finish();
                } else { //This is not the last question
                    Log.d("myTag", currentQuestion + " is the current question number");
                    //The current question is between the first question (1) or above the first question
                    if (currentQuestion - 1 >= 1) {
                        //Subtract one to currentQuestion and display it
                        currentQuestion -= 1;
                        // currentQuestion counts from 1, so the shown entry is at index
                        // currentQuestion - 1. Stepping back from 3 shows history index 1.
                        question = questionHistory.get(currentQuestion - 1);
                        textViewQuestion.startAnimation(connectingAnimation);
                        textViewQuestion.setText(question);
                    } else { //The current question is below a one and is invalid
                        //Show dialog on how to navigate
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.playExplanationTitle))
                                .setMessage(context.getString(R.string.playExplanationDescription))
                                .setPositiveButton(context.getString(R.string.Great), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }
            }
        });

        //Next button
        FrameLayout buttonNext = findViewById(R.id.buttonNext);
        //Click listener for next button
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals compares the Integer values. Comparing with == would compare object
                // references, which can differ for values outside the small Integer cache.
                Log.d("myTag", "Next Question");
                //If the "cursor" is on the last element of the arraylist
                if (unpackedQuestion.equals(currentQuestion)) {
                    //Call QuestionManagement to pick a new question
                    QuestionManagement();
                } else { //There are more questions further in the arraylist, so add 1 to currentQuestion and display.
                    // Reached only after the user has stepped back with Previous. It replays
                    // history without drawing, so the review check in QuestionManagement is not
                    // run here.
                    currentQuestion += 1;
                    question = questionHistory.get(currentQuestion - 1);
                    textViewQuestion.startAnimation(connectingAnimation);
                    textViewQuestion.setText(question);
                }
            }
        });

        //Review functionality
        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The listener runs later. Until it succeeds, reviewInfo remains null.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("myTag", "Review can be requested");
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });

        //Load the activity and ask for a question.
        QuestionManagement();
    }

    public void leaveRoundFunction(){
        //Close the current activity
        finish();
    }

    /**
     * Called from onCreate and from Next only when currentQuestion equals unpackedQuestion, so
     * after a draw both counters have gone up by one and still equal questionHistory.size().
     * textViewQuestion must already be bound before the first call.
     */
    public void QuestionManagement(){
        //Question Management is handled the following way:
        //1. If the arraylist GameList still has questions
        //  1. Pick a random question index from GameList
        //  2. Display question for the user
        //  3. Add question to history
        //  4. Remove shown question from GameList arraylist
        //
        //2. If GameList is empty and all content packs are enabled
        //  1. Reload Game List and clear question history arraylist
        //     Set counters to 0 and pick a new question
        //
        //3. Otherwise show the completed pack message, and close the activity on the next call

        //Check if there still are questions remaining in the array list
        if(GameList.size() >= 1){
            //Add 1 to current question number
            currentQuestion += 1;

            //Add 1 to the unpacked questions counter
            unpackedQuestion += 1;

            //Set randNumber to a random number from 0 up to (not including) the GameList size
            randNumber = rand.nextInt(GameList.size());


            //Set question to be equal to the question generated by randNumber
            question = String.valueOf(GameList.get(randNumber));
            //Add the question to question history
            questionHistory.add(question);
            //Display the question with an animation
            textViewQuestion.startAnimation(connectingAnimation);
            // The removal below looks the question up by value, so if two entries hold the same
            // text, the first equal one is removed, which need not be the one at randNumber.
            textViewQuestion.setText(question);

            //Remove question from GameList
            GameList.remove(GameList.get(randNumber));

            //Check if the user has reached the first quota earlier. This is to make sure the user only is asked once
            //if they want to review the game on the Play Store
            playerQuota = getSharedPreferences("firstTimeQuota", Context.MODE_PRIVATE );
            // This flag lives in its own preferences file, separate from the default preferences
            // that hold the purchases.
            Boolean firstTimeQuota = playerQuota.getBoolean("firstTimeQuota", false);

            Log.d("myTag", currentQuestion + " current question");
            Log.d("myTag", "Reached the first quota: " + firstTimeQuota);

            //If the user is on question 15, and they have not reached the quota before
            //Ask them for a review.
            if (currentQuestion.equals(15) && firstTimeQuota.equals(false)) {
                //Ask for user to write a review, only if the review request succeeded
                if (reviewInfo != null) {
                    // The flag is written only when the prompt launches, so reaching question 15
                    // while reviewInfo is still null leaves the single prompt for later.
                    SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("firstTimeQuota", true);
                    editor.apply();

                    // reviewInfo stays null until the asynchronous requestReviewFlow completes
                    // successfully, so an early or failed request skips the prompt.
                    Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                    flow.addOnCompleteListener(task -> {
                        //When done, print to developer
                        Log.d("myTag", "Review process completed");
                    });
                }
            }
        } else {
            //If the player has seen all of the questions 1 time and if the user has all of the content Packs
            //then we need to restart the game and clear ArrayList(GameList)
            //and clear ArrayList(questionHistory), and draw new questions
            if(pack1Enabled == true && pack2Enabled == true && pack3Enabled == true && pack4Enabled == true && pack5Enabled == true && pack6Enabled == true){
                GameList.clear();
                questionHistory.clear();
                // The reload takes the whole array, not only the first 405 entries, so any entries
                // past that join later rounds.
                GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.NeverHaveIEverArray)));

                //Set all counters to 0 and repeat the process
                currentQuestion = 0;
                unpackedQuestion = 0;
                // After the reload GameList is not empty, so this recursive call draws a question
                // at once and goes only one level deep.
                QuestionManagement();
            } else if (lastQuestion == false){ //The set of content is considered as "complete" by the user
                // The first call with an empty list only shows the completed message. The next
                // Next press reaches the finish branch below.
                textViewQuestionTitle.setText("");
                textViewQuestion.startAnimation(connectingAnimation);
                textViewQuestion.setText(context.getString(R.string.CompletedPack));
                //Tell the system that this is the last question
                lastQuestion = true;
            } else { //If the question is the last question and the user presses next, close the activity
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes this activity, regardless of the position in the history.
        finish();
    }
}
