/*
 * Runs a drinking card game on a 52-card deck. Each tap on the start button draws a random card
 * from the remaining round deck, shows its rule text through CardRule, and flips the card image
 * with two chained scale animations. roundCardList holds the round's state: it is copied from the
 * full cardList at start and after each reset, and loses one card per draw. kings counts the
 * rank-13 cards drawn, and the fourth one ends the round. onCreate also hides or loads the banner
 * ad from saved purchase flags, locks portrait orientation, colours the system bars and requests
 * review info.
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
import android.view.Window;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class RingFireActivity extends AppCompatActivity {
    TextView textViewQuestion, textViewRule, textViewDescription, textViewCrowns, textViewCards;
    ConstraintLayout layout;
    Animation connectingAnimation;
    AdView adViewPlayer;

    ImageView imageViewCard;
    Button buttonStart;

    LinearLayout playViewLayout;

    SharedPreferences prefs;
    Random rand = new Random();
    /**
     * Index of the last drawn card in roundCardList. The flip listener reads it after the
     * animation, which works because a new draw is blocked until that listener has run.
     */
    Integer randNumber = 0;
    /**
     * Set by QuestionManagement on its first call, so that its second call finishes the activity.
     */
    Boolean lastQuestion = false;
    /**
     * Code of the current card: suit letter, two-digit rank 01 to 13, then the suit letter again
     * (for example "c07c"). The same code is the drawable name of the card face.
     */
    String currentCard;

    Context context = this;
    /**
     * Guard against overlapping draws. It is false from the start of a draw until the first half
     * of the flip ends, and set true again by a reset.
     */
    Boolean animationComplete = true;

    /**
     * Cards still to draw this round. cardList stays as the full 52-card deck used to refill it.
     */
    ArrayList<String> roundCardList = new ArrayList<>();
    ArrayList<String> cardList = new ArrayList<>();
    /**
     * Number of rank-13 cards drawn this round, 0 to 4. It is shown in textViewCrowns and set back
     * to 0 when the round restarts.
     */
    Integer kings = 0;
    Boolean pack2Purchased = false, pack3Purchased = false, pack4Purchased = false, pack5Purchased = false, pack6Purchased = false, packPremiumPurchased = false;

    ReviewManager manager;
    ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringfire);

        // Purchase flags are read from the default shared preferences under these keys, and each
        // defaults to false if never written.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);
        // Any one purchased pack hides the banner. Only users with no pack get the ads SDK
        // initialised and an ad requested.
        if (pack2Purchased || pack3Purchased || pack4Purchased || pack5Purchased || pack6Purchased || packPremiumPurchased) {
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

        // The second call replaces the first, so the activity ends up locked to plain portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The bar colour setters need API 21, so older devices keep their default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);
        layout = findViewById(R.id.layoutBackground);

        // Each code is suit letter, rank 01 to 13, suit letter. Four suits a to d times 13 ranks
        // gives 52 cards, and every code must match a drawable name.
        String[] cardArray = {"a01a", "a02a", "a03a", "a04a", "a05a", "a06a", "a07a", "a08a", "a09a", "a10a", "a11a", "a12a",
                "a13a", "b01b", "b02b", "b03b", "b04b", "b05b", "b06b", "b07b", "b08b", "b09b", "b10b", "b11b", "b12b",
                "b13b", "c01c", "c02c", "c03c", "c04c", "c05c", "c06c", "c07c", "c08c", "c09c", "c10c", "c11c", "c12c",
                "c13c", "d01d", "d02d", "d03d", "d04d", "d05d", "d06d", "d07d", "d08d", "d09d", "d10d", "d11d", "d12d",
                "d13d"};
        cardList.addAll(Arrays.asList(cardArray));
        // The round deck is a separate list, so removing drawn cards never changes cardList.
        roundCardList = new ArrayList<>(cardList);

        ImageButton buttonExitRound = findViewById(R.id.btnExitRound);
        buttonExitRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveRoundFunction();
            }
        });
        ImageButton buttonInfo = findViewById(R.id.btnInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the rules in a dialog whose only button just closes it.
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.RingOfFireTitle))
                        .setMessage(context.getString(R.string.RingOfFireRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
        textViewRule = findViewById(R.id.textViewQuestionTitle);
        textViewDescription = findViewById(R.id.textViewQuestionTitle2);
        textViewCrowns = findViewById(R.id.textViewCrowns);
        textViewCards = findViewById(R.id.textViewCards);
        playViewLayout = findViewById(R.id.playViewLayout);

        imageViewCard = findViewById(R.id.imageViewBottle);
        buttonStart = findViewById(R.id.btnStart);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myTag", "Start");
                // Taps that arrive while a flip is still in its first half are ignored.
                if (animationComplete) {
                    animationComplete = false;
                    // A non-empty deck means draw. An empty deck, which CardRule clears on the
                    // fourth king, falls to the reset branch.
                    if (roundCardList.size() >= 1) {
                        buttonStart.setText(context.getString(R.string.Next));
                        // nextInt(size) picks an index from 0 to size-1, so every remaining card
                        // is equally likely.
                        randNumber = rand.nextInt(roundCardList.size());
                        currentCard = roundCardList.get(randNumber);
                        // The count is shown before the card is removed, so it subtracts one: with
                        // all 52 cards left, the first draw shows 51.
                        String cardCount = "\uD83C\uDCCF" + (roundCardList.size() - 1);
                        textViewCards.setText(cardCount);

                        // CardRule runs before the animation, so the rule text and king count
                        // update at once while the image changes only at the midpoint of the flip.
                        // On the fourth king, CardRule also clears roundCardList.
                        CardRule();
                        textViewRule.setVisibility(View.VISIBLE);
                        textViewDescription.setVisibility(View.VISIBLE);

                        // oa1 shrinks the card to zero width and oa2 grows it back, which together
                        // look like a flip. The face image is swapped in between.
                        ObjectAnimator oa1 = ObjectAnimator.ofFloat(imageViewCard, "scaleX", 1f, 0f);
                        ObjectAnimator oa2 = ObjectAnimator.ofFloat(imageViewCard, "scaleX", 0f, 1f);
                        oa1.setInterpolator(new DecelerateInterpolator());
                        oa2.setInterpolator(new AccelerateDecelerateInterpolator());
                        oa1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After the fourth king, CardRule has already cleared the deck, so
                                // get(randNumber) would be out of range; this guard skips removal
                                // in that case. Removing by value takes out just the drawn card,
                                // since every code is unique.
                                if (kings < 4) {
                                    roundCardList.remove(roundCardList.get(randNumber));
                                }
                                // New draws are allowed again from here, even while oa2 is still
                                // running.
                                animationComplete = true;
                                super.onAnimationEnd(animation);
                                // Builds a resource URI from the card code; for example, "a05a"
                                // loads the drawable of that name in this package.
                                Uri cardImage = Uri.parse("android.resource://com.obralia.partypalandroid/drawable/"+currentCard);
                                imageViewCard.setImageURI(cardImage);
                                oa2.start();
                            }
                        });
                        oa1.start();
                    } else {
                        // Reset: refill from the full deck, set kings to 0, show the card back,
                        // and put the labels back to 52 cards and 0 kings.
                        roundCardList = new ArrayList<>(cardList);
                        buttonStart.setText(context.getString(R.string.Start));
                        textViewDescription.setVisibility(View.INVISIBLE);
                        textViewRule.setText(context.getString(R.string.DrawCard));
                        kings = 0;
                        textViewCrowns.setText("\uD83D\uDC510");
                        textViewCards.setText("\uD83C\uDCCF52");
                        imageViewCard.setImageDrawable(getResources().getDrawable(R.drawable.cardback));
                        animationComplete = true;
                    }
                }
            }
        });
        // Requests review info in the background. On success it is kept in reviewInfo; otherwise
        // that field stays null.
        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();
            }
        });
    }

    //Oppgaver for Ring of Fire.
    public void CardRule() {
        // The rank is found with contains on the two-digit part; for example, "b13b" contains "13"
        // and reaches the king branch. No code contains another rank's two digits anywhere else,
        // so each card matches exactly one branch.
        if (currentCard.contains("01")) {
            textViewRule.setText(context.getString(R.string.Waterfall));
            textViewDescription.setText(context.getString(R.string.WaterfallText));
        } else if (currentCard.contains("02")) {
            // For ranks 2 and 3 only, the suit letter at the end picks the rule: suits a and c
            // mean taking the sips, and b and d mean giving them.
            if (currentCard.endsWith("a")) {
                textViewRule.setText(context.getString(R.string.TakeTwoSips));
                // The empty description clears text left over from the previous card.
                textViewDescription.setText("");
            } else if (currentCard.endsWith("b")) {
                textViewRule.setText(context.getString(R.string.GiveSomeoneTwoSips));
                textViewDescription.setText("");
            } else if (currentCard.endsWith("c")) {
                textViewRule.setText(context.getString(R.string.TakeTwoSips));
                textViewDescription.setText("");
            } else if (currentCard.endsWith("d")) {
                textViewRule.setText(context.getString(R.string.GiveSomeoneTwoSips));
                textViewDescription.setText("");
            }
        } else if (currentCard.contains("03")) {
            if (currentCard.endsWith("a")) {
                textViewRule.setText(context.getString(R.string.TakeThreeSips));
                textViewDescription.setText("");
            } else if (currentCard.endsWith("b")) {
                textViewRule.setText(context.getString(R.string.GiveSomeoneThreeSips));
                textViewDescription.setText("");
            } else if (currentCard.endsWith("c")) {
                textViewRule.setText(context.getString(R.string.TakeThreeSips));
                textViewDescription.setText("");
            } else if (currentCard.endsWith("d")) {
                textViewRule.setText(context.getString(R.string.GiveSomeoneThreeSips));
                textViewDescription.setText("");
            }
        } else if (currentCard.contains("04")) {
            textViewRule.setText(context.getString(R.string.Floor));
            textViewDescription.setText(context.getString(R.string.FloorText));
        } else if (currentCard.contains("05")) {
            textViewRule.setText(context.getString(R.string.ThumbOnTable));
            textViewDescription.setText(context.getString(R.string.ThumbOnTableText));
        } else if (currentCard.contains("06")) {
            textViewRule.setText(context.getString(R.string.Rhyme));
            textViewDescription.setText(context.getString(R.string.RhymeText));
        } else if (currentCard.contains("07")) {
            textViewRule.setText(context.getString(R.string.Category));
            textViewDescription.setText(context.getString(R.string.CategoryText));
        } else if (currentCard.contains("08")) {
            textViewRule.setText(context.getString(R.string.Storytime));
            textViewDescription.setText(context.getString(R.string.StorytimeText));
        } else if (currentCard.contains("09")) {
            textViewRule.setText(context.getString(R.string.Multiplication));
            textViewDescription.setText(context.getString(R.string.MultiplicationText));
        } else if (currentCard.contains("10")) {
            textViewRule.setText(context.getString(R.string.Rule));
            textViewDescription.setText(context.getString(R.string.RuleText));
        } else if (currentCard.contains("11")) {
            textViewRule.setText(context.getString(R.string.DrinkingMate));
            textViewDescription.setText(context.getString(R.string.DrinkingMateText));
        } else if (currentCard.contains("12")) {
            textViewRule.setText(context.getString(R.string.Heaven));
            textViewDescription.setText(context.getString(R.string.HeavenText));
        } else if (currentCard.contains("13")) {
            // kings is tested before it is incremented. The first three kings show the king's cup
            // rule, and the fourth, where kings goes from 3 to 4, takes the else branch.
            if (kings < 3) {
                kings++;
                textViewCrowns.setText("\uD83D\uDC51" + kings);
                textViewRule.setText(context.getString(R.string.KingsCup));
                textViewDescription.setText(context.getString(R.string.KingsCupText));
            } else {
                kings++;
                textViewCrowns.setText("\uD83D\uDC51" + kings);
                textViewRule.setText(context.getString(R.string.YouAreKing));
                textViewDescription.setText(context.getString(R.string.YouAreKingText));

                // Ends the round: the button now reads restart, and the cleared deck makes the
                // next press take the reset branch of the start listener.
                buttonStart.setText(context.getString(R.string.Restart));
                roundCardList.clear();
            }
        }
    }


    /**
     * Closes the activity; called by the exit button.
     */
    public void leaveRoundFunction(){
        finish();
    }
    public void QuestionManagement(){
        // Does nothing while currentCard equals that exact text. Otherwise, the first call
        // animates and shows the completed-pack message, and the second call finishes the
        // activity.
        if (!currentCard.equals("BYTT UT DENNE LINJEN")) {
            if (!lastQuestion) {
                textViewQuestion.startAnimation(connectingAnimation);
                textViewQuestion.setText(context.getString(R.string.CompletedPack));
                lastQuestion = true;
            } else {
                finish();
            }
        }
    }

    /**
     * Back closes the activity directly, with no confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
