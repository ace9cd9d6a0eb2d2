/*
 * Shows a dice screen where tapping the background layout rolls a value from 1 to 6 through
 * QuestionManagement and loads the matching die image. onCreate does the same screen setup as the
 * card game: it hides or loads the banner ad from saved purchase flags, locks portrait
 * orientation, colours the bars, wires an info dialog and an exit button, and requests review
 * info. It also wires an image button that opens a playlist web address with a view intent, and
 * builds the same 52-card deck into roundCardList.
 */
package com.obralia.partypalandroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class SongDropActivity extends AppCompatActivity {
    TextView textViewQuestion, textViewRule, textViewDescription, textViewCrowns, textViewCards;
    ConstraintLayout layout;
    Animation connectingAnimation;
    AdView adViewPlayer;
    ImageView buttonAppleMusic, buttonSpotify;

    ImageView imageViewDice;
    Button buttonStart;

    LinearLayout playViewLayout;

    SharedPreferences prefs;
    Random rand = new Random();
    /**
     * Last die value rolled, from 1 to 6.
     */
    Integer randNumber = 0;
    Boolean lastQuestion = false;
    String currentCard;

    Context context = this;
    Boolean animationComplete = true;

    ArrayList<String> roundCardList = new ArrayList<>();
    ArrayList<String> cardList = new ArrayList<>();
    Integer kings = 0;
    Boolean pack2Purchased = false, pack3Purchased = false, pack4Purchased = false, pack5Purchased = false, pack6Purchased = false, packPremiumPurchased = false;

    ReviewManager manager;
    ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songdrop);

        // Uses the same preference keys as the card screen, and each flag defaults to false.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay);
        // Any purchased pack hides the banner. Otherwise the ads SDK is initialised and one ad is
        // requested.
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

        // The second call replaces the first, leaving the activity in plain portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The bar colour setters require API 21, so older devices keep their default colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);
        layout = findViewById(R.id.layoutBackground);

        // The same 52 codes as the card game: suit letter, rank 01 to 13, suit letter.
        String[] cardArray = {"a01a", "a02a", "a03a", "a04a", "a05a", "a06a", "a07a", "a08a", "a09a", "a10a", "a11a", "a12a",
                "a13a", "b01b", "b02b", "b03b", "b04b", "b05b", "b06b", "b07b", "b08b", "b09b", "b10b", "b11b", "b12b",
                "b13b", "c01c", "c02c", "c03c", "c04c", "c05c", "c06c", "c07c", "c08c", "c09c", "c10c", "c11c", "c12c",
                "c13c", "d01d", "d02d", "d03d", "d04d", "d05d", "d06d", "d07d", "d08d", "d09d", "d10d", "d11d", "d12d",
                "d13d"};
        cardList.addAll(Arrays.asList(cardArray));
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
                // The info dialog shows the card game's title and rules strings, and its button
                // only closes it.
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
        playViewLayout = findViewById(R.id.playViewLayout);

        // The die image is shown in the view with id imageViewBottle in this layout.
        imageViewDice = findViewById(R.id.imageViewBottle);
        buttonSpotify = findViewById(R.id.imageViewSpotify);
        buttonSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ACTION_VIEW intent with a web URI lets the system choose an installed app or
                // browser to open the playlist. If no app can handle it, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://open.spotify.com/playlist/1zMKM3Ra6u5PD2gvox3SUt?si=BTdjqLLkSCWSGA23_eJ50w"));
                startActivity(intent);
            }
        });
        buttonAppleMusic = findViewById(R.id.imageViewAppleMusic);
        buttonAppleMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // A tap anywhere on the background layout rolls the die.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionManagement();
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

    /**
     * Closes the activity; called by the exit button.
     */
    public void leaveRoundFunction(){
        finish();
    }
    // Rolls a die and shows the matching image.
    public void QuestionManagement(){
        // nextInt(6) gives 0..5, and adding 1 gives 1..6 to match the drawables dice1..dice6.
        randNumber = rand.nextInt(6)+1;
        // The URI names the drawable under this app's package; for example, a roll of 4 gives a
        // URI ending in drawable/dice4.
        Uri diceImage = Uri.parse("android.resource://com.obralia.partypalandroid/drawable/dice"+randNumber);
        imageViewDice.setImageURI(diceImage);
    }
    /**
     * Back simply finishes the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
