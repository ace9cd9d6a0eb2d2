/*
 * Runs a landscape truth-or-dare round. On creation it reads purchase flags from the default
 * preferences to decide whether to load a banner ad. It then fills two string lists from fixed
 * slices of the truth and dare resource arrays, chosen by pack flags passed in the launching
 * intent. The Start button offers the Truth/Dare choice while any entries remain, and picking one
 * calls QuestionManagement, which draws, removes and shows a random entry from the chosen list.
 * Once both lists are empty, Start first shows a completion message and the next press finishes
 * the activity. A review request is started in onCreate, and QuestionManagement uses its result at
 * the fifteenth question unless a separate preference flag is already set.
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

public class TruthDareActivity extends AppCompatActivity {
    //ViewAndLayouts
    ConstraintLayout layout;
    Button buttonTruth;
    Button buttonDare;
    Button buttonStart;
    TextView textViewQuestionTitle;
    TextView textViewQuestion;
    LinearLayout playViewLayout;

    //Variables
    ArrayList<String> TruthList = new ArrayList<String>();
    /**
     * Both lists hold only the entries not yet shown in this round; QuestionManagement removes
     * each entry it displays, so within one activity instance no shown entry is drawn again.
     */
    ArrayList<String> DareList = new ArrayList<String>();
    /**
     * Filled from the launching intent in onCreate; only these flags decide which array slices go
     * into the lists.
     */
    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;
    /**
     * Counts questions shown in this activity instance, starting from 0, and is compared against
     * 15 in QuestionManagement.
     */
    Integer currentQuestion = 0;
    String question;
    Random rand = new Random();
    Integer randNumber = 0;
    Animation connectingAnimation;
    /**
     * Set by the first Start press after both lists are empty, so that the following press
     * finishes the activity instead of repeating the message.
     */
    Boolean lastQuestion = false;
    SharedPreferences playerQuota = null;
    Context context = this;
    Boolean truthOrDare = true; //true = truth, false = dare
    SharedPreferences prefs;

    /**
     * Read from the default preferences in onCreate and used only to decide whether the banner ad
     * is shown.
     */
    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;

    //Advertisement
    AdView adViewPlayer;

    //InAppReview
    ReviewInfo reviewInfo;
    /**
     * reviewInfo stays null until the asynchronous review request succeeds, and QuestionManagement
     * skips the review flow while it is null.
     */
    ReviewManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truthdare);

        // Missing keys read as false, so a user with no stored purchases gets ads.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        //Advertisement
        adViewPlayer = findViewById(R.id.adViewPlay);

        // The ad is requested only when none of the six purchase flags is set; if any one is true,
        // the view is set to GONE so it takes no layout space.
        if (pack2Purchased == false && pack3Purchased == false && pack4Purchased == false && pack5Purchased == false && pack6Purchased == false && packPremiumPurchased == false) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdRequest adBannerRequestPlay = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adBannerRequestPlay);
        } else {
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE);
        }

        //Sensor Landscape
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        //SetOrientation to Landscape
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        //Set Navigation & Status Bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These Window setters exist only from Lollipop (API 21), hence the version check
            // around them.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        //LoadAnimations
        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);

        //Link Layouts
        layout = findViewById(R.id.layoutBackground);

        //Exit and info buttons
        ImageButton btnExitRound = findViewById(R.id.btnExitRound);
        // Leaving the round simply finishes the activity, the same as a back press.
        btnExitRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveRoundFunction();
            }
        });

        ImageButton btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive button's listener is empty, so pressing it only dismisses the rules
                // dialog.
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.TruthOrDareTitle))
                        .setMessage(context.getString(R.string.TruthOrDareRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        //LoadEnabledPacks
        Intent intent = getIntent();
        // Pack 1 defaults to true and the others to false, so a launch without extras plays pack 1
        // only.
        pack1Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        pack2Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2", false);
        pack3Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3", false);
        pack4Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4", false);
        pack5Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5", false);
        pack6Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6", false);

        if (pack1Enabled == true) {
            // Pack 1 takes indices 0–59 (60 entries) of each array; packs 2–6 take 28-entry
            // slices: 60–87, 88–115, 116–143, 144–171 and 172–199, since subList excludes its end
            // index. For example, packs 1 and 3 give each list 60 + 28 = 88 entries. subList
            // throws IndexOutOfBoundsException if an array is shorter than a slice's end.
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(0, 60));

            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(0, 60));
        }

        if (pack2Enabled == true) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(60, 88));

            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(60, 88));
        }

        if (pack3Enabled == true) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(88, 116));

            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(88, 116));
        }

        if (pack4Enabled == true) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(116, 144));

            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(116, 144));
        }

        if (pack5Enabled == true) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(144, 172));

            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(144, 172));
        }

        if (pack6Enabled == true) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(172, 200));

            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(172, 200));
        }

        //LoadQuestionViews
        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        playViewLayout = findViewById(R.id.playViewLayout);

        //LoadButtonElements
        buttonTruth = findViewById(R.id.btnTruth);
        // Choosing hides and disables both choice buttons and brings Start back, so the player
        // must press Start again before the next pick.
        buttonTruth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myTag", "Truth");

                buttonTruth.setClickable(false);
                buttonDare.setClickable(false);
                buttonTruth.setVisibility(View.INVISIBLE);
                buttonDare.setVisibility(View.INVISIBLE);
                buttonStart.setVisibility(View.VISIBLE);

                // The flag must be set before QuestionManagement runs, because that method reads
                // it to pick the list.
                truthOrDare = true;
                QuestionManagement();
            }
        });
        buttonDare = findViewById(R.id.btnDare);
        buttonDare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myTag", "Dare");

                buttonTruth.setClickable(false);
                buttonDare.setClickable(false);
                buttonTruth.setVisibility(View.INVISIBLE);
                buttonDare.setVisibility(View.INVISIBLE);
                buttonStart.setVisibility(View.VISIBLE);

                truthOrDare = false;
                QuestionManagement();
            }
        });

        buttonStart = findViewById(R.id.btnStart);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myTag", "Start");

                //If enough questions
                if (TruthList.size() + DareList.size() >= 1) {
                    // This branch runs while either list still has an entry.
                    textViewQuestion.setText(context.getString(R.string.ChooseTruthOrDare));

                    buttonStart.setVisibility(View.INVISIBLE);

                    // Both buttons are re-enabled first, then an empty list's button is disabled
                    // below. This keeps the later random draw from running on an empty list.
                    buttonTruth.setClickable(true);
                    buttonDare.setClickable(true);

                    // Both lists cannot be empty here because the sum is at least 1, so at most
                    // one button is grayed. The gray background is never restored, which is
                    // consistent because the lists only shrink.
                    if (TruthList.size() == 0) {
                        buttonTruth.setClickable(false);
                        buttonTruth.setBackgroundResource(R.drawable.circularcornersgray);
                    } else if (DareList.size() == 0) {
                        buttonDare.setClickable(false);
                        buttonDare.setBackgroundResource(R.drawable.circularcornersgray);
                    }

                    buttonTruth.setVisibility(View.VISIBLE);
                    buttonDare.setVisibility(View.VISIBLE);
                } else {
                    // With both lists empty, the first press shows the completion text and sets
                    // lastQuestion; the next press ends the activity.
                    if (lastQuestion == false) {
                        buttonTruth.setVisibility(View.INVISIBLE);
                        buttonDare.setVisibility(View.INVISIBLE);
                        buttonStart.setVisibility(View.VISIBLE);

                        textViewQuestion.startAnimation(connectingAnimation); //Do Animation
                        textViewQuestion.setText(context.getString(R.string.CompletedPack));
                        lastQuestion = true;
                    } else {
                        finish();
                    }
                }
            }
        });

        //InAppReview
         manager = ReviewManagerFactory.create(this);
         // The request is asynchronous. If it fails, or has not finished by the fifteenth
         // question, reviewInfo is still null and no review is shown in this round.
         Task<ReviewInfo> request = manager.requestReviewFlow();
         request.addOnCompleteListener(task -> {
             if (task.isSuccessful()) {
                 Log.d("myTag", "Review can be requested");
                 reviewInfo = task.getResult();
             }
         });
    }

    /**
     * Called by the exit button; it only finishes the activity.
     */
    public void leaveRoundFunction() {
        finish();
    }

    /**
     * Precondition: the chosen list is non-empty, because Random.nextInt(0) throws
     * IllegalArgumentException. The Start handler ensures this by disabling the button of an empty
     * list.
     */
    public void QuestionManagement(){
        if(truthOrDare == true){
            currentQuestion = currentQuestion + 1;
            randNumber = rand.nextInt(TruthList.size());


            // Only truth entries get a trailing "?"; dares are shown as stored.
            question = String.valueOf(TruthList.get(randNumber) + "?");
            // remove(Object) deletes the first equal entry, which is the same text as the drawn
            // one. For example, with 88 entries and randNumber 4, the list drops to 87.
            TruthList.remove(TruthList.get(randNumber));

        } else if (truthOrDare == false) {
            currentQuestion = currentQuestion + 1;
            randNumber = rand.nextInt(DareList.size());


            question = String.valueOf(DareList.get(randNumber));
            DareList.remove(DareList.get(randNumber));

        }

        // The animation restarts on every new question so each change is visibly marked.
        textViewQuestion.startAnimation(connectingAnimation); //Doing Animation
        textViewQuestion.setText(question);

        //FirstTimeUserQuota
        playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);
        Boolean firstTimeQuota = playerQuota.getBoolean("firstTimeQuota", false);

        Log.d("myTag", currentQuestion + " current question");
        Log.d("myTag", "Reached the first quota: " + firstTimeQuota);

        // The review flow is launched when the 15th question is shown, once the review info has
        // arrived. The flag in the "firstTimeQuota" preferences is set first, so later rounds
        // never reach this branch again.
        if (currentQuestion.equals(15) && reviewInfo != null && firstTimeQuota.equals(false)) {
            SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota", MODE_PRIVATE).edit();
            editor.putBoolean("firstTimeQuota", true);
            editor.apply();

            // The completion listener only logs; nothing else in the round depends on how the flow
            // ends.
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(task -> {
                Log.d("myTag", "Review process completed");
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
