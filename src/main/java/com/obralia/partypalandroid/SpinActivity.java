/*
 * Runs one spin-the-bottle round. On creation it reads purchase flags to decide whether to load a
 * banner ad, builds the truth and dare lists from fixed slices of two string arrays according to
 * the pack flags in the launching intent, and wires up the buttons. The start button spins the
 * bottle; when questions are on, the end of the spin calls SpinComplete to offer truth or dare,
 * and either choice calls QuestionManagement to draw and remove a random card. The next start
 * press dismisses the card. Once both lists are empty, a completion message appears and the
 * following press finishes the activity. Fields such as activeQuestion, bottleSpins, lastDir and
 * lastQuestion carry this state from one listener to the next.
 */
package com.obralia.partypalandroid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class SpinActivity extends AppCompatActivity {

    Button buttonTruth, buttonDare, buttonStart;
    Animation connectingAnimation;
    ImageView imageViewBottle;
    ConstraintLayout layout;
    SharedPreferences prefs;
    TextView textViewQuestion, textViewQuestionTitle;
    LinearLayout playViewLayout;
    /**
     * Cards not yet shown this round; QuestionManagement removes each card it draws, so the
     * combined size of both lists is the number of cards left.
     */
    ArrayList<String> TruthList = new ArrayList<String>();
    ArrayList<String> DareList = new ArrayList<String>();
    String question;
    ReviewManager manager;
    ReviewInfo reviewInfo;
    AdView adViewPlayer;


    /**
     * Packs chosen by the launching intent; onCreate overwrites these, with pack 1 on and the rest
     * off when an extra is absent.
     */
    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;

    /**
     * Cards drawn so far this round, counting truths and dares alike; QuestionManagement compares
     * it with 15 to decide on the review prompt.
     */
    Integer currentQuestion = 0;

    Random rand = new Random();
    Integer randNumber = 0;
    /**
     * Set when the completion message is first shown, so that the next press finishes the activity
     * instead of showing the message again.
     */
    Boolean lastQuestion = false;

    /**
     * Handle on the separate "firstTimeQuota" preferences file, fetched afresh on every draw.
     */
    SharedPreferences playerQuota = null;

    Context context = this;

    /**
     * truthOrDare true means truth; bottleSpins is true while a rotation runs; activeQuestion is
     * true from the start of a spin until the card is dismissed; withQuestions is replaced in
     * onCreate, and false means bottle-only mode.
     */
    Boolean truthOrDare = true,
            bottleSpins = false,
            activeQuestion = false,
            withQuestions = true;

    /**
     * Angle in degrees at which the previous spin stopped. The next rotation starts from it, so
     * the bottle continues from where it rests instead of jumping back to zero.
     */
    Integer lastDir = 0;
    /**
     * Purchase flags read from the default preferences; if any of them is true, no ad is loaded.
     */
    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);

        // Ads are requested only when every purchase flag is false; otherwise the ad view is set
        // to GONE, so it also takes up no layout space.
        if(!pack2Purchased && !pack3Purchased && !pack4Purchased && !pack5Purchased && !pack6Purchased && !packPremiumPurchased) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adRequest);
        }else{
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE);
        }

        // The second call replaces the first, so the orientation that takes effect is fixed
        // portrait rather than sensor-based portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The window bar-colour setters exist only from API 21, so older devices keep their
        // default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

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
                        .setTitle(context.getString(R.string.SpinTheBottleTitle))
                        .setMessage(context.getString(R.string.SpinTheBottleRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        Intent intentReceived = getIntent();
        // Without this extra, pack 1 is enabled, so a plain launch still has a deck.
        pack1Enabled = intentReceived.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1",true);
        pack2Enabled = intentReceived.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2",false);
        pack3Enabled = intentReceived.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3",false);
        pack4Enabled = intentReceived.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4",false);
        pack5Enabled = intentReceived.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5",false);
        pack6Enabled = intentReceived.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6",false);

        // Bottle-only mode is taken from the StorageClass singleton, carrying whatever value was
        // last stored there.
        withQuestions = StorageClass.getInstance().getMyBooleanValue();

        Log.d("myTag", withQuestions + " is the question boolean");

        //Add pack 1 questions
        if (pack1Enabled) {
            // Each pack is a fixed index range of both arrays: pack 1 is indices 0–59 (60 cards),
            // and packs 2–6 take 28 each, for example pack 2 is 60–87 and pack 6 is 172–199. If an
            // array is shorter than the range needed, subList throws IndexOutOfBoundsException.
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(0, 60));
            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(0, 60));
        }

        //Add pack 2 questions
        if (pack2Enabled) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(60, 88));
            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(60, 88));
        }

        //Add pack 3 questions
        if (pack3Enabled) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(88, 116));
            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(88, 116));
        }

        //Add pack 4 questions
        if (pack4Enabled) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(116, 144));
            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(116, 144));
        }

        //Add pack 5 questions
        if (pack5Enabled) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(144, 172));
            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(144, 172));
        }

        //Add pack 6 questions
        if (pack6Enabled) {
            TruthList.addAll(Arrays.asList(getResources().getStringArray(R.array.TruthArray)).subList(172, 200));
            DareList.addAll(Arrays.asList(getResources().getStringArray(R.array.DareArray)).subList(172, 200));
        }

        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        playViewLayout = findViewById(R.id.playViewLayout);
        imageViewBottle = findViewById(R.id.imageViewBottle);

        buttonTruth = findViewById(R.id.btnTruth);
        // truthOrDare must be set before QuestionManagement runs, because it selects the list to
        // draw from; buttonDare and buttonStart are assigned further down but are only used here
        // after a click.
        buttonTruth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Truth");
                // The choice buttons are disabled and the start button becomes "Done", so the next
                // start press takes the dismiss branch.
                buttonTruth.setClickable(false);
                buttonDare.setClickable(false);
                buttonStart.setClickable(true);
                buttonTruth.setVisibility(View.INVISIBLE);
                buttonDare.setVisibility(View.INVISIBLE);
                buttonStart.setVisibility(View.VISIBLE);
                buttonStart.setText(context.getString(R.string.Done));
                truthOrDare = true;
                QuestionManagement();
            }
        });

        buttonDare = findViewById(R.id.btnDare);
        // Mirrors the truth listener, but draws from the dare list.
        buttonDare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Dare");
                buttonTruth.setClickable(false);
                buttonDare.setClickable(false);
                buttonStart.setClickable(true);
                buttonTruth.setVisibility(View.INVISIBLE);
                buttonDare.setVisibility(View.INVISIBLE);
                buttonStart.setVisibility(View.VISIBLE);
                buttonStart.setText(context.getString(R.string.Done));
                truthOrDare = false;
                QuestionManagement();
            }
        });

        buttonStart = findViewById(R.id.btnStart);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins when no card is showing and no spin is running. In bottle-only mode
                // activeQuestion is never cleared, so only bottleSpins gates a new spin. Any other
                // press while not spinning counts as dismissing the shown card.
                if ((!activeQuestion && !bottleSpins) || (withQuestions.equals(false) && !bottleSpins)) {
                    activeQuestion = true;
                    imageViewBottle.setAlpha(1.0f);
                    textViewQuestion.setAlpha(0f);
                    // Always at least two full turns past the last resting angle: with lastDir 0
                    // and a random 100, nextDir is 820; the next spin with a random 50 goes from
                    // 820 to 1590. The angles only grow.
                    int nextDir = 720 + rand.nextInt(360) + lastDir;
                    // Integer division of the pixel size gives the centre of the view; this
                    // constructor treats the pivot as absolute pixels, so the bottle turns about
                    // its middle.
                    float pivotX = imageViewBottle.getWidth() / 2;
                    float pivotY = imageViewBottle.getHeight() / 2;
                    Animation animation = new RotateAnimation(lastDir,
                            nextDir, pivotX, pivotY);
                    animation.setDuration(2000);
                    // Without fill-after, the image would snap back to its unrotated drawing when
                    // the animation ends, and the next spin from lastDir would appear to jump.
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Start stays unclickable for the 2000 ms spin, so a second press
                            // cannot begin an overlapping rotation.
                            bottleSpins = true;
                            buttonStart.setClickable(false);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // With questions, SpinComplete offers the choices and clears
                            // bottleSpins. Without them, the flag is cleared here and start is
                            // re-enabled straight away.
                            if (withQuestions.equals(true)) {
                                SpinComplete();
                            }else{
                                bottleSpins = false;
                                buttonStart.setClickable(true);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Saved before the animation starts, so the next press always builds on the
                    // final angle of this spin.
                    lastDir = nextDir;
                    imageViewBottle.startAnimation(animation);
                } else {
                    // Dismissing a card: if any card remains, start returns to "Spin" and
                    // activeQuestion is cleared so the next press spins. If none remains, the
                    // completion message is shown once and the following press finishes.
                    if ((TruthList.size() + DareList.size()) >= 1) {
                        buttonStart.setText(context.getString(R.string.Spin));
                        imageViewBottle.setAlpha(1.0f);
                        textViewQuestion.setAlpha(0f);
                        activeQuestion = false;
                    } else {
                        if(lastQuestion.equals(false)){
                            buttonTruth.setVisibility(View.INVISIBLE);
                            buttonDare.setVisibility(View.INVISIBLE);
                            buttonStart.setClickable(true);
                            buttonStart.setVisibility(View.VISIBLE);
                            textViewQuestion.setAlpha(1.0f);
                            textViewQuestion.setVisibility(View.VISIBLE);
                            textViewQuestion.startAnimation(connectingAnimation);
                            textViewQuestion.setText(context.getString(R.string.CompletedPack));
                            lastQuestion = true;
                        }else{
                            finish();
                        }
                    }
                }
            }
        });

        //In-App-Review
        manager = ReviewManagerFactory.create(SpinActivity.this);
        // Review info is requested up front so it may be ready by the fifteenth card; if the
        // request fails, reviewInfo stays null and the prompt is skipped.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task1 -> {
            if(task1.isSuccessful()) {
                Log.d("myTag", "Review can be requested");
                reviewInfo = task1.getResult();
            }
        });
    }

    /**
     * Ends the round by finishing the activity; the exit button uses it.
     */
    public void leaveRoundFunction(){
        finish();
    }

    /**
     * Draws one card from the list that truthOrDare selects, shows it with the scale animation,
     * and counts it. The selected list must not be empty, since nextInt(0) throws; SpinComplete
     * guards this by disabling the button of an emptied list. Only truths get a "?" appended.
     */
    public void QuestionManagement(){

        if (truthOrDare) {
            currentQuestion = currentQuestion + 1;
            randNumber = rand.nextInt(TruthList.size());


            question = TruthList.get(randNumber) + "?";
            // Removal is by value, so it drops the first entry equal to the drawn text; either way
            // the list shrinks by exactly one.
            TruthList.remove(TruthList.get(randNumber));
        }
        else {
            currentQuestion = currentQuestion + 1;
            randNumber = rand.nextInt(DareList.size());


            question = DareList.get(randNumber);
            DareList.remove(DareList.get(randNumber));
        }

        textViewQuestion.startAnimation(connectingAnimation);
        textViewQuestion.setText(question);

        // The flag lives in its own preferences file rather than the default one, so once it is
        // saved, every later round skips the prompt.
        playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);
        Boolean firstTimeQuotaReached = playerQuota.getBoolean("firstTimeQuota", false);
        Log.d("myTag", currentQuestion + " current question");
        Log.d("myTag", "Reached the first quota: " + firstTimeQuotaReached);

        // On the 15th card of a round, only while the flag is unset and once the review info has
        // arrived, the flag is saved before the Play in-app review flow is launched.
        if (currentQuestion.equals(15)) {
            if (firstTimeQuotaReached.equals(false) && reviewInfo != null) {

                // apply writes the flag in memory at once and to disk in the background, so the
                // check on the next draw already sees it.
                SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota", MODE_PRIVATE).edit();
                editor.putBoolean("firstTimeQuota", true);
                editor.apply();

                Task<Void> flow = manager.launchReviewFlow(SpinActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> Log.d("myTag", "Review process completed"));
            }
        }

    }

    /**
     * Back leaves the round directly, like the exit button, with no confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Called at the end of a spin when questions are on. If cards remain, it hides start and
     * offers truth and dare, greying out and disabling the choice whose list is empty, then fades
     * the prompt in and dims the bottle to 0.2 over 500 ms. If none remain, it runs the same
     * completion-then-finish sequence as the start button.
     */
    public void SpinComplete(){
        if ((TruthList.size() + DareList.size()) >= 1) {
            buttonStart.setVisibility(View.INVISIBLE);
            buttonStart.setClickable(false);
            buttonTruth.setClickable(true);
            buttonDare.setClickable(true);

            // Since at least one card remains here, at most one list can be empty, so the else-if
            // never has to grey out both buttons.
            if(TruthList.size() == 0){
                buttonTruth.setClickable(false);
                buttonTruth.setBackgroundResource(R.drawable.circularcornersgray);
            }
            else if(DareList.size() == 0){
                buttonDare.setClickable(false);
                buttonDare.setBackgroundResource(R.drawable.circularcornersgray);
            }

            buttonTruth.setVisibility(View.VISIBLE);
            buttonDare.setVisibility(View.VISIBLE);

            // The question view is reused for the choose-truth-or-dare prompt until a card
            // replaces its text.
            textViewQuestion.setText(context.getString(R.string.QuestionsOrJustBottleTitle));
            textViewQuestion.setAlpha(0.0f);
            textViewQuestion.setVisibility(View.VISIBLE);
            textViewQuestion.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(null);

            imageViewBottle.setAlpha(1.0f);
            imageViewBottle.animate()
                    .alpha(0.2f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }
                    });
        } else {
            if (lastQuestion.equals(false)) {
                buttonTruth.setVisibility(View.INVISIBLE);
                buttonDare.setVisibility(View.INVISIBLE);
                buttonTruth.setClickable(false);
                buttonDare.setClickable(false);
                buttonStart.setClickable(true);
                buttonStart.setVisibility(View.VISIBLE);
                textViewQuestion.setAlpha(1.0f);
                textViewQuestion.setVisibility(View.VISIBLE);
                textViewQuestion.startAnimation(connectingAnimation);
                textViewQuestion.setText(context.getString(R.string.CompletedPack));
                lastQuestion = true;
            } else {
                finish();
            }
        }
        // Cleared in both branches so that the spin guard in the start listener passes again; in
        // the choice branch start stays unclickable until truth or dare is pressed.
        bottleSpins = false;
    }
}
