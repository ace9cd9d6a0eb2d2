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
import android.widget.RelativeLayout;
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

public class WouldRatherActivity extends AppCompatActivity {

    ConstraintLayout layout;

    AdView adViewPlayer;

    SharedPreferences prefs;

    RelativeLayout relativeLayoutAd;

    ArrayList<String> GameList = new ArrayList<String>();
    ArrayList<String> questionHistory = new ArrayList<String>();

    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;

    Integer currentQuestion = 0;
    Integer unpackedQuestion = 0;

    TextView textViewQuestion;

    TextView textViewQuestionTitle;

    Random rand = new Random();

    Integer randNumber = 0;

    String question;

    Animation connectingAnimation;

    Boolean lastQuestion = false;

    SharedPreferences playerQuota = null;

    ReviewManager manager;

    ReviewInfo reviewInfo;

    LinearLayout playViewLayout;

    Context context = WouldRatherActivity.this;

    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wouldrather);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        // Ads are loaded only when nothing has been purchased. Any single purchase hides the ad
        // container instead.
        if (!pack2Purchased && !pack3Purchased && !pack4Purchased && !pack5Purchased && !pack6Purchased && !packPremiumPurchased) {

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adViewPlayer = findViewById(R.id.adViewPlay);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adRequest);
        }else{
            Log.d("myTag", "User have purchased content");
            relativeLayoutAd = findViewById(R.id.relativeLayoutAd);
            relativeLayoutAd.setVisibility(View.GONE);
        }



        // To make sure the game is in landscape orientation
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // This second call replaces the first, so the screen stays in fixed landscape rather than
        // following the sensor.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // To change the color of status and navigation bar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // These window colour setters need API 21, hence the version check.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        // + + Settings + +
        //Animations
        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);
        //Layout
        layout = findViewById(R.id.layoutBackground);
        // Button to leave the round
        ImageButton leaveRound;
        leaveRound = this.findViewById(R.id.btnExitRound);
        leaveRound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                leaveRoundFunction();
            }
        });
        // Button that shows the rules
        ImageButton btnInfo;
        btnInfo = this.findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.WouldYouRatherTitle))
                        .setMessage(context.getString(R.string.WouldYouRatherRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
        // Extras that are sent from the main menu
        Intent intent = getIntent();
        // Pack 1 is on unless the caller turns it off; the other packs are off unless the caller
        // turns them on.
        pack1Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        pack2Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2", false);
        pack3Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3", false);
        pack4Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4", false);
        pack5Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5", false);
        pack6Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6", false);
        // Filling GameList with questions depending on which packs that has been chosen
        if(pack1Enabled){
            // The resource array is split into fixed ranges. Pack 1 has 68 entries (34 questions),
            // and packs 2 to 6 have 36 entries each (18 questions). subList throws if the array
            // holds fewer than 248 entries.
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WouldYouRatherArray)).subList(0,68));}
        if(pack2Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WouldYouRatherArray)).subList(68,104));}
        if(pack3Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WouldYouRatherArray)).subList(104,140));}
        if(pack4Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WouldYouRatherArray)).subList(140,176));}
        if(pack5Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WouldYouRatherArray)).subList(176,212));}
        if(pack6Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WouldYouRatherArray)).subList(212,248));}

        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);

        playViewLayout = findViewById(R.id.playViewLayout);

        textViewQuestionTitle.setText(context.getString(R.string.WouldYouRather));

        // This button is used to go back to the previous question
        FrameLayout buttonPrevious = findViewById(R.id.buttonPrevious);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("myTag", "Previous Question");
                // Once the completion message is showing, either button ends the activity.
                if (lastQuestion) {
                    finish();
                } else {
                    Log.d("myTag", currentQuestion + " is the current question number");
                    // Going back is only possible from the second question on. History index
                    // currentQuestion-1 holds question number currentQuestion.
                    if (currentQuestion-1 >= 1) {
                        currentQuestion = currentQuestion - 1;
                        question = questionHistory.get(currentQuestion-1);
                        textViewQuestion.startAnimation(connectingAnimation);
                        textViewQuestion.setText(question);
                    }else{new AlertDialog.Builder(context)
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

        // This button is used to go to the next question
        FrameLayout buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("myTag", "Next Question");
                // unpackedQuestion counts how many questions have been drawn, and currentQuestion
                // is the 1-based position being shown. Next draws a new question only at the end
                // of the history; otherwise it steps forward through questions already drawn. The
                // boxed Integers are compared with equals because == would compare object
                // identity.
                if(unpackedQuestion.equals(currentQuestion)) {
                    QuestionManagement();
                }else{
                    currentQuestion = currentQuestion + 1;
                    question = questionHistory.get(currentQuestion-1);
                    textViewQuestion.startAnimation(connectingAnimation);
                    textViewQuestion.setText(question);
                }
            }
        });

        // Manages In-App Reviews
        manager = ReviewManagerFactory.create(this);
        // The review info is requested up front so it is ready by the 15th question. It stays null
        // if the request fails.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();
            }
        });

        // Calls the question management function to start creating random questions
        QuestionManagement();
    }

    public void leaveRoundFunction(){
        finish();
    }

    //This function calls the next question
    public void QuestionManagement() {
        // Fewer than two entries means no complete pair is left. This includes an empty list when
        // the launching screen turned off every pack.
        if (GameList.size() >= 2) {

            currentQuestion = currentQuestion + 1;
            unpackedQuestion = unpackedQuestion + 1;

            //Creates a variable that selects a random number from the array
            randNumber = rand.nextInt(GameList.size());

            //This takes the randNumber that was generated earlier and makes it an even number to always make sure that it fetches the scenario
            if (randNumber%2 == 0) {
                Log.d("myTag", randNumber + " current randNumber");
            } else {
                randNumber = randNumber - 1;
                Log.d("myTag", randNumber + " current randNumber");
            }
            //Fetches the question and answers
            question = GameList.get(randNumber) + " " + context.getString(R.string.or) + " " + GameList.get(randNumber + 1);

            //Sets textView variables
            textViewQuestion.startAnimation(connectingAnimation);
            textViewQuestion.setText(question);

            //Stores the question history
            //Adds the current question to the questionHistory Arraylist
            //This will be used when the player goes backwards and forwards
            questionHistory.add(question);

            //Removes the scenario from the GameList
            GameList.remove(GameList.get(randNumber + 1));
            GameList.remove(GameList.get(randNumber));

            playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);
            Boolean firstTimeQuota = playerQuota.getBoolean("firstTimeQuota", false);

            Log.d("myTag", currentQuestion + " current question");
            Log.d("myTag", "Reached the first quota: " + firstTimeQuota);

            // The review prompt is tied to the 15th question of a round and shown at most once per
            // install. While reviewInfo is still null, because the request has not finished or
            // has failed, the flag stays unset and a later round offers the prompt.
            if(currentQuestion.equals(15) && firstTimeQuota.equals(false)){
                // In-App Review is shown, if a review could be requested
                if (reviewInfo != null) {
                    // Creates a marker that shows the user have reached the first rate quota
                    SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota", MODE_PRIVATE).edit();
                    editor.putBoolean("firstTimeQuota", true);
                    editor.apply();
                    Task<Void> flow = manager.launchReviewFlow(WouldRatherActivity.this, reviewInfo);
                    flow.addOnCompleteListener(task -> {
                        Log.d("myTag", "Review process completed");
                    });
                }
            }

        } else {
            //This happens if every pack is enabled and all questions have been used
            if(pack1Enabled && pack2Enabled && pack3Enabled && pack4Enabled && pack5Enabled && pack6Enabled){
                GameList.clear();
                questionHistory.clear();
                GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WouldYouRatherArray)));
                currentQuestion = 0;
                unpackedQuestion = 0;
                QuestionManagement();
            }else{
                //This will happen if lastQuestion is false (last question has not been shown)
                if (!lastQuestion){
                    //Shows the message that the pack has been completed
                    textViewQuestionTitle.setText("");
                    //We set the new items in the questionBox
                    textViewQuestion.startAnimation(connectingAnimation);
                    textViewQuestion.setText(context.getString(R.string.CompletedPack));
                    lastQuestion = true;
                }else{
                    //This happens if it's the last question and the user has completed the pack
                    finish();
                }
            }
        }
    }
}
