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

/**
 * Yes-or-No game screen: it draws questions at random from the enabled packs without repeats, and
 * lets the player step back and forth through the questions already shown.
 */
public class YesNoActivity extends AppCompatActivity {

    //Packs enabled boolean
    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;

    Animation connectingAnimation;
    TextView textViewQuestionTitle, textViewQuestion;

    ArrayList<String> GameList;
    ArrayList<String> questionHistory = new ArrayList<>();

    String question;
    /**
     * 1-based position in questionHistory of the question on screen. The text shown is always
     * questionHistory.get(currentQuestion - 1).
     */
    Integer currentQuestion = 0;
    /**
     * Count of questions drawn so far. It stays equal to questionHistory.size() between resets.
     * When it is larger than currentQuestion, the player has stepped back.
     */
    Integer unpackedQuestion = 0;
    Random rand;
    Integer randNumber;
    Boolean lastQuestion;
    SharedPreferences playerQuota = null;
    Context context;

    //Important Google Play Console Review variables
    ReviewManager manager;
    ReviewInfo reviewInfo;

    //AD COMPONENTS
    AdView adViewPlayer;
    RelativeLayout relativeLayoutAd;
    ConstraintLayout layout;
    LinearLayout playViewLayout;

    SharedPreferences prefs;
    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;

