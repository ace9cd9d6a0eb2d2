/*
 * Runs one card game screen. It builds a deck of question strings from slices of a string-array
 * resource chosen by intent flags, deals them in random order without repeats, and lets the player
 * step back and forth through cards already dealt. Names typed into an overlay panel are kept in a
 * list held by StorageClass, and cards that begin with a comma get the next player's name put in
 * front, with turns passing in a cycle. The Next and Previous buttons and QuestionManagement share
 * questionHistory, currentQuestion and unpackedQuestion, so history only grows at its end. A
 * banner ad loads unless a purchase flag is stored, and a review prompt may launch at the
 * fifteenth card.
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
import java.util.Random;

public class CardSpeaksActivity extends AppCompatActivity {
    /**
     * Cards not yet dealt; QuestionManagement removes each card as it is drawn, so no card repeats
     * until the deck is refilled.
     */
    ArrayList<String> GameList = new ArrayList<>(); //ArrayList som inneholder alle spørsmålene
    /**
     * Each dealt card in dealing order, stored after any player name has been added, so going back
     * shows exactly what was shown before.
     */
    ArrayList<String> questionHistory = new ArrayList<>(); //ArrayList med alle spørsmålene i rekkefølge
    Boolean pack1Enabled = false, pack2Enabled = false, pack3Enabled = false, pack4Enabled = false, pack5Enabled = false, pack6Enabled = false;
    /**
     * currentQuestion is the 1-based position in questionHistory now on screen, and
     * unpackedQuestion is how many cards have been dealt; they are equal only when the newest card
     * is showing.
     */
    Integer currentQuestion = 0, unpackedQuestion = 0;
    ArrayList<String> playerArray = new ArrayList<>();
    /**
     * Index into playerArray of the player whose name goes on the next comma card; it wraps to 0
     * after the last player.
     */
    Integer currentPlayer = 0;
    Random rand = new Random();
    Integer randNumber = 0; String question, name;
    /**
     * Set once the deck is empty and the completed-pack text has been shown; after that, Next and
     * Previous close the screen.
     */
    Boolean lastQuestion = false;
    SharedPreferences playerQuota = null;
    ReviewManager manager;
    ReviewInfo reviewInfo;
    Context context = this;
    Random random = new Random();
    Boolean activePlayers = false;
    /**
     * Extra player rows inflated beyond the five fixed name fields; processPlayers reads names
     * from these rows.
     */
    ArrayList<ViewGroup> listOfViewGroups = new ArrayList<>();
    Animation connectingAnimation;
    TextView textViewQuestion, textViewQuestionTitle;
    LinearLayout playViewLayout, addPlayerView;
    EditText editTextPlayer1, editTextPlayer2, editTextPlayer3, editTextPlayer4, editTextPlayer5, editTextPlayer;
    TableRow rowView;
    ConstraintLayout layout;
    TableLayout table;
    SharedPreferences prefs;
    Boolean pack2Purchased = false, pack3Purchased = false, pack4Purchased = false, pack5Purchased = false, pack6Purchased = false, packPremiumPurchased = false;
    AdView adViewPlayer;
    ScrollView ScrollLayoutPlayers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardspeaks);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pack2Purchased = prefs.getBoolean("pack2Purchased", false);
        pack3Purchased = prefs.getBoolean("pack3Purchased", false);
        pack4Purchased = prefs.getBoolean("pack4Purchased", false);
        pack5Purchased = prefs.getBoolean("pack5Purchased", false);
        pack6Purchased = prefs.getBoolean("pack6Purchased", false);
        packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);

        adViewPlayer = findViewById(R.id.adViewPlay); //Finne AdView

        // Any single stored purchase is enough to hide the banner; only when none is set are the
        // ads SDK started and a request loaded.
        if (pack2Purchased || pack3Purchased || pack4Purchased || pack5Purchased || pack6Purchased || packPremiumPurchased) {
            Log.d("myTag", "User have purchased content");
            adViewPlayer.setVisibility(View.GONE); //Fjerne AdView
        } else { //BANNER AD'S RELATED CODE
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewPlayer.loadAd(adRequest); //Laste inn annonse
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        //STYLE NAVIGATION AND STATUS BAR COLOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        connectingAnimation = AnimationUtils.loadAnimation(context, R.anim.scaleanimation); //Lagring av animasjon

        layout = findViewById(R.id.layoutBackground);

        table = findViewById(R.id.tableLayoutPlayers);
        ScrollLayoutPlayers = findViewById(R.id.ScrollLayoutPlayers);

        editTextPlayer1 = findViewById(R.id.editTextPlayer1);
        editTextPlayer2 = findViewById(R.id.editTextPlayer2);
        editTextPlayer3 = findViewById(R.id.editTextPlayer3);
        editTextPlayer4 = findViewById(R.id.editTextPlayer4);
        editTextPlayer5 = findViewById(R.id.editTextPlayer5);

        ImageButton imageButtonAddPlayer = findViewById(R.id.imageButtonAddPlayer);
        imageButtonAddPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlayerFunction();
            }
        });

        ImageButton imageViewExitRound = findViewById(R.id.btnExitRound);
        imageViewExitRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveRoundFunction();
            }
        });

        ImageButton btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.theCardSpeaksTitle))
                        .setMessage(context.getString(R.string.TheCardSpeaksRules))
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        ImageButton btnAddPlayer = findViewById(R.id.btnAddPlayer);
        addPlayerView = findViewById(R.id.addPlayerView);  //finds addPlayerView
        btnAddPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPlayerView.setVisibility(View.VISIBLE);
                SortPlayersFunction();
            }
        });

        addPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                addPlayerView.setVisibility(View.INVISIBLE);
                processPlayers();
            }
        });

        LinearLayout layoutTable = findViewById(R.id.layoutTable);
        layoutTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                addPlayerView.setVisibility(View.INVISIBLE);
                processPlayers();
            }
        });

        Intent intent = getIntent();

        // Only the default pack is on when the extra is missing; the other five default to off.
        pack1Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        pack2Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK2", false);
        pack3Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK3", false);
        pack4Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK4", false);
        pack5Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK5", false);
        pack6Enabled = intent.getBooleanExtra("com.obralia.partypalandroid.EXTRA_PACK6", false);

        // A null list from storage means no names have been saved yet, so an empty list is put in
        // its place and names are not used.
        playerArray = StorageClass.getInstance().getMyPlayerArrayValue(); //Find the active playerarray
        if (playerArray != null) {
            activePlayers = true;
        } else {
            activePlayers = false;
            playerArray = new ArrayList<>();
        }

        // Each pack is a fixed slice of the same resource array: the default pack is entries 200
        // to 299, and packs two to six are 40 entries each, from 0 to 199. subList throws unless
        // the array has at least 300 entries.
        if (pack1Enabled) { //DEFAULT PACK
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.TheCardSpeaksArray)).subList(200, 300));
        }

        if (pack2Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.TheCardSpeaksArray)).subList(0, 40));
        }

        if (pack3Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.TheCardSpeaksArray)).subList(40, 80));
        }

        if (pack4Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.TheCardSpeaksArray)).subList(80, 120));
        }

        if (pack5Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.TheCardSpeaksArray)).subList(120, 160));
        }

        if (pack6Enabled) {
            GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.TheCardSpeaksArray)).subList(160, 200));
        }

        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestionTitle = findViewById(R.id.textViewQuestionTitle);
        playViewLayout = findViewById(R.id.playViewLayout);
        textViewQuestionTitle.setText("");


        FrameLayout previous = findViewById(R.id.buttonPrevious);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Previous Question");
                if (!lastQuestion) {
                    Log.d("myTag", currentQuestion + " is the current question number");
                    // Steps back only while a card before the current one exists. For example, at
                    // card 3 it moves to 2 and shows questionHistory.get(1). At card 1 an
                    // explanation dialog opens instead.
                    if ((currentQuestion-1) >= 1) {
                        currentQuestion--;
                        question = questionHistory.get(currentQuestion-1);
                        textViewQuestion.startAnimation(connectingAnimation); //Animerer bytte av spørsmål
                        textViewQuestion.setText(question); //Skriver ut spørsmålet
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.playExplanationTitle))
                                .setMessage(context.getString(R.string.playExplanationDescription))
                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(context.getString(R.string.Great), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                } else {
                    finish();
                }
            }
        });

        FrameLayout next = findViewById(R.id.buttonNext);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTag", "Next Question");
                // Integer objects are compared with equals so the check stays by value past small
                // numbers. When the newest card is showing a new one is dealt; otherwise it moves
                // forward through the history. For example, with 5 dealt and 3 showing, it shows
                // questionHistory.get(3) as card 4.
                if (unpackedQuestion.equals(currentQuestion)) { //Get new question if current question equals to the deck
                    QuestionManagement(); //Get a new question
                } else {
                    currentQuestion++;
                    question = questionHistory.get(currentQuestion-1);
                    textViewQuestion.startAnimation(connectingAnimation); //Animerer bytte av spørsmål
                    textViewQuestion.setText(question); //Skriver ut spørsmålet
                }
            }
        });

        // The review info is requested without waiting, so reviewInfo stays null until the task
        // succeeds; QuestionManagement checks for that before launching the flow.
        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Log.d("myTag", "Review can be requested");
                reviewInfo = task.getResult();
            }
        });

        if (playerArray != null) {
            Log.d("myTag", "PlayerArray contains players");
        } else {
            playerArray = null;
        }

        Log.d("myTag", "QuestionManagement()");
        // Deals the first card. This has to run after the deck is filled and the text views are
        // found.
        QuestionManagement();
    }

    /**
     * Rebuilds the player panel from the stored name list: the first five names go into the fixed
     * fields and each later name goes into a new inflated row. Runs each time the panel opens, so
     * stale rows and text are cleared first.
     */
    public void SortPlayersFunction() {
        ArrayList<EditText> listOfViews = new ArrayList<>(); //LISTE SOM HOLDER PÅ STARTVIEWS, ALSÅ DE FØRSTE SPILLERENE
        listOfViews.clear();
        // Cleared so that processPlayers reads only the rows made in this pass and not rows
        // already removed from the table.
        listOfViewGroups.clear();  //LISTEN SOM HOLDER PÅ ALLE EKSTRA VIEWS
        listOfViews.add(editTextPlayer1); listOfViews.add(editTextPlayer2); listOfViews.add(editTextPlayer3); listOfViews.add(editTextPlayer4); listOfViews.add(editTextPlayer5); //LEGGER AL STARTVIEWSENE I LISTEN
        playerArray = StorageClass.getInstance().getMyPlayerArrayValue(); //FINNER LISTEN MED ACTIVE PLAYERS
        if (playerArray != null) {
            activePlayers = true;
        } else {
            activePlayers = false;
            playerArray = new ArrayList<>();
        }

        // Removes rows added by earlier passes until six children remain; the last child is kept
        // because each removal is at i-1. For example, with 9 children it removes indices 7, 6 and
        // 5.
        for (int i = table.getChildCount() - 1; i > 5; i--) {
            table.removeViewAt(i-1);
            Log.d("myTag", String.valueOf(table.getChildCount()) + " CURRENT CHILD COUNT");
        }

        editTextPlayer1.setText(""); editTextPlayer2.setText(""); editTextPlayer3.setText(""); editTextPlayer4.setText(""); editTextPlayer5.setText(""); //RESETS STARTVIEWSENE FOR SPILLERE

        if (activePlayers) {
            for (int i = 0; i < playerArray.size(); i++) {
                Log.d("myTag", String.valueOf(playerArray.size()) + " BOMOOMOMOMMOM");
                Log.d("myTag", "***" + i + "***");
                // Indices 0 to 4 fill the fixed fields; from the sixth name on, a row is inserted
                // at the table position equal to the name's index.
                if (i <= 4) {
                    listOfViews.get(i).setText(playerArray.get(i));
                } else {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    TableRow row = (TableRow) inflater.inflate(R.layout.playertablerow, null);
                    EditText text = row.findViewById(R.id.editTextPlayer);
                    Log.d("myTag", "+1");
                    listOfViewGroups.add(row);

                    text.setText(playerArray.get(i));
                    table.addView(row, i);
                }
            }
        } else {
            Log.d("myTag", "playerArray empty");
        }

        Log.d("myTag", playerArray.toString() + " /SortPlayersFunction()");
    }

    /**
     * Adds one empty name row just before the table's last child, so the last child stays at the
     * bottom. For example, with 7 children the hint reads the Player string plus " 7" and the row
     * goes in at index 6.
     */
    public void AddPlayerFunction() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = (TableRow) inflater.inflate(R.layout.playertablerow, null);
        editTextPlayer = rowView.findViewById(R.id.editTextPlayer);
        listOfViewGroups.add(rowView);
        System.out.println(listOfViewGroups.size());
        editTextPlayer.setHint(context.getString(R.string.Player) + " " + String.valueOf(table.getChildCount()));
        table.addView(rowView, table.getChildCount() - 1);
        // Scrolling is posted so that it runs after the new row has been laid out; done at once,
        // the scroll view would not yet know the new height.
        ScrollLayoutPlayers.post(new Runnable() {
            @Override
            public void run() {
                ScrollLayoutPlayers.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    public void leaveRoundFunction(){
        finish();
    }

    /**
     * Deals one card. When the deck has cards, it picks one at random, removes it, puts a name in
     * front if needed, records it, shows it, and checks the review quota. When the deck is empty,
     * it refills or ends the game, based on the pack flags.
     */
    public void QuestionManagement() {

        if (GameList.size() >= 1) {
            currentQuestion++; //Øker nåværende spørsmål
            unpackedQuestion++; //Øker spørsmålsetiketten
            // Both counters rise together here, which keeps them equal after a new card; the Next
            // button relies on that.
            randNumber = rand.nextInt(GameList.size());
            question = String.valueOf(GameList.get(randNumber)); //Henter et spørsmål
            // Removes by value, so the first string equal to the drawn one is removed; for
            // duplicate texts this still takes one copy out of the deck.
            GameList.remove(GameList.get(randNumber)); //Fjerner nåværende spørsmål fra listen

            // Each card string must be non-empty, because its first character is read. A leading
            // comma marks a card that takes a player's name, used only when at least one name is
            // stored.
            if (activePlayers && playerArray.size() >= 1) {
                if (String.valueOf(question.charAt(0)).equals(",")) {
                    Log.d("myTag", playerArray.get(currentPlayer) + " is the current player");
                    name = playerArray.get(currentPlayer);
                    question = name + question;

                    // Turns pass in a cycle. For example, with three players an index of 2 goes
                    // back to 0 after this card.
                    if (currentPlayer < playerArray.size() - 1) {
                        currentPlayer++;
                    } else {
                        currentPlayer=0;
                    }

                } else {
                    Log.d("myTag", "General Question");
                }
            } else {
                // With no players, a comma card has its first two characters dropped and is shown
                // without a name.
                if (String.valueOf(question.charAt(0)).equals(",")) {
                    question = question.substring(1);
                    question = question.substring(1);
                } else {
                    Log.d("myTag", "General Question");
                }
            }

            questionHistory.add(question); //Legger til spørsmålene i ArrayListen

            textViewQuestion.startAnimation(connectingAnimation); //Animerer bytte av spørsmål
            textViewQuestion.setText(question); //Skriver ut spørsmålet

            // The quota flag is kept in its own preferences file, separate from the default
            // preferences that hold the purchase flags.
            playerQuota = getSharedPreferences("firstTimeQuota", MODE_PRIVATE);
            Boolean firstTimeQuotaReached = playerQuota.getBoolean("firstTimeQuota", false); //Checks if the user has reached 15 questions already

            Log.d("myTag", currentQuestion + " current question");
            Log.d("myTag", "Reached the first quota: " + firstTimeQuotaReached);


            // Because the flag is saved before the review flow launches, the prompt is tried at
            // most once per install, at the 15th question of a session. While reviewInfo is still
            // null the flag stays unset, so a later session tries again.
            if(currentQuestion.equals(15) && firstTimeQuotaReached.equals(false)){
                if (reviewInfo != null) {
                    SharedPreferences.Editor editor = getSharedPreferences("firstTimeQuota", MODE_PRIVATE).edit();

                    editor.putBoolean("firstTimeQuota", true);
                    editor.apply();

                    Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                    flow.addOnCompleteListener(taskNext -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                        Log.d("myTag", "Review process completed");
                    });
                }

            }
        } else { //GAMELIST = 0
            // Only when all six packs are enabled does the deck refill, from TheCardSpeaksArray.
            // The history and both counters are reset, and the method calls itself again to draw
            // from the new deck.
            if (pack1Enabled == true && pack2Enabled == true && pack3Enabled == true && pack4Enabled == true && pack5Enabled == true && pack6Enabled == true) {
                GameList.clear();
                questionHistory.clear();
                GameList.addAll(Arrays.asList(getResources().getStringArray(R.array.TheCardSpeaksArray)));

                currentQuestion = 0;
                unpackedQuestion = 0;

                QuestionManagement(); //Kaller Metoden pånytt med den nye listen
            } else {
                if (lastQuestion == false) {
                    textViewQuestionTitle.setText("");
                    textViewQuestion.startAnimation(connectingAnimation); //Animerer bytte av spørsmål
                    textViewQuestion.setText(context.getString(R.string.CompletedPack)); //Skriver ut spørsmålet
                    lastQuestion = true;
                } else {
                    finish();
                }
            }
        }

    }

    /**
     * Saves the names from the panel. Empty or blank fields are skipped. Fixed fields are stored
     * trimmed; extra rows are checked trimmed but stored as typed. The list is saved only when it
     * holds at least one name, so clearing every field leaves the stored value null.
     */
    public void processPlayers() {
        if (playerArray != null) {
            // activePlayers turns true whenever a list already exists, even if it ends up empty;
            // QuestionManagement also checks the size before it uses names.
            activePlayers = true;
            playerArray.clear(); //sletter eksisterende verdier i arraylisten
        } else {
            activePlayers = false;
            playerArray = new ArrayList<>();
        }

        // Storage is cleared before the fields are read, so if no names are found, nothing stays
        // saved from before.
        StorageClass.getInstance().setMyPlayerArrayValue(null); //TØMMER ARRAY PLAYERS FJERNET

        String player1 = editTextPlayer1.getText().toString().trim();  //Startview 1
        if (player1.equals("") == false) {
            playerArray.add(player1);
        }
        String player2 = editTextPlayer2.getText().toString().trim();  //Startview 2
        if (player2.equals("") == false) {
            playerArray.add(player2);
        }
        String player3 = editTextPlayer3.getText().toString().trim();  //Startview 3
        if (player3.equals("") == false) {
            playerArray.add(player3);
        }
        String player4 = editTextPlayer4.getText().toString().trim();  //Startview 4
        if (player4.equals("") == false) {
            playerArray.add(player4);
        }
        String player5 = editTextPlayer5.getText().toString().trim();  //Startview 5
        if (player5.equals("") == false) {
            playerArray.add(player5);
        }

        if (listOfViewGroups.isEmpty() == false) {
            for (int i = 0; i < listOfViewGroups.size(); i++) {
                EditText editTextAddedPlayer = listOfViewGroups.get(i).findViewById(R.id.editTextPlayer);
                String editTextPlayerString = editTextAddedPlayer.getText().toString();
                Log.d("myTag", editTextPlayerString + " IS ADDITIONAL USER");
                if (!editTextPlayerString.trim().equals("")) {
                    playerArray.add(editTextPlayerString);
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

        // With players removed, the turn may point past the end of the list; it then starts over.
        if (currentPlayer >= playerArray.size()) {
            currentPlayer = 0;
        }

        Log.d("myTag", playerArray.toString() + " /processPlayers()");
    }

    /**
     * Back first closes the name panel and saves the names, if the panel is showing; a second
     * press clears the pack flags and closes the screen.
     */
    @Override
    public void onBackPressed() {
        Log.d("myTag", "onBack CardSpeaks");
        if (addPlayerView.isShown()) {
            addPlayerView.setVisibility(View.INVISIBLE);
            processPlayers();
        } else {
            pack1Enabled = false;
            pack2Enabled = false;
            pack3Enabled = false;
            pack4Enabled = false;
            pack5Enabled = false;
            pack6Enabled = false;
            finish();
        }
    }
}
