/*
 * Runs a party round that shows random questions from chosen slices of one string array, each
 * headed by two player names drawn from a shared player list. onCreate reads purchase flags to
 * hide or load the banner ad, builds the question pool from the intent's pack flags, loads players
 * from StorageClass and draws a first question once at least three players exist.
 * QuestionManagement draws and removes questions and records each one with its matchup title in
 * two parallel history lists. Previous and Next walk those lists by position. SortPlayersFunction
 * fills the player editor panel from storage, and processPlayers reads it back, stores the list
 * and restarts pairing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import java.util.Collections;
import java.util.Random;

public class PlayerVsActivity extends AppCompatActivity{
    AdView adViewPlayer;

    Animation connectingAnimation;
    ConstraintLayout layout;
    TableLayout table;
    EditText editTextPlayer;
    EditText editTextPlayer1;
    EditText editTextPlayer2;
    EditText editTextPlayer3;
    EditText editTextPlayer4;
    EditText editTextPlayer5;
    LinearLayout playViewLayout;

    TextView textViewQuestion;
    TextView textViewQuestionTitle;

    /**
     * Pool of questions not yet drawn. QuestionManagement removes each drawn entry, so a question
     * does not come back until the pool is refilled.
     */
    ArrayList<String> GameList = new ArrayList<>();
    /**
     * questionHistory and playerHistory grow together, one entry per drawn question: entry k holds
     * question k+1 and its matchup title, so both are read at currentQuestion - 1.
     */
    ArrayList<String> questionHistory = new ArrayList<>();
    ArrayList<String> playerHistory = new ArrayList<>();
    /**
     * Players not yet paired in the current cycle. Each question takes two names out, and the pool
     * is refilled from playerArray when it runs short.
     */
    ArrayList<String> roundPlayerArray = new ArrayList<>();
    ScrollView ScrollLayoutPlayers;

    SharedPreferences prefs;

    Boolean pack1Enabled = false;
    Boolean pack2Enabled = false;
    Boolean pack3Enabled = false;
    Boolean pack4Enabled = false;
    Boolean pack5Enabled = false;
    Boolean pack6Enabled = false;

    String question;
    String player1;
    String player2;

    /**
     * currentQuestion is the 1-based position on screen and unpackedQuestion is how many questions
     * have been drawn. Both are 0 before the first draw, and they are equal whenever the newest
     * question is shown.
     */
    Integer currentQuestion = 0;
    Integer unpackedQuestion = 0;
    ArrayList<String> playerArray = new ArrayList<>();
    Random rand = new Random();
    Integer randNumber = 0;
    /**
     * Set once the enabled packs are used up. The next Previous or Next press then closes the
     * activity.
     */
    Boolean lastQuestion = false;

    SharedPreferences playerQuota = null;

    ReviewManager manager;
    ReviewInfo reviewInfo;

    Context context = this;

    /**
     * True once a non-null player list has come from StorageClass or processPlayers. The Next
     * button requires it along with at least three players.
     */
    Boolean activePlayers = false;

    TableRow rowView;
    LinearLayout addPlayerView;
    /**
     * The extra player rows inflated beyond the five fixed fields. processPlayers reads names from
     * them, and SortPlayersFunction clears and rebuilds the list.
     */
    ArrayList<ViewGroup> listOfViewGroups = new ArrayList<>();

    /**
     * Here these flags only decide whether the banner ad is shown.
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
        setContentView(R.layout.activity_playervs);


        // ########## VALIDATES THAT USER IS PREMIUM OR FREE ############

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Each flag reads false when it was never written, so a fresh install counts as free.
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);


        // ########## AD BANNER LOGIC ############

        adViewPlayer = findViewById(R.id.adViewPlay);

        // Any single purchase hides the banner. MobileAds is initialized and an ad is requested
        // only on the free path.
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


        // ########## Activity Setup | Layout | etc ############

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The later call replaces the sensor-landscape request, so the screen is held in fixed
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Checks if phone version is newer than lolipop, and then adds theme color to navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation);
        layout = findViewById(R.id.layoutBackground);
        table = findViewById(R.id.tableLayoutPlayers);
        ScrollLayoutPlayers = findViewById(R.id.ScrollLayoutPlayers);
        editTextPlayer1 = findViewById(R.id.editTextPlayer1);
        editTextPlayer2 = findViewById(R.id.editTextPlayer2);
        editTextPlayer3 = findViewById(R.id.editTextPlayer3);
        editTextPlayer4 = findViewById(R.id.editTextPlayer4);
        editTextPlayer5 = findViewById(R.id.editTextPlayer5);





        // ############## Add button Logic for each row ###############

        ImageButton imageButtonAddPlayer = findViewById(R.id.imageButtonAddPlayer);
        imageButtonAddPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlayerFunction();

            }
        });


        // ################### Leave button logic for Leave round ############################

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
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.PlayerVsPlayerTitle))
                        .setMessage(context.getString(R.string.PlayerVsPlayerRules))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .show();

            }
        });





        // ############## Floating Button for player action bar ####################################

        ImageButton BtnFAB = findViewById(R.id.btnAddPlayer);
        // The button shows the editor and refills it from storage, so the fields show the saved
        // list before any edit.
        addPlayerView = findViewById(R.id.addPlayerView);
        //Click listeners for Action Bar
        BtnFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPlayerView.setVisibility(View.VISIBLE);
                SortPlayersFunction();
            }
        });

        // Tapping the panel background or the table area closes the editor and applies the edited
        // names through processPlayers, which may draw a new question.
        addPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                addPlayerView.setVisibility(View.INVISIBLE);
                processPlayers();

            }
        });

        LinearLayout layoutTable = findViewById(R.id.layoutTable);
        layoutTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                addPlayerView.setVisibility(View.INVISIBLE);
                processPlayers();

            }
        });




        // ########### Intent Logic | All packs stored gets added to GameList [ARRAY] ########################

        Intent intent = getIntent();

        // Pack 1 defaults to enabled when the extra is missing, so a launch without extras still
        // has questions. The other packs default to disabled.
        pack1Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        pack2Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2", false);
        pack3Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3", false);
        pack4Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4", false);
        pack5Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5", false);
        pack6Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6", false);


        // StorageClass returns null when no list is stored, for example after processPlayers found
        // no names. A null list is replaced by an empty one so later size checks work.
        playerArray = StorageClass.getInstance().getMyPlayerArrayValue();
        if (playerArray != null) {

            activePlayers = true;

        } else {
            activePlayers = false;
            playerArray = new ArrayList<>();
        }




        // Each pack is a fixed slice of the same resource array: indices 0-67 (68 questions),
        // 68-116 (49), 117-166 (50), 167-214 (48), 215-263 (49) and 264-312 (49). subList throws
        // IndexOutOfBoundsException if the array is shorter than an enabled slice's end.
        if (pack1Enabled == true) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(0, 68));
        }
        if (pack2Enabled == true) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(68, 117));
        }
        if (pack3Enabled == true) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(117, 167));
        }
        if (pack4Enabled == true) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(167, 215));
        }
        if (pack5Enabled == true) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(215, 264));
        }
        if (pack6Enabled == true) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)).subList(264, 313));
        }



        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        playViewLayout = findViewById(R.id.playViewLayout);

        textViewQuestionTitle.setText(context.getString(R.string.PlayerVsPlayerTitle));


        // ################ Previous Question Logic #########################

        FrameLayout btnPrevious = findViewById(R.id.buttonPrevious);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Previous Question");

                // Once the pack is used up, Previous also ends the round instead of stepping back.
                if (lastQuestion == true) {

                    finish();


                } else {


                    // Current question is number 1 and lower than 1 if you decrement one more
                    Log.d("myTag", currentQuestion + " is the current question number");
                    // Steps back only from question 2 or later. Example: at question 3 it moves to
                    // 2 and reads history index 1. At question 1 or 0 it shows the explanation
                    // dialog instead.
                    if (currentQuestion - 1 >= 1) {
                        currentQuestion = currentQuestion - 1;

                        // -1 on the customer question because one is number 1, but array is 0
                        question = questionHistory.get(currentQuestion - 1);
                        textViewQuestionTitle.setText(playerHistory.get(currentQuestion - 1));

                        textViewQuestion.startAnimation(connectingAnimation);
                        textViewQuestion.setText(question);

                    } else {

                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.playExplanationTitle))
                                .setMessage(context.getString(R.string.playExplanationDescription))
                                .setPositiveButton(context.getString(R.string.Great), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .show();

                    }


                }


            }
        });


        FrameLayout buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("myTag", "Next Question");


                // A press with fewer than three players only shows the prompt text. lastQuestion
                // lets the press through so QuestionManagement can finish the activity.
                if ((activePlayers == true && playerArray.size() >= 3) || lastQuestion == true) {

                    // At the newest question a new one is drawn, otherwise step forward through the history
                    if (unpackedQuestion.equals(currentQuestion)) {

                        QuestionManagement();

                    } else {


                        // Moves one step toward the newest question and replays the stored
                        // question and title without drawing a new one.
                        currentQuestion = currentQuestion + 1;
                        question = questionHistory.get(currentQuestion - 1);

                        textViewQuestion.startAnimation(connectingAnimation);
                        textViewQuestion.setText(question);
                        textViewQuestionTitle.setText(playerHistory.get(currentQuestion - 1));


                    }


                } else {
                    textViewQuestionTitle.setText(context.getText(R.string.PlayerVsPlayerTitle));
                    textViewQuestion.setText(context.getText(R.string.AddThreeOrMore));
                }



            }
        });


        // ########### Setup for the in-app review flow ################
        manager = ReviewManagerFactory.create(this);

        // The review request runs asynchronously. reviewInfo stays null until it succeeds, and
        // QuestionManagement skips the review prompt while it is null.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                 // We can get the ReviewInfo object
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();

            }
        });



        // playerArray cannot be null here because the earlier branch replaced null with an empty
        // list. The copy lets pairing remove names without changing playerArray.
        if(playerArray != null) {

            roundPlayerArray = new ArrayList<>(playerArray);


            if (playerArray.size() >= 3) {

                Log.d("myTag", "QuestionManagement()");
                QuestionManagement();

            } else {

                textViewQuestion.setText(context.getString(R.string.AddThreeOrMore));

            }



        }
    }


    /**
     * Rebuilds the editor from the stored list: the first five names go into the fixed fields and
     * each further name gets a newly inflated row. listOfViewGroups is cleared and refilled, so
     * processPlayers later reads only the rows present.
     */
    public void SortPlayersFunction() {


        ArrayList<TextView> views = new ArrayList<>();
        views.clear();
        listOfViewGroups.clear();


        views.add(editTextPlayer1);
        views.add(editTextPlayer2);
        views.add(editTextPlayer3);
        views.add(editTextPlayer4);
        views.add(editTextPlayer5);

        playerArray = StorageClass.getInstance().getMyPlayerArrayValue();
        if (playerArray != null) {

            activePlayers = true;

        } else {
            activePlayers = false;
            playerArray = new ArrayList<>();
        }

        // Removes the rows at indices childCount-2 down to 5. This keeps the five fixed rows at
        // 0-4 and the last child. Example: with 9 children, i runs 8, 7, 6 and removes indices 7,
        // 6, 5, leaving 6 children.
        for (int i = table.getChildCount() - 1; i > 5; i--) {
            table.removeViewAt(i - 1);
            Log.d("myTag", String.valueOf(table.getChildCount()) + " CURRENT CHILD COUNT" );

        }


        editTextPlayer1.setText("");
        editTextPlayer2.setText("");
        editTextPlayer3.setText("");
        editTextPlayer4.setText("");
        editTextPlayer5.setText("");


        if (activePlayers == true) {

            for (int i = 0; i < playerArray.size(); i++) {

                Log.d("myTag", String.valueOf(playerArray.size()) + " BOMOOMOMOMMOM");
                Log.d("myTag", "***" + i +"***");


                // Names at index 5 and above are inserted at index i. That places them after the
                // fixed rows and before the last child, which stays last.
                if (i <= 4) {

                    views.get(i).setText(playerArray.get(i));

                } else {

                    LayoutInflater rowLayout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    TableRow rowInflaterNew = (TableRow) rowLayout.inflate(R.layout.playertablerow, null);

                    EditText editTextPlayerNew = rowInflaterNew.findViewById(R.id.editTextPlayer);

                    Log.d("myTag", "+1");

                    listOfViewGroups.add(rowInflaterNew);


                    editTextPlayerNew.setText(playerArray.get(i));
                    table.addView(rowInflaterNew, i);

                }

                Log.d("myTag", playerArray.toString() + " /SortPlayersFunction()");
            }
        } else {
            Log.d("myTag", "playerArray empty");
        }
    }


    /**
     * Appends one empty player row just before the table's last child and records it in
     * listOfViewGroups so processPlayers will read it.
     */
    public void AddPlayerFunction() {


        LayoutInflater rowLayout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rowView = (TableRow) rowLayout.inflate(R.layout.playertablerow, null);

        editTextPlayer = rowView.findViewById(R.id.editTextPlayer);

        listOfViewGroups.add(rowView);

        System.out.println(listOfViewGroups.size());


        // The hint uses the child count before insertion. Example: with 5 fixed rows plus the last
        // child (6 children), the new row reads "Player 6".
        editTextPlayer.setHint(context.getString(R.string.Player) + " " + String.valueOf(table.getChildCount()));


        table.addView(rowView, table.getChildCount() - 1);



        // Posted so the scroll runs after layout has measured the new row. Scrolling at once would
        // stop short of it.
        ScrollLayoutPlayers.post(new Runnable() {
            public void run() {
                ScrollLayoutPlayers.fullScroll(View.FOCUS_DOWN);
            }
        });




    }


    public void leaveRoundFunction() {

        finish();

    }







    /**
     * Draws the next question and matchup, handles a used-up pack, and may launch the review
     * prompt. Each draw advances both counters together, so callers must first set currentQuestion
     * to unpackedQuestion, as processPlayers does.
     */
    public void QuestionManagement() {


        // if there are answers left in pack
        if (GameList.size() >= 1) {

            currentQuestion = currentQuestion + 1;
            unpackedQuestion = unpackedQuestion + 1;

            // The random index lies in 0..size-1. The drawn text is recorded and then removed from
            // the pool, so later draws choose among fewer questions.
            randNumber = rand.nextInt(GameList.size());

            question = String.valueOf(GameList.get(randNumber));


            questionHistory.add(question);
            GameList.remove(GameList.get(randNumber));


            textViewQuestion.startAnimation(connectingAnimation);
            textViewQuestion.setText(question);



            // Example with players A, B, C: the pool starts [A,B,C] and the first draw takes two,
            // say B vs A, leaving [C]. The next draw makes C player1 via the single-name branch.
            // The draw after that takes the two names left in the refilled pool.
            if (roundPlayerArray.size() > 1) {

                Log.d("myTag", "if");
                randNumber = rand.nextInt(roundPlayerArray.size());
                player1 = roundPlayerArray.get(randNumber);

                roundPlayerArray.remove(roundPlayerArray.get(randNumber));

                randNumber = rand.nextInt(roundPlayerArray.size());
                player2 = roundPlayerArray.get(randNumber);
                roundPlayerArray.remove(roundPlayerArray.get(randNumber));

            } else if (roundPlayerArray.size() == 1) {

                Log.d("myTag", "else if");
                // The leftover player is paired before the refill, so every player appears in one
                // cycle before the pool starts again.
                player1 = roundPlayerArray.get(0);

                roundPlayerArray.remove(roundPlayerArray.get(0));

                roundPlayerArray.clear();

                // The refilled pool still holds player1, so that player can be drawn again in the
                // next matchup.
                roundPlayerArray = new ArrayList<>(playerArray);

                randNumber = rand.nextInt(roundPlayerArray.size());
                player2 = roundPlayerArray.get(randNumber);


                // Redraws until the partner differs from the leftover player, as long as
                // playerArray holds a name that is not equal to player1.
                while (player1.equals(player2) && Collections.frequency(roundPlayerArray, player1) < roundPlayerArray.size()) {

                    Log.d("myTag", "while");

                    randNumber = rand.nextInt(roundPlayerArray.size());
                    player2 = roundPlayerArray.get(randNumber);
                }

                // randNumber still points at player2 after the loop, so the partner leaves the
                // refilled pool and player1 stays in it.
                roundPlayerArray.remove(roundPlayerArray.get(randNumber));


            } else {

                Log.d("myTag", "else");
                // The pool is empty, for example after an even number of players was used up, so a
                // new cycle starts with two names drawn from the full list.
                roundPlayerArray.clear();

                roundPlayerArray = new ArrayList<>(playerArray);

                randNumber = rand.nextInt(roundPlayerArray.size());
                player1 = roundPlayerArray.get(randNumber);


                roundPlayerArray.remove(roundPlayerArray.get(randNumber));


                randNumber = rand.nextInt(roundPlayerArray.size());
                player2 = roundPlayerArray.get(randNumber);

                roundPlayerArray.remove(roundPlayerArray.get(randNumber));

            }



            textViewQuestionTitle.setText(player1 + " " + context.getString(R.string.vs) + " " + player2);


            // The title is saved from the label, so Previous and Next replay exactly the text
            // shown here.
            playerHistory.add(textViewQuestionTitle.getText().toString());




            playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);

            Boolean firstTimeQuota = playerQuota.getBoolean("firstTimeQuota", false);

            Log.d("myTag", currentQuestion + " current question");
            Log.d("myTag", "Reached the first quota: " + firstTimeQuota);

            // The prompt is only considered when a newly drawn question is number 15. Replaying
            // history does not call this method. The flag is written before launch, so the prompt
            // is tried at most once per install.
            if (currentQuestion.equals(15) && reviewInfo != null && firstTimeQuota.equals(false)) {

                SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota", MODE_PRIVATE).edit();
                editor.putBoolean("firstTimeQuota", true);
                editor.apply();

                Task<Void> flow = manager.launchReviewFlow(PlayerVsActivity.this, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    Log.d("myTag", "Review process completed");
                });


            }



        } else if (pack1Enabled == true && pack2Enabled == true && pack3Enabled == true && pack4Enabled == true && pack5Enabled == true && pack6Enabled == true) {

            // With every pack enabled, an empty pool reloads the whole array, clears both
            // histories and restarts numbering at 0. The recursive call then draws question 1
            // again.
            GameList.clear();
            questionHistory.clear();
            playerHistory.clear();

            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.WhoMostLikelyArray)));

            currentQuestion = 0;
            unpackedQuestion = 0;
            QuestionManagement();

        } else {

            // The first call after the pool runs dry only shows the completion text and sets
            // lastQuestion. The call after that closes the activity.
            if (lastQuestion == false) {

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
     * Rebuilds playerArray from the editor in row order: five fixed fields first, then the extra
     * rows. It stores the list, resets the pairing pool and draws a fresh question when there are
     * three or more players.
     */
    public void processPlayers() {

        if (playerArray != null) {
            activePlayers = true;
            playerArray.clear();
        } else {
            activePlayers = false;
            playerArray = new ArrayList<>();
        }

        // Stored as null first and set again only if at least one name was found. An editor left
        // empty therefore leaves no list in storage.
        StorageClass.getInstance().setMyPlayerArrayValue(null);


        // Fixed fields are trimmed, and blank ones are skipped, so a name in field 3 alone still
        // becomes the first entry.
        String editTextPlayerContent = editTextPlayer1.getText().toString().trim();

        // Check if first field is empty
        if (!editTextPlayerContent.equals("")) {
            playerArray.add(editTextPlayerContent);

        }



        editTextPlayerContent = editTextPlayer2.getText().toString().trim();

        if (!editTextPlayerContent.equals("")) {
            playerArray.add(editTextPlayerContent);


        }



        editTextPlayerContent = editTextPlayer3.getText().toString().trim();

        if (!editTextPlayerContent.equals("")) {
            playerArray.add(editTextPlayerContent);


        }



        editTextPlayerContent = editTextPlayer4.getText().toString().trim();

        if (!editTextPlayerContent.equals("")) {
            playerArray.add(editTextPlayerContent);


        }



        editTextPlayerContent = editTextPlayer5.getText().toString().trim();

        if (!editTextPlayerContent.equals("")) {
            playerArray.add(editTextPlayerContent);


        }

        if (!listOfViewGroups.isEmpty()) {


            for (int i = 0; i < listOfViewGroups.size(); i++) {

                EditText editTextPlayer = listOfViewGroups.get(i).findViewById(R.id.editTextPlayer);

                // Extra rows are trimmed only for the blank check. The stored name keeps its
                // surrounding spaces.
                String additionalUser = editTextPlayer.getText().toString();

                Log.d("myTag", additionalUser + " IS ADDITIONAL USER");

                if (!additionalUser.trim().equals("")) {
                    playerArray.add(additionalUser);
                } else {

                    Log.d("myTag", "Empty Player Field");
                }

            }

        } else {

            Log.d("myTag", "No Views added");

        }


        if (playerArray.size() >= 1) {

            StorageClass.getInstance().setMyPlayerArrayValue(playerArray);

            Log.d("myTag", "playerArray was stored");
            Log.d("myTag", playerArray.toString());

        } else {

            Log.d("myTag", "Empty Player Array");

        }






        Log.d("myTag", playerArray.toString() + " /processPlayers()");

        // The round pool starts again from the edited list, so removed players are no longer
        // paired and added ones are.
        roundPlayerArray = new ArrayList<>(playerArray);

        // A question is drawn only with three or more players, which matches the check on the Next
        // button. The new question follows the newest one, wherever Previous had stepped back to.
        if (playerArray.size() >= 3) {

            currentQuestion = unpackedQuestion;
            QuestionManagement();


        } else {

            Log.d("myTag", "Empty Player Array");

            }





    }


    /**
     * While the editor is visible, Back closes it and applies the edits the way a background tap
     * does. Otherwise it ends the activity.
     */
    @Override
    public void onBackPressed() {

        Log.d("myTag", "onBack PlayerVs");

        if (addPlayerView.isShown()){


            addPlayerView.setVisibility(View.INVISIBLE);


            processPlayers();

        }else {

            finish();


        }



    }




}
