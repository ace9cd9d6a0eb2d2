/*
 * Runs a landscape party-game round that shows randomly drawn category prompts one at a time, with
 * back and forward navigation over the prompts already shown. onCreate reads purchase flags from
 * the default shared preferences to decide on a Google or Huawei banner. It then reads the enabled
 * packs from the launching Intent, fills GameList with matching slices of CategoriesArray and
 * shows the first prompt through QuestionManagement. Each draw moves a prompt from GameList to the
 * end of questionHistory, and the currentQuestion and unpackedQuestion counters let Previous and
 * Next replay history before drawing anew. When the pool runs dry, the round restarts with every
 * prompt if all six packs are on; otherwise it shows a completion message and closes on the
 * following draw attempt.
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
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class CategoryActivity extends AppCompatActivity {

    AdView adViewPlayer;
    LinearLayout playViewLayout;
    TextView lblQuestion;
    TextView lblTitle;
    String question;
    Animation connectingAnimation;
    ConstraintLayout layout;
    ReviewManager manager;
    ReviewInfo reviewInfo;
    String rules;
    SharedPreferences prefs;

    /**
     * Prompts not yet drawn this round; it shrinks by one per draw.
     */
    ArrayList<String> GameList = new ArrayList<>();
    /**
     * Prompts in draw order, so prompt number n sits at index n-1.
     */
    ArrayList<String> questionHistory = new ArrayList<>();

    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;

    /**
     * One-based number of the prompt on screen, 0 before the first draw; it never exceeds
     * unpackedQuestion.
     */
    Integer currentQuestion = 0;
    /**
     * Count of prompts drawn since the round started or was last refilled.
     */
    Integer unpackedQuestion = 0;

    Random rand = new Random();

    Integer randNumber = 0;

    /**
     * Set once the completion message is shown; after that, Previous and the next draw attempt
     * close the activity.
     */
    Boolean lastQuestion = false;

    Context context = this;

    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;

    /**
     * These defaults are overwritten from GlobalVariable only when nothing was purchased.
     */
    public Boolean isGmsAvailable = true;
    public Boolean isHmsAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);

        // Ads load only when none of the six purchase flags is set; any purchase hides the banner
        // container instead.
        if (!pack2Purchased && !pack3Purchased && !pack4Purchased && !pack5Purchased && !pack6Purchased && !packPremiumPurchased) {

            isGmsAvailable = ((GlobalVariable) this.getApplication()).getGmsVariable();
            isHmsAvailable = ((GlobalVariable) this.getApplication()).getHmsVariable();

            // Google is checked first, so the Huawei banner is used only when GMS is reported
            // unavailable.
            if (isGmsAvailable) {
                Log.d("myTag", "Google Ad Service initiated");

                // The completion listener is empty, so the ad request below is issued without
                // waiting for initialization to finish.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                adViewPlayer.loadAd(adRequest);
            } else if (isHmsAvailable) {
                Log.d("myTag", "Huawei Ad Service initiated");

                HwAds.init(this);
                BannerView bannerView = new BannerView(this);
                bannerView.setAdId("YOUR_HUAWEI_AD_ID");
                bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
                // The Huawei banner is placed inside the same adViewPlayer view used for the
                // Google ad.
                adViewPlayer.addView(bannerView);

                // Refresh interval in seconds.
                bannerView.setBannerRefresh(60L);
                AdParam adParam = new AdParam.Builder().build();
                bannerView.loadAd(adParam);

            } else {
                Log.d("myTag", "No Ad Service was initiated");
            }

        } else {
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // This later call replaces the sensor-landscape request, so the orientation ends up fixed
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Bar colours can only be set on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        // Rules
        rules = context.getString(R.string.Cat1) + "\n\n" + context.getString(R.string.Cat2) + "\n\n" + context.getString(R.string.Cat3) + "\n\n" + context.getString(R.string.Cat4);

        //Animation for question text
        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);

        layout = findViewById(R.id.layoutBackground);

        ImageButton leaveRoundBtn = findViewById(R.id.btnExitRound);
        leaveRoundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveRoundFunction();
            }
        });

        ImageButton infoButton = findViewById(R.id.btnInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.Category))
                        .setMessage(rules)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        Intent mIntent = getIntent();
        // Pack 1 defaults to on and the others to off, so an Intent without extras plays pack 1
        // alone.
        pack1Enabled = mIntent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        pack2Enabled = mIntent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2", false);
        pack3Enabled = mIntent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3", false);
        pack4Enabled = mIntent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4", false);
        pack5Enabled = mIntent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5", false);
        pack6Enabled = mIntent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6", false);

        // subList excludes its end index: (0, 31) adds indices 0 to 30, which is 31 prompts, and
        // (32, 62) adds 32 to 61. The last slice needs the array to hold at least 174 entries, or
        // subList throws IndexOutOfBoundsException.
        if (pack1Enabled)
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.CategoriesArray)).subList(0, 31));

        if (pack2Enabled)
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.CategoriesArray)).subList(32, 62));

        if (pack3Enabled)
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.CategoriesArray)).subList(63, 91));

        if (pack4Enabled)
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.CategoriesArray)).subList(92, 120));

        if (pack5Enabled)
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.CategoriesArray)).subList(121, 147));

        if (pack6Enabled)
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.CategoriesArray)).subList(148, 174));

        lblQuestion = findViewById(R.id.textViewQuestion);
        lblTitle =findViewById(R.id.textViewQuestionTitle);
        playViewLayout = findViewById(R.id.playViewLayout);

        final FrameLayout previousQuestionButton = findViewById(R.id.buttonPrevious);
        previousQuestionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("myTag", "Previous Question");

                // After the completion message, Previous ends the activity instead of navigating.
                if (lastQuestion) {
                    finish();
                } else {
                    Log.d("myTag", currentQuestion + " is the current question number");
                    // Steps back only from the second prompt onward: with currentQuestion 3 it
                    // becomes 2 and shows questionHistory index 1. On the first prompt, or before
                    // any, it shows the explanation dialog instead.
                    if (currentQuestion-1 >= 1) {
                        currentQuestion--;
                        question = questionHistory.get(currentQuestion-1);
                        lblQuestion.startAnimation(connectingAnimation);
                        lblQuestion.setText(question);
                    } else {
                        // Explanation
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

        final FrameLayout nextQuestionButton = findViewById(R.id.buttonNext);
        nextQuestionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.d("myTag", "Next Question");
                // equals compares the Integer values, whereas == would compare boxed references,
                // which differ above 127. At the newest prompt a new one is drawn; otherwise it
                // moves forward through history, so at 2 of 4 drawn it shows index 2, the third
                // prompt.
                if (unpackedQuestion.equals(currentQuestion)) {
                    QuestionManagement();
                } else {
                    currentQuestion++;
                    question = questionHistory.get(currentQuestion-1);
                    lblQuestion.startAnimation(connectingAnimation);
                    lblQuestion.setText(question);
                }
            }
        });

        // Initializing review
        manager = ReviewManagerFactory.create(this);
        // The request runs asynchronously, and reviewInfo stays null unless the task succeeds.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()) {
                Log.d("myTag", "Review can be requested");
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });

        // Runs last because QuestionManagement needs lblQuestion, lblTitle and the filled
        // GameList.
        QuestionManagement(); // First question shown
    }

    public void leaveRoundFunction() {
        finish();
    }

    /**
     * Draws a prompt, refills and restarts the round, or ends it, depending on whether GameList is
     * empty and which packs are on.
     */
    public void QuestionManagement() {

        if (GameList.size() >= 1) {

            System.out.println("Question selection started");
            // Both counters advance together because a new draw is appended to the end of history
            // and becomes the current prompt.
            currentQuestion++;
            unpackedQuestion++;

            // Random Number
            randNumber = rand.nextInt(GameList.size());


            // Setting new question
            question = GameList.get(randNumber);

            // Adding to history
            questionHistory.add(question);

            System.out.println(question);
            System.out.println("question being presented");
            lblQuestion.startAnimation(connectingAnimation);
            lblQuestion.setText(question);

            // Removing question
            GameList.remove(GameList.get(randNumber));

        } else if (pack1Enabled && pack2Enabled && pack3Enabled && pack4Enabled && pack5Enabled && pack6Enabled) {
            // The restart clears the history and resets both counters, so Previous cannot reach
            // prompts from before it. The refill takes the whole CategoriesArray rather than the
            // pack slices, and the recursive call then draws from it.
            GameList.clear();
            questionHistory.clear();
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.CategoriesArray)));
            currentQuestion = 0;
            unpackedQuestion = 0;
            QuestionManagement();
        } else {

            // The first exhaustion blanks the title and shows the completion text without
            // advancing currentQuestion. A following Next tap therefore finds the counters equal,
            // calls back here, and finishes.
            if (!lastQuestion) {
                lblTitle.setText("");
                lblQuestion.startAnimation(connectingAnimation);
                lblQuestion.setText(context.getString(R.string.CompletedPack));
                lastQuestion = true;
            } else {
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the round directly.
        finish();
    }
}