    public YesNoActivity(){
        //Variable
        GameList = new ArrayList<String>();
        rand = new Random();
        randNumber = 0;
        lastQuestion = false;

        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yesno);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        //Google Admob Code
        if(pack2Purchased || pack3Purchased || pack4Purchased || pack5Purchased || pack6Purchased || packPremiumPurchased){
            // Any one purchase flag is enough to hide the ad area, and then no ad request is ever
            // made.
            Log.d("myTag", "User have purchased content");
            //User have purchased content. Hide ads.
            relativeLayoutAd = findViewById(R.id.relativeLayoutAd);
            relativeLayoutAd.setVisibility(View.GONE);
        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            adViewPlayer = findViewById(R.id.adViewPlay);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adRequest);
        }



        //Set screen orientation to landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        //Change status bar and nav bar color
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        //Initialize Animation that will be used on event of question being displayed.
        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);

        //Initialize custom layout to be used between questions
        layout = findViewById( R.id.layoutBackground );

        ImageButton buttonExitRound = findViewById(R.id.btnExitRound);
        buttonExitRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveRoundFunction();
            }
        });

        ImageButton buttonInfo = findViewById(R.id.btnInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle( context.getString(R.string.YesOrNoTitle) )
                        .setMessage(context.getString(R.string.YesOrNoRules) )
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }})
                        .show();
            }
        });

        Intent intent = getIntent();
        // Pack 1 defaults to true, so a launch without pack extras still has questions. The other
        // packs default to off.
        pack1Enabled = intent.getBooleanExtra( "com.obralia.partypalandroid.EXTRA_PACK1", true );
        pack2Enabled = intent.getBooleanExtra( "com.obralia.partypalandroid.EXTRA_PACK2", false );
        pack3Enabled = intent.getBooleanExtra( "com.obralia.partypalandroid.EXTRA_PACK3", false );
        pack4Enabled = intent.getBooleanExtra( "com.obralia.partypalandroid.EXTRA_PACK4", false );
        pack5Enabled = intent.getBooleanExtra( "com.obralia.partypalandroid.EXTRA_PACK5", false );
        pack6Enabled = intent.getBooleanExtra( "com.obralia.partypalandroid.EXTRA_PACK6", false );

        // The packs are fixed slices of one string array. Pack 1 takes indices 0-35 (36 questions)
        // and packs 2-6 take 14 each, so the array needs at least 106 entries, or subList throws.
        if(pack1Enabled){
            //Add 1st pack of "Yes or No" questions
            GameList.addAll(Arrays.asList( getResources().getStringArray(R.array.YesOrNoArray) ).subList(0, 36));
        }
        if(pack2Enabled){
            //Add 2nd pack of "Yes or No" questions
            GameList.addAll(Arrays.asList( getResources().getStringArray(R.array.YesOrNoArray) ).subList(36, 50));
        }
        if(pack3Enabled){
            //Add 3rd pack of "Yes or No" questions
            GameList.addAll(Arrays.asList( getResources().getStringArray(R.array.YesOrNoArray) ).subList(50, 64));
        }
        if(pack4Enabled){
            //Add 4th pack of "Yes or No" questions
            GameList.addAll(Arrays.asList( getResources().getStringArray(R.array.YesOrNoArray) ).subList(64, 78));
        }
        if(pack5Enabled){
            //Add 5th pack of "Yes or No" questions
            GameList.addAll(Arrays.asList( getResources().getStringArray(R.array.YesOrNoArray) ).subList(78, 92));
        }
        if(pack6Enabled){
            //Add 6th pack of "Yes or No" questions
            GameList.addAll(Arrays.asList( getResources().getStringArray(R.array.YesOrNoArray) ).subList(92, 106));
        }

        //Set Layout
        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        playViewLayout = findViewById(R.id.playViewLayout);
        textViewQuestionTitle.setText( context.getString(R.string.YesOrNoTitle) );

        //Based on user request, show the next or previous question
        FrameLayout buttonPrevious = findViewById(R.id.buttonPrevious);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Previous Question");
                //Do the opposite as you would want to do with the Next Button
                //Show the previous questions
                //But make sure they can't go too far

                if(lastQuestion == true){
                    finish();
                } else {
                    Log.d("myTag", currentQuestion + " is the current question number");
                    // At the first question (currentQuestion 1) or before any question, show the
                    // explanation instead of moving.
                    if(currentQuestion - 1 < 1){
                        //There is no previous questions (stop at these)
                        //There is a question message
                        new AlertDialog.Builder(context)
                                .setTitle( context.getString(R.string.playExplanationTitle) )
                                .setMessage(context.getString(R.string.playExplanationDescription) )
                                .setPositiveButton( context.getString(R.string.Great), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }})
                                .show();
                    } else {
                        //There is a previous question to be shown
                        currentQuestion = currentQuestion-1;
                        // Index is the new position minus one, e.g. going back from 3 to 2 shows
                        // questionHistory[1].
                        question = questionHistory.get(currentQuestion-1);
                        textViewQuestion.startAnimation(connectingAnimation);
                        textViewQuestion.setText(question);
                    }
                }


            }
        });

        FrameLayout buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Next Question");
                //Load the new question

                if(unpackedQuestion.equals( currentQuestion)){
                    //Since the unpackedQuestion and CurrentQuestion the same, there are NO questions to unpack. Load the next unique question.
                    QuestionManagement();
                } else{
                    //Since unpackedQuestion NOT equal to CurrentQuestion. Load packed questions first.
                    currentQuestion = currentQuestion+1;
                    // Replays an already drawn question, so nothing is removed from GameList and
                    // the random draw is not used.
                    question = questionHistory.get(currentQuestion-1);
                    textViewQuestion.startAnimation(connectingAnimation);
                    textViewQuestion.setText(question);
                }



            }
        });

        //Initializing Google Play App Review
        manager = ReviewManagerFactory.create(this);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();
            }
        });


        // Draws the first question as soon as the screen opens, which moves both counters from 0
        // to 1.
        QuestionManagement();
    }

    public void leaveRoundFunction(){
        finish();
    }

    /**
     * Draws a new question, refills the deck when every pack is enabled, or ends the round. The
     * counters move together here, so after this call currentQuestion equals unpackedQuestion.
     */
    public void QuestionManagement(){
        if(GameList.size() >= 1){

            currentQuestion = currentQuestion+1;
            unpackedQuestion = unpackedQuestion+1;

            //Continue
            randNumber = rand.nextInt(GameList.size());

            question = String.valueOf( GameList.get(randNumber));
            textViewQuestion.startAnimation(connectingAnimation);
            textViewQuestion.setText(question);
            questionHistory.add(GameList.get(randNumber));
            // Taking the drawn question out of GameList keeps it from coming up again until the
            // deck is refilled.
            GameList.remove( GameList.get(randNumber));

            // The flag lives in its own preferences file, separate from the default preferences
            // that hold the purchase flags.
            playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);
            Boolean firstTimeQuota = playerQuota.getBoolean("firstTimeQuota", false);
            Log.d("myTag", currentQuestion + " current question");
            Log.d("myTag", "Reached the first quota: " + firstTimeQuota);
            // This runs at most once per install. The flag is saved before the review flow
            // launches, so it stays set even if the flow never completes.
            if(currentQuestion.equals(15) && reviewInfo != null && firstTimeQuota.equals(false)){
                //Saving the fact that player have a record of first quota of 15 questions being played
                SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota", MODE_PRIVATE).edit();
                editor.putBoolean("firstTimeQuota", true);
                editor.apply();


                //INITIALIZING GOOGLE PLAY REVIEW API
                //Launch the flow.
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    Log.d("myTag", "Review process completed");
                });
            }

        } else if(pack1Enabled && pack2Enabled && pack3Enabled && pack4Enabled && pack5Enabled && pack6Enabled){
            //If currently playing through ALL packed and user have add ALL packs, loop back through questions.
            //Clear the current list and array
            GameList.clear();
            questionHistory.clear();
            //Now just add ALL questions
            GameList.addAll(Arrays.asList( getResources().getStringArray(R.array.YesOrNoArray) ));
            currentQuestion = 0;
            unpackedQuestion = 0;
            QuestionManagement();
        } else {

            // The first time the deck runs out, the completed message is shown and the title is
            // cleared. The next press of Next after that closes the screen.
            if(lastQuestion == false){
                textViewQuestionTitle.setText("");
                textViewQuestion.startAnimation(connectingAnimation);
                textViewQuestion.setText(context.getString(R.string.CompletedPack));
                lastQuestion = true;
            } else {
                finish();
            }
        }
    }

    /**
     * Back closes the screen right away, whatever question is showing.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
