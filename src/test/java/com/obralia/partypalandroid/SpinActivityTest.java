/*
 * Runs Spin the Bottle the way a player reaches it: from the GameActivity menu, through the mode
 * dialog, into a SpinActivity started with the menu's intent. In question mode, each spin ends on
 * Truth and Dare buttons, and the pick shows a question. Once the pack runs out, the next spin
 * reports it and Start closes the game. In bottle mode, the buttons stay hidden and Start works
 * again after each spin.
 */
package com.obralia.partypalandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A fixed 360 by 640 dp screen gives every run the same layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SpinActivityTest {

    @Before
    public void clearStorage() {
        // Each test starts without a shared StorageClass instance.
        StorageClass.myObj = null;
    }

    /** Opens Spin the Bottle from the menu, answering its mode question with the given button. */
    static SpinActivity open(int dialogButton) {
        GameActivity menu = Robolectric.buildActivity(GameActivity.class).setup().get();
        menu.findViewById(R.id.btnSpin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(dialogButton).performClick();
        // Idling lets the dialog's click finish, so the menu's start intent is there to read.
        Games.idle(0);
        Intent started = shadowOf(menu).getNextStartedActivity();
        // Calling visible() attaches the window, which the isShown checks need.
        return Robolectric.buildActivity(SpinActivity.class, started).setup().visible().get();
    }

    static void spin(SpinActivity game) {
        Games.press(game, R.id.btnStart);
        // Three seconds cover the spin animation; Start and the choice buttons are checked only
        // afterwards.
        Games.idle(3000);
    }

    @Test
    public void questionModeOffersTruthOrDareAfterEachSpin() {
        SpinActivity game = open(DialogInterface.BUTTON_POSITIVE);
        List<String> truths = DeckGamesTest.slice(game, R.array.TruthArray, 0, 60);
        List<String> dares = DeckGamesTest.slice(game, R.array.DareArray, 0, 60);
        Set<String> shown = new HashSet<>();
        // The 120 turns use up the 60 truths and 60 dares read into the slices above.
        for (int turn = 0; turn < 120; turn++) {
            spin(game);
            assertEquals(game.getString(R.string.QuestionsOrJustBottleTitle), DeckGamesTest.question(game));
            assertTrue(game.buttonTruth.isShown());
            // Truth is taken on even turns while its button accepts clicks; otherwise Dare is
            // pressed.
            boolean pickTruth = game.buttonTruth.isClickable() && turn % 2 == 0;
            Games.press(game, pickTruth ? R.id.btnTruth : R.id.btnDare);
            String question = DeckGamesTest.question(game);
            // A truth is shown as its array text with a question mark appended, while a dare is
            // shown exactly as stored.
            assertTrue(question, pickTruth ? question.endsWith("?") && truths.contains(question.substring(0, question.length() - 1))
                    : dares.contains(question));
            // Set.add returns false on a repeat, so no question may come up twice in one pack.
            assertTrue(shown.add(question));
            assertEquals(game.getString(R.string.Done), Games.text(game, R.id.btnStart));
            Games.press(game, R.id.btnStart);
        }
        // With both slices spent, the next spin shows CompletedPack, and Start then finishes the
        // activity.
        spin(game);
        assertEquals(game.getString(R.string.CompletedPack), DeckGamesTest.question(game));
        Games.press(game, R.id.btnStart);
        assertTrue(game.isFinishing());
    }

    @Test
    public void bottleModeOnlySpins() {
        SpinActivity game = open(DialogInterface.BUTTON_NEGATIVE);
        spin(game);
        assertEquals(View.INVISIBLE, game.buttonTruth.getVisibility());
        assertTrue(game.buttonStart.isClickable());
        // After the wait, the bottle's animation has ended, so the spin is over.
        assertTrue(game.imageViewBottle.getAnimation().hasEnded());
        spin(game);
        assertEquals(View.INVISIBLE, game.buttonDare.getVisibility());
        assertTrue(game.buttonStart.isClickable());
    }
}
