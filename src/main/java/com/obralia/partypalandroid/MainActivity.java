/*
 * Collects player names for a party game and hands them to GameActivity. Five fixed name fields
 * always sit in the table, and the add button inserts extra inflated rows above the table's final
 * row. listOfViewGroups tracks those extra rows so processPlayers can read them. On start,
 * non-blank names are gathered in field order, passed to StorageClass, and GameActivity is
 * launched. When the activity comes back, onRestart calls SortPlayersFunction, which rebuilds the
 * fixed fields and extra rows from the stored list, and the very first launch shows a one-time
 * warning dialog.
 */
package com.obralia.partypalandroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private ImageButton imageButtonAddPlayer;
    private ImageView imageBackground;
    private Button btnStart;
    private TableLayout table;
    /**
     * ScrollView around the player table; AddPlayerFunction scrolls it to the bottom after
     * inserting a row.
     */
    ScrollView ScrollLayoutPlayers;
    EditText editTextPlayer1,editTextPlayer2,editTextPlayer3,
            editTextPlayer4,editTextPlayer5,editTextPlayer;
    /**
     * Most recent row inflated by AddPlayerFunction; SortPlayersFunction declares its own local of
     * the same name and leaves this field untouched.
     */
    TableRow rowView;
    /**
     * Extra rows currently in the table, in display order. SortPlayersFunction clears and refills
     * it and AddPlayerFunction appends to it, so processPlayers reads exactly these rows after the
     * five fixed fields.
     */
    ArrayList<ViewGroup> listOfViewGroups = new ArrayList<ViewGroup>();
    SharedPreferences appIntro = null;
    /**
     * Names gathered by processPlayers or taken back from StorageClass by SortPlayersFunction.
     */
    ArrayList<String> playerArray = new ArrayList<String>();
    Context context = this;
    /**
     * True when a stored player list existed; SortPlayersFunction reads it to decide whether to
     * refill the fields.
     */
    Boolean activePlayers = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // lock device orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The later orientation request replaces the earlier one, so the screen ends up held in
        // fixed portrait rather than sensor portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        table = findViewById(R.id.tableLayoutPlayers);

        ScrollLayoutPlayers = findViewById(R.id.ScrollLayoutPlayers);

        // change colors on status and navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        editTextPlayer1 = findViewById(R.id.editTextPlayer1);
        editTextPlayer2 = findViewById(R.id.editTextPlayer2);
        editTextPlayer3 = findViewById(R.id.editTextPlayer3);
        editTextPlayer4 = findViewById(R.id.editTextPlayer4);
        editTextPlayer5 = findViewById(R.id.editTextPlayer5);


        // sets functionality to AddPlayer Button
        imageButtonAddPlayer = findViewById(R.id.imageButtonAddPlayer);
        imageButtonAddPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddPlayerFunction();

            }

        });

        // creates keyboard hiding on background click
        LinearLayout linearLayout = findViewById(R.id.linearLayoutBackground);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same handler is set on both background layouts: tapping outside a field
                // closes the soft keyboard, and the decor view's window token works whichever
                // field had focus.
                InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // creates keyboard hiding on background click
        LinearLayout linearLayout2 = findViewById(R.id.linearLayoutBackground2);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });


        imageBackground = findViewById(R.id.imageBackground);

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotation.setFillAfter(true); // to make the animation persist after it's over
        imageBackground.startAnimation(rotation);// Runs the animation of the view


        // Opens welcome-message on app opening
        appIntro = getSharedPreferences("hasRunBefore_appIntro", MODE_PRIVATE);
        // Defaults to false when the key has never been written, so a fresh install sees the
        // dialog.
        Boolean firstInstanceApp = appIntro.getBoolean("hasRun_appIntro", false);

        if(firstInstanceApp == false) {
            // The flag is saved before the dialog is shown, so the warning appears only on the
            // first launch even if the app is closed without tapping OK.
            SharedPreferences.Editor appIntroEdit = getSharedPreferences("hasRunBefore_appIntro", MODE_PRIVATE).edit();
            appIntroEdit.putBoolean("hasRun_appIntro", true);
            appIntroEdit.apply();

            // run appIntro
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.Warning))
                    .setMessage(context.getString(R.string.WarningText))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        // The OK button only dismisses the dialog; nothing else depends on it.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

        } else{
            Log.d("myTag", "Already accepted warning");
        }

        // starts game
        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                processPlayers();

            }

        });

    }

    /**
     * Rebuilds the name table from the list StorageClass returns and is called from onRestart. A
     * null list means there is nothing to restore: the fields are blanked and playerArray becomes
     * a new empty list. Otherwise the first five names go into the fixed fields and each further
     * name gets a freshly inflated row.
     */
    public void SortPlayersFunction(){

        ArrayList<EditText> textViewList = new ArrayList<EditText>();
        textViewList.clear();


        // The old extra rows are about to be removed from the table, so their references are
        // dropped as well; otherwise processPlayers would read rows that are no longer shown.
        listOfViewGroups.clear();
        textViewList.add(editTextPlayer1);
        textViewList.add(editTextPlayer2);
        textViewList.add(editTextPlayer3);
        textViewList.add(editTextPlayer4);
        textViewList.add(editTextPlayer5);

        playerArray = StorageClass.getInstance().getMyPlayerArrayValue();
        if(playerArray != null){
            activePlayers = true;
        }else{
            activePlayers = false;
            playerArray = new ArrayList<String>();
        }

        // removes the added rows, keeping the five default rows and the last row
        for(int i = table.getChildCount() -1; i > 5; --i)
        {
            // The counter starts one below the child count and falls as each removal shrinks the
            // table, so index i-1 is always the last extra row, just above the final row. Example:
            // with 8 children (5 fixed, 2 extra, final row), i=7 removes index 6, i=6 removes
            // index 5, and at i=5 the loop stops with 6 children.
            table.removeViewAt(i-1);
            Log.d("myTag", String.valueOf(table.getChildCount()) + " CURRENT CHILD COUNT");
        }

        // Blanking the fields first means a shorter restored list leaves no old names behind.
        editTextPlayer1.setText("");
        editTextPlayer2.setText("");
        editTextPlayer3.setText("");
        editTextPlayer4.setText("");
        editTextPlayer5.setText("");

        if(activePlayers){
            for(int i = 0; i < playerArray.size(); i++){
                Log.d("myTag", String.valueOf(playerArray.size()) + " BOMOOMOMOMMOM");
                Log.d("myTag", "***" + i + "***");
                // Indexes 0 to 4 map to the five fixed fields in textViewList order.
                if(i <= 4){

                    textViewList.get(i).setText(playerArray.get(i));

                } else {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    TableRow rowView = (TableRow) inflater.inflate(R.layout.playertablerow, null);

                    EditText editTextPlayer = rowView.findViewById(R.id.editTextPlayer);

                    Log.d("myTag","+1" );

                    // Recorded so processPlayers reads this restored row's name on the next start.
                    listOfViewGroups.add(rowView);

                    editTextPlayer.setText(playerArray.get(i));

                    // Inserting at index i keeps restored rows in list order and above the final
                    // row. With 7 names, indexes 5 and then 6 are filled while the final row moves
                    // to index 7.
                    table.addView(rowView, i);


                }

            }
        } else{
            Log.d("myTag", "playerArray empty");
        }
        Log.d("myTag", playerArray.toString() + " /SortPlayersFunction()");

    }

    /**
     * Appends one empty name row. The hint number is the table's child count before insertion, so
     * with five fixed rows and the final row the first added row reads Player 6 and the next
     * Player 7.
     */
    public void AddPlayerFunction(){

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = (TableRow) inflater.inflate(R.layout.playertablerow, null);

        editTextPlayer = rowView.findViewById(R.id.editTextPlayer);

        // Tracked here so processPlayers can read the row. It is inserted at childCount - 1, which
        // keeps the table's final row last.
        listOfViewGroups.add(rowView);


        System.out.println(listOfViewGroups.size());

        // Sets the hints for the playername
        editTextPlayer.setHint(context.getString(R.string.Player)+ " " + String.valueOf(table.getChildCount()));

        // adds the element to the table and thereby adds them to the layout

        table.addView(rowView, table.getChildCount() - 1);
        // scrolls to bottom when a new player row is added.

        ScrollLayoutPlayers.post(new Runnable() {
            // The scroll is posted rather than run directly so it happens after the new row has
            // been laid out and the scroll range includes it.
            public void run() {
                ScrollLayoutPlayers.fullScroll(View.FOCUS_DOWN);
            }
        });

    }

    /**
     * Gathers the names and opens GameActivity. The fixed fields come first, in order 1 to 5, then
     * the extra rows in listOfViewGroups order. A field whose trimmed text is empty is skipped, so
     * blank fields leave no gaps in the list.
     */
    public void processPlayers(){

        if(playerArray != null){
             // true if previous instances
            activePlayers = true;
            // An existing list is emptied so names from an earlier start are not added twice.
            playerArray.clear();

        }else{
            activePlayers = false;
            playerArray = new ArrayList<String>();
        }


        // The stored value is cleared before anything else. If no name was entered, GameActivity
        // therefore starts while StorageClass holds null.
        StorageClass.getInstance().setMyPlayerArrayValue(null);

        // main texts
        String textEtP1 = editTextPlayer1.getText().toString().trim();
        // Example: fields "Ann", "", " Bo " give [Ann, Bo], and the trimmed text is what gets
        // stored.
        if(!textEtP1.equals("")){
            playerArray.add(textEtP1);
        }
        String textEtP2= editTextPlayer2.getText().toString().trim();
        if(!textEtP2.equals("")){
            playerArray.add(textEtP2);
        }
        String textEtP3= editTextPlayer3.getText().toString().trim();
        if(!textEtP3.equals("")){
            playerArray.add(textEtP3);
        }
        String textEtP4= editTextPlayer4.getText().toString().trim();
        if(!textEtP4.equals("")){
            playerArray.add(textEtP4);
        }
        String textEtP5= editTextPlayer5.getText().toString().trim();
        if(!textEtP5.equals("")){
            playerArray.add(textEtP5);
        }

        if (!listOfViewGroups.isEmpty()) {

            for (int i = 0; i < listOfViewGroups.size(); i++) {

                View rootView = listOfViewGroups.get(i);
                EditText editTextAddedPlayer = rootView.findViewById(R.id.editTextPlayer);

                String textEtPX = editTextAddedPlayer.getText().toString();
                Log.d("myTag", textEtPX + " IS ADDITIONAL USER");

                // Checks if user is using plus columns, and fills the arrays with plus-entries
                if(!textEtPX.trim().equals("")){

                    playerArray.add(textEtPX);
                } else {
                    Log.d("myTag", "Empty Player Field");

                }
            }
        }else{
            Log.d("myTag", "No Views added");
        }

        Intent intentPlaySelector = new Intent(this, GameActivity.class);

        Log.d("myTag", "SAFE BEFORE");

        // Only a list with at least one name is handed to StorageClass; the game activity is
        // started either way.
        if (playerArray.size() >= 1) {

            Log.d("myTag", "SAFE AFTER");
            StorageClass.getInstance().setMyPlayerArrayValue(playerArray);
            Log.d("myTag", "playerArray was stored");
            Log.d("myTag", playerArray.toString());

        }else {

            Log.d("myTag", "Empty Player Array");

        }
        Log.d("myTag", playerArray.toString() + " /ProcessPlayers");

        startActivity(intentPlaySelector);


    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d("myTag", "onRestart MainActivity");
        // When this activity returns from being stopped, for example after GameActivity, the table
        // is rebuilt from the names stored when the game began.
        SortPlayersFunction();

    }

}
