package com.obralia.partypalandroid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Game menu: one button per game. Each game is started with the six pack extras; pack 1 is always
 * on, and packs 2 to 6 are on when bought on their own or through the premium pack.
 */
public class GameActivity extends AppCompatActivity {

    Context context = this;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // lock device orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // change colors on status and navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.partypal_blue));
        }

        setGameButton(R.id.btnMostLikely, MostLikelyActivity.class);
        setGameButton(R.id.btnFactFalse, FactFalseActivity.class);
        setGameButton(R.id.btnRingFire, RingFireActivity.class);
        setGameButton(R.id.btnWouldRather, WouldRatherActivity.class);
        setGameButton(R.id.btnSongDrop, SongDropActivity.class);
        setGameButton(R.id.btnNameAmount, NameAmountActivity.class);
        setGameButton(R.id.btnTruthDare, TruthDareActivity.class);
        setGameButton(R.id.btnPlayerVs, PlayerVsActivity.class);
        setGameButton(R.id.btnCategory, CategoryActivity.class);
        setGameButton(R.id.btnCardSpeaks, CardSpeaksActivity.class);
        setGameButton(R.id.btnTheDealer, TheDealerActivity.class);
        setGameButton(R.id.btnYesNo, YesNoActivity.class);
        setGameButton(R.id.btnMime, MimeActivity.class);
        setGameButton(R.id.btnNever, NeverActivity.class);

        // Spin the Bottle asks first whether to play with truth or dare questions or with the
        // bottle alone; SpinActivity reads the answer from StorageClass.
        Button btnSpin = findViewById(R.id.btnSpin);
        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.SpinTheBottleTitle))
                        .setMessage(context.getString(R.string.QuestionsOrJustBottleTitle))
                        .setPositiveButton(context.getString(R.string.TruthOrDareTitle), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                StorageClass.getInstance().setMyBooleanValue(true);
                                startGame(SpinActivity.class);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.Spin), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                StorageClass.getInstance().setMyBooleanValue(false);
                                startGame(SpinActivity.class);
                            }
                        }).show();
            }
        });
    }

    private void setGameButton(int buttonId, final Class<? extends Activity> game) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame(game);
            }
        });
    }

    /**
     * The purchase flags are read at each start, so a pack bought while the menu is open counts.
     */
    public void startGame(Class<? extends Activity> game) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean packPremiumPurchased = prefs.getBoolean("packPremiumPurchased", false);
        Intent intent = new Intent(this, game);
        intent.putExtra("com.obralia.partypalandroid.EXTRA_PACK1", true);
        for (int pack = 2; pack <= 6; pack++) {
            intent.putExtra("com.obralia.partypalandroid.EXTRA_PACK" + pack,
                    packPremiumPurchased || prefs.getBoolean("pack" + pack + "Purchased", false));
        }
        startActivity(intent);
    }
}
