/*
 * Runs a card-drawing round game: each tap of Correct, Wrong or Start calls DrawCard, which picks
 * a random code from a shrinking draw pile and flips the card image to show the matching drawable.
 * The remaining counter links the buttons to the draw: Correct resets it to 3, each Wrong lowers
 * it, and on the third Wrong in a row it becomes -1, so DrawCard shows the card back and the Start
 * button must begin the next turn. The shared animationComplete flag blocks input while a flip is
 * in its first half. Saved purchase flags decide whether a banner ad is loaded.
 */
package com.obralia.partypalandroid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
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
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class TheDealerActivity extends AppCompatActivity {
    /**
     * View references are filled in onCreate by findViewById, so they are null until
     * setContentView has run.
     */
    TextView lblText;
    Button btnWrong;
    Button btnCorrect;
    Button btnStart;
    ImageView imageViewCard;

    AdView adViewPlayer;
    SharedPreferences prefs;

    Random rand = new Random();
    /**
     * Index into roundCardList of the most recent draw.
     */
    Integer randNumber = 0;

    /**
     * Field initializers run after the instance exists, so this refers to the activity itself and
     * is usable as a Context in the listeners below.
     */
    Context context = this;
    /**
     * Guard shared by all buttons and DrawCard: false from the start of a flip until its first
     * half ends.
     */
    Boolean animationComplete = true;

    /**
     * Draw pile that shrinks as cards are shown; cardList keeps the full set of 52 codes used to
     * refill it.
     */
    ArrayList<String> roundCardList = new ArrayList<String>();
    ArrayList<String> cardList = new ArrayList<String>();

    Animation connectingAnimation;

    /**
     * Number of Wrong answers still allowed before the turn passes; -1 tells DrawCard to show the
     * card back instead of a face.
     */
    Integer remaining = 3;
    String currentCard;

    LinearLayout playViewLayout;

    ConstraintLayout layout;

    String rules;

    ReviewManager manager;
    ReviewInfo reviewInfo;

    Boolean pack2Purchased = false;
    Boolean pack3Purchased = false;
    Boolean pack4Purchased = false;
    Boolean pack5Purchased = false;
    Boolean pack6Purchased = false;
    Boolean packPremiumPurchased = false;


    /**
     * These defaults are replaced from the application object only when no pack is purchased;
     * otherwise no ad code reads them.
     */
    public Boolean isGmsAvailable = true;
    public Boolean isHmsAvailable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thedealer);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);
        btnWrong = findViewById(R.id.btnWrong);
        btnCorrect = findViewById(R.id.btnCorrect);
        btnStart = findViewById(R.id.btnStart);

        // Any single purchased pack hides the banner and skips every ad SDK initialization.
        if (pack2Purchased || pack3Purchased || pack4Purchased || pack5Purchased || pack6Purchased || packPremiumPurchased) {
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE);
        } else {


            //Checks which Ad Service is available for the device.
            //A "Global Variable" is used to store values.
            isGmsAvailable = ((GlobalVariable) this.getApplication()).getGmsVariable();
            // GMS is checked first, so a device reporting both services gets AdMob and never the
            // Huawei banner.
            isHmsAvailable = ((GlobalVariable) this.getApplication()).getHmsVariable();

            //Shows ads to the users through Google AdMob
            if (isGmsAvailable) {
                Log.d("myTag", "Google Ad Service initiated");
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewPlayer.loadAd(adRequest);

                //Shows ads to the users through Huawei Ads Kit
            } else if (isHmsAvailable) {
                Log.d("myTag", "Huawei Ad Service initiated");
                HwAds.init(this);

                BannerView bannerView = new BannerView(this);
                bannerView.setAdId("YOUR_HUAWEI_AD_ID");

                // 320 * 50
                bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
                // The Huawei banner is placed inside the AdMob view from the layout, which then
                // acts only as its container.
                adViewPlayer.addView(bannerView);

                // Sets the banner's automatic refresh interval to 60.
                bannerView.setBannerRefresh(60);

                // Create an ad request to load an ad.
                AdParam adParam = new AdParam.Builder().build();
                bannerView.loadAd(adParam);
            } else {
                Log.d("myTag", "No Ad Service was initiated");
            }

        }

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The second call replaces the first, so the screen ends locked to plain portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Sets the colors of the status bar and navigation bar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        // The seven rule strings are joined with blank lines between them and shown unchanged by
        // the info button's dialog.
        rules = context.getString(R.string.TD1) + "\n\n" + context.getString(R.string.TD2) + "\n\n" + context.getString(R.string.TD3) + "\n\n" + context.getString(R.string.TD4) + "\n\n" + context.getString(R.string.TD5) + "\n\n" + context.getString(R.string.TD6) + "\n\n" + context.getString(R.string.TD7);

        //Load animation
        connectingAnimation = AnimationUtils.loadAnimation(context,R.anim.scaleanimation);

        //Fills the cardList
        layout = findViewById(R.id.layoutBackground);
        // Four prefixes with 13 numbers each give 52 codes; each code doubles as a drawable name
        // in DrawCard.
        String [] cardCode = {"a01a","a02a","a03a","a04a","a05a","a06a","a07a","a08a","a09a","a10a","a11a","a12a","a13a","b01b","b02b","b03b","b04b","b05b","b06b","b07b","b08b","b09b","b10b","b11b","b12b","b13b","c01c","c02c","c03c","c04c","c05c","c06c","c07c","c08c","c09c","c10c","c11c","c12c","c13c","d01d","d02d","d03d","d04d","d05d","d06d","d07d","d08d","d09d","d10d","d11d","d12d","d13d"};
        cardList.addAll(Arrays.asList(cardCode));
        // A separate copy, so removing drawn cards from the pile leaves cardList whole.
        roundCardList = new ArrayList<String>(cardList);

        ImageButton btnExitRound = findViewById(R.id.btnExitRound);
        btnExitRound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                leaveRoundFunction();
            }
        });

        ImageButton btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.TheDealer))
                        .setMessage(rules)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}})
                        .show();
            }});


        lblText = findViewById(R.id.textViewQuestionTitle);
        playViewLayout = findViewById(R.id.playViewLayout);
        imageViewCard = findViewById(R.id.imageViewBottle);

        btnWrong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps arriving while a flip is still in its first half are ignored.
                if (animationComplete) {

                    Log.d("myTag", Integer.toString(remaining));
                    // If the pile is empty, point it at the full list so DrawCard has something to
                    // pick from.
                    if (roundCardList.size() == 0) {
                        roundCardList = cardList;
                    }
                    // Trace from a fresh turn: 3, Wrong gives 2, Wrong gives 1, a third Wrong sets
                    // -1, hides the answer buttons and shows Start.
                    if (remaining.equals(1)) {
                        remaining = -1;
                        lblText.setText(context.getString(R.string.NextDealer));
                        btnCorrect.setVisibility(View.INVISIBLE);
                        btnWrong.setVisibility(View.INVISIBLE);
                        btnStart.setVisibility(View.VISIBLE);

                    } else {
                        remaining--;

                        lblText.setText(remaining.toString() + " " + context.getString(R.string.PlayersRemaining));
                    }
                    // Called in both cases: with -1 it shows the card back, otherwise it draws the
                    // next face.
                    DrawCard();
                    Log.d("myTag", Integer.toString(remaining));
                }
            }
        });

        btnCorrect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (animationComplete) {
                    if (roundCardList.size() == 0) {
                        roundCardList = cardList;
                    }
                    // A correct answer restores the full allowance of three before drawing again.
                    remaining = 3;
                    lblText.setText(remaining.toString() + " " + context.getString(R.string.PlayersRemaining));
                    DrawCard();
                }
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (animationComplete) {
                    // Start is visible only after the turn passed, so it resets the counter and
                    // draws a face card.
                    remaining = 3;
                    lblText.setText(remaining.toString() + " " + context.getString(R.string.PlayersRemaining));
                    DrawCard();
                }
            }
        });

        //Create a review manager and request the review info
        manager = ReviewManagerFactory.create(this);
        // Review info arrives asynchronously and is stored only on success; until then, or on
        // failure, reviewInfo stays null.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();
            }
        });
    }
    /**
     * Flips imageViewCard by shrinking scaleX from 1 to 0 and growing it back, swapping the
     * picture at the midpoint. With remaining at -1 it shows the back and resets remaining to 3;
     * otherwise it takes a random code out of roundCardList. Calls made while a flip is in
     * progress do nothing.
     */
    public void DrawCard() {

        //Animation
        Log.d("myTag",Integer.toString(roundCardList.size()));
        Log.d("myTag",String.valueOf(animationComplete));
        if(animationComplete){
            Log.d("myTag","A");
            // Cleared before the animators start and set back only in oa1's end listener, so every
            // branch that returns without an animation must restore it itself.
            animationComplete = false;
            if(remaining.equals(-1)) {
                Log.d("myTag","B");
                //Changes the picture before animation starts

                imageViewCard.setImageDrawable(getResources().getDrawable(R.drawable.cardback));

                // oa1 collapses the card horizontally and oa2 expands it again, which together
                // look like a card turning over.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(imageViewCard, "scaleX", 1f, 0f);
                final ObjectAnimator oa2 = ObjectAnimator.ofFloat(imageViewCard, "scaleX", 0f, 1f);

                //Changes the value of animationComplete
                oa1.setInterpolator(new DecelerateInterpolator());
                oa2.setInterpolator(new AccelerateDecelerateInterpolator());
                oa1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Input is re-enabled at the midpoint of the flip, before oa2 begins, so a
                        // tap during the second half is accepted.
                        animationComplete = true;
                        super.onAnimationEnd(animation);
                        // After the first animation is done, 2nd one starts
                        oa2.start();
                    }
                });
                oa1.start();
                // Runs right after the animation starts, so the counter is already back at 3 when
                // Start is shown.
                remaining = 3;
            }
            else {
                Log.d("myTag","C");
                // A non-empty pile is the normal path; an empty one is refilled in the else branch
                // and the draw retried.
                if(roundCardList.size() >= 1) {
                    Log.d("myTag","D");
                    btnCorrect.setVisibility(View.VISIBLE);
                    btnWrong.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.INVISIBLE);
                    // nextInt(size) returns 0 to size-1; with a full pile of 52 it picks an index
                    // from 0 to 51.
                    randNumber = rand.nextInt(roundCardList.size());
                    currentCard = roundCardList.get(randNumber);

                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(imageViewCard, "scaleX", 1f, 0f);
                    final ObjectAnimator oa2 = ObjectAnimator.ofFloat(imageViewCard, "scaleX", 0f, 1f);

                    //Changes the value of animationComplete
                    oa1.setInterpolator(new DecelerateInterpolator());
                    oa2.setInterpolator(new AccelerateDecelerateInterpolator());
                    oa1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The face is loaded here, once the card is edge-on, so the new
                            // picture only becomes visible as oa2 widens it.
                            animationComplete = true;
                            super.onAnimationEnd(animation);
                            // After the first animation is done, 2nd one starts
                            // The card code is used directly as a drawable name. For example,
                            // "a01a" loads drawable/a01a, so every code in cardCode needs a
                            // matching drawable.
                            Uri uri = Uri.parse("android.resource://com.obralia.partypalandroid/drawable/" + currentCard);
                            // The URI names a drawable resource in this package by the card code.
                            imageViewCard.setImageURI(uri);
                            oa2.start();
                        }
                    });
                    oa1.start();

                    lblText.setVisibility(View.VISIBLE);
                    // Removal is by value; all 52 codes are distinct, so exactly one entry leaves
                    // the pile.
                    roundCardList.remove(currentCard);
                    // When the last card is drawn the pile is refilled right away, so the next
                    // draw has all 52 again, including the one just shown.
                    if (roundCardList.size() == 0) {
                        roundCardList.addAll(cardList);
                    }
                } else {
                    Log.d("myTag","E");
                    //If all cards has been drawn, it will add all the cards back
                    roundCardList.addAll(cardList);
                    // The flag was cleared at the top of this call, so it must be set true again
                    // or the recursive call would stop at its own guard.
                    animationComplete = true;
                    // With the pile refilled, this second call takes the normal draw branch.
                    DrawCard();
                    Log.d("myTag", "Cards backed up");
                }

            }
        }
    }

    public void leaveRoundFunction() {
        // Closes the activity, returning to whatever screen launched it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation does the same as the exit button and simply finishes the activity.
        finish();
    }
}
