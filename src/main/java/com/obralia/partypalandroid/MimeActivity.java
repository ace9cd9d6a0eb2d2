/*
 * Runs one mime round. A pool of words is built from the packs switched on by intent extras, and
 * the start button steps through a three-phase cycle held in phase. Phase 1 draws and removes a
 * random word, and phase 2 hides it and starts a ten-second countdown. Phase 3 (pressing Done in
 * time) or the timer's onFinish returns play to phase 1. When the pool runs dry, the round refills
 * from the whole array if every pack is on, or otherwise shows a completion message and ends on
 * the next press. Ads load only when no purchase flag is set, and an in-app review is offered
 * once, at the fifteenth word.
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

public class MimeActivity extends AppCompatActivity {



    ConstraintLayout layout;
    TextView textViewQuestionTitle, textViewQuestion, textViewTimeLeft;
    Button buttonStart;
    /**
     * Words still to be drawn; each draw removes its word, so none repeats until a refill.
     */
    ArrayList<String> GameList = new ArrayList<String>();
    Boolean pack1Enabled = false,pack2Enabled=false,pack3Enabled = false,pack4Enabled = false,pack5Enabled = false,pack6Enabled = false;
    /**
     * Number of words drawn so far; the review prompt is tied to the value 15.
     */
    Integer currentQuestion = 0;
    Random rand = new Random();
    Integer randNumber = 0;
    String question;
    Boolean lastQuestion = false;
    SharedPreferences playerQuota = null;
    Context context = this;
    /**
     * 1 means the next press draws a word, 2 means it starts the countdown, and 3 means it stops
     * the countdown as a success.
     */
    Integer phase = 1;
    LinearLayout playViewLayout;
    Animation connectingAnimation;
    Integer seconds = 10;
    CountDownTimer cTimer = null;
    ReviewManager manager;
    /**
     * Filled asynchronously by the request made in onCreate; it stays null if that request fails,
     * and a null value blocks the review prompt.
     */
    ReviewInfo reviewInfo;
    AdView adViewPlayer;
    SharedPreferences prefs;
    Boolean pack2Purchased = false, pack3Purchased = false, pack4Purchased = false, pack5Purchased = false, pack6Purchased = false, packPremiumPurchased = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mime);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);
        // A single purchase of any kind hides the banner and skips initializing the Mobile Ads
        // SDK.
        if(pack2Purchased || pack3Purchased || pack4Purchased || pack5Purchased || pack6Purchased || packPremiumPurchased){
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE);
        } else{
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adRequest);
        }


        // lock device orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The second request replaces the first, leaving the screen in fixed portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // change colors on status and navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);
        layout = findViewById(R.id.layoutBackground);

        ImageButton btnExitRound = findViewById(R.id.btnExitRound);
        btnExitRound.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                leaveRoundFunction();

            }

        });

        ImageButton btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.MimeOrDrinkTitle))
                        .setMessage(context.getString(R.string.MimeOrDrinkRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { }
                        })
                        .show();
            }

        });

        Intent packSelector = getIntent();


        // When an extra is missing, pack 1 defaults to on and the others to off.
        pack1Enabled = packSelector.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1",true);
        pack2Enabled = packSelector.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2",false);
        pack3Enabled = packSelector.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3",false);
        pack4Enabled = packSelector.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4",false);
        pack5Enabled = packSelector.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5",false);
        pack6Enabled = packSelector.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6",false);


        if(pack1Enabled){
            // Each pack is a fixed slice of the same string array, with an exclusive end index.
            // Pack 1 takes entries 0 to 129, pack 2 takes 130 to 191, and packs 3 to 6 take 52
            // entries each, up to index 399. Enabled slices are appended in pack order.
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.MimeArray)).subList(0,130));
        }

        if(pack2Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.MimeArray)).subList(130,192));
        }

        if(pack3Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.MimeArray)).subList(192,244));
        }

        if(pack4Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.MimeArray)).subList(244,296));
        }

        if(pack5Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.MimeArray)).subList(296,348));
        }

        if(pack6Enabled){
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.MimeArray)).subList(348,400));
        }

        // sets up the question views and their title
        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        textViewTimeLeft = findViewById(R.id.textViewTimeLeft);

        textViewQuestionTitle.setText(context.getString(R.string.TheWordIs));

        playViewLayout = findViewById(R.id.playViewLayout);

        buttonStart = findViewById(R.id.btnStart);
        buttonStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("myTag", "Start");


                // Once the completion message has set lastQuestion, the next press closes the
                // activity instead of advancing.
                if(lastQuestion == true){
                    finish();
                } else{
                    QuestionManagement();
                }
            }

        });
        manager = ReviewManagerFactory.create(this);
        // Requested up front so reviewInfo is ready by the fifteenth word; the callback stores the
        // result only when the task succeeds.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();

            }
        });


    }

    public void leaveRoundFunction(){
        finish();
    }

    /**
     * Advances the phase cycle by one step per press. Branches are tested in order, so when phase
     * is 1 and the pool is empty, control falls past phases 2 and 3 to the refill or completion
     * branches.
     */
    public void QuestionManagement() {

        // Sets Questions On Startpress

        if(phase == 1 && GameList.size() >= 1) {

            // gets a random question from the GameList

            currentQuestion = currentQuestion + 1;
            // Yields an index from 0 to size-1; the size >= 1 guard above keeps nextInt from
            // receiving 0.
            randNumber = rand.nextInt(GameList.size());


            question = String.valueOf(GameList.get(randNumber));


            // Sets the question as the textView
            textViewQuestion.startAnimation(connectingAnimation);
            textViewQuestion.setText(question);
            textViewQuestionTitle.setVisibility(View.VISIBLE);
            buttonStart.setText(context.getString(R.string.Start));

            // remove(Object) drops the first equal string, so the pool shrinks by exactly one.
            GameList.remove(GameList.get(randNumber));


            playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);

            Boolean firstTimeQuota = playerQuota.getBoolean("firstTimeQuota", false);

            Log.d("myTag", currentQuestion + " current question");
            Log.d("myTag", "Reached the first quota: " + firstTimeQuota);


            // Integer.equals compares values here. The prompt is tried only on exactly the
            // fifteenth draw, so if reviewInfo has not arrived by then it is not retried unless a
            // refill resets the counter. The flag is saved before launching, so later rounds skip
            // the prompt.
            if(currentQuestion.equals(15) && reviewInfo != null && firstTimeQuota.equals(false)){

                SharedPreferences.Editor firstTimeQuotaEdit = getSharedPreferences("firstTimeQuota", MODE_PRIVATE).edit();
                firstTimeQuotaEdit.putBoolean("firstTimeQuota", true);
                firstTimeQuotaEdit.apply();

                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    Log.d("myTag", "Review process completed");
                });

            }

            phase++;

        }else if(phase == 2) {
            cancelTimer();
            seconds = 10;
            // The displayed value is reset before the new timer starts so the previous round's
            // last value is not left showing.
            textViewTimeLeft.setText("10");
            textViewQuestionTitle.setVisibility(View.INVISIBLE);
            textViewQuestion.setVisibility(View.INVISIBLE);
            textViewTimeLeft.setVisibility(View.VISIBLE);
            startTimer();

            buttonStart.setText(context.getString(R.string.Done));
            // In phase 3, pressing Done stops the countdown as a success.
            phase++;

        }else if(phase == 3){

            cancelTimer();
            buttonStart.setText(context.getString(R.string.Next));
            textViewQuestion.setText(context.getString(R.string.YouMadeIt));
            textViewTimeLeft.setVisibility(View.INVISIBLE);
            textViewQuestion.setVisibility(View.VISIBLE);
            // Returning to phase 1 means the next press draws a new word.
            phase = 1;

        } else if(pack1Enabled && pack2Enabled && pack3Enabled && pack4Enabled && pack5Enabled && pack6Enabled){

            // if all packs have been completed the gamelist is reset and game is restarted

            GameList.clear();
            // The refill uses the whole array rather than the pack slices and resets the draw
            // count. The recursive call then takes the phase 1 branch with the full pool.
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.MimeArray)));
            currentQuestion = 0;
            QuestionManagement();

        } else if(lastQuestion == false){

            textViewQuestion.startAnimation(connectingAnimation);
            textViewQuestion.setText(context.getString(R.string.CompletedPack));
            buttonStart.setText(context.getString(R.string.Done));
            // Marks the end of the round; the start button listener calls finish on the next
            // press.
            lastQuestion = true;

        }else{
            finish();
        }
    }

    void cancelTimer() {
        // Does nothing before the first timer has been created.
        if(cTimer!=null)
            cTimer.cancel();
    }

    void startTimer() {
        // A one-element array is used because the anonymous timer can only capture effectively
        // final locals, yet it must write the value.
        final String[] time = new String[1];

        // Runs 10000 ms in total with a tick every 1000 ms. onTick shows whole seconds left,
        // rounded down, so 6400 ms shows 6.
        cTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                time[0] = String.valueOf(millisUntilFinished / 1000);
                textViewTimeLeft.setText(time[0]);
            }
            public void onFinish() {
                cancelTimer();
                buttonStart.setText(context.getString(R.string.Next));
                textViewQuestion.setText(context.getString(R.string.TimeUp));
                textViewTimeLeft.setVisibility(View.INVISIBLE);
                textViewQuestion.setVisibility(View.VISIBLE);
                // Running out of time also returns play to phase 1, matching the Done path in
                // phase 3, so the next press draws a new word.
                phase = 1;
            }
        };
        cTimer.start();
    }

    @Override
    public void onBackPressed(){
        // Back ends the round at once instead of stepping through the remaining phases.
        finish();

    }

    // A countdown left running would go on updating this finished screen.
    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }


}
