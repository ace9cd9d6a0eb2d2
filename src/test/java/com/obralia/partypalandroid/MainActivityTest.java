/*
 * Drives the player-entry screen under Robolectric. Names typed into the five fixed fields, and
 * into rows added with the add button, are read when Start is pressed, stored in the shared
 * StorageClass list, and a GameActivity is launched. Returning to the screen puts the stored names
 * back into fields and rows. Each test begins from a cleared StorageClass, so the tests can run in
 * any order, and the last test checks that the warning dialog appears on the first launch only.
 */
package com.obralia.partypalandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void clearStorage() {
        // Dropping the shared instance keeps names stored by one test from showing up in the next.
        StorageClass.myObj = null;
    }

    private static EditText field(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static EditText addedField(MainActivity activity, int row) {
        TableLayout table = activity.findViewById(R.id.tableLayoutPlayers);
        // Added rows follow the five fixed rows in the table, so row index 5 holds the sixth
        // player, as the hint check below confirms.
        return table.getChildAt(row).findViewById(R.id.editTextPlayer);
    }

    @Test
    public void namesInFieldsAndAddedRowsAreStoredInScreenOrderAndTheMenuOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The padding around this name is trimmed, and player 2 is left blank; the stored list
        // below holds neither the spaces nor an empty entry.
        field(activity, R.id.editTextPlayer1).setText(" Ann ");
        field(activity, R.id.editTextPlayer3).setText("Bob");
        activity.findViewById(R.id.imageButtonAddPlayer).performClick();
        // Two clicks add rows at table indexes 5 and 6.
        activity.findViewById(R.id.imageButtonAddPlayer).performClick();
        assertEquals("Player 6", addedField(activity, 5).getHint().toString());
        addedField(activity, 5).setText("Cy");
        addedField(activity, 6).setText("Dee");

        activity.findViewById(R.id.btnStart).performClick();

        // The stored order follows the screen: fixed fields first, then added rows.
        assertEquals(Arrays.asList("Ann", "Bob", "Cy", "Dee"), StorageClass.getInstance().getMyPlayerArrayValue());
        assertEquals(GameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blankFieldsStoreNoPlayersAndStillOpenTheMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        field(activity, R.id.editTextPlayer2).setText("   ");
        activity.findViewById(R.id.btnStart).performClick();

        // With every field blank, the stored value stays null rather than becoming an empty list,
        // yet the game menu still opens.
        assertNull(StorageClass.getInstance().getMyPlayerArrayValue());
        assertEquals(GameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningRefillsTheFieldsAndRowsFromTheStoredNames() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        StorageClass.getInstance().setMyPlayerArrayValue(
                new java.util.ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G")));

        // The names are stored after setup, so only this return trip through the lifecycle can put
        // them on screen. Seven names fill the five fixed fields and make two added rows, which
        // leaves the table with eight children.
        controller.pause().stop().restart().start().resume();

        assertEquals("A", field(activity, R.id.editTextPlayer1).getText().toString());
        assertEquals("E", field(activity, R.id.editTextPlayer5).getText().toString());
        assertEquals("F", addedField(activity, 5).getText().toString());
        assertEquals("G", addedField(activity, 6).getText().toString());
        TableLayout table = activity.findViewById(R.id.tableLayoutPlayers);
        assertEquals(8, table.getChildCount());
    }

    @Test
    public void theWarningShowsOnTheFirstLaunchOnly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        warning.dismiss();
        // Resetting clears the recorded latest dialog, so the null check below can only see a
        // dialog from the second launch.
        ShadowDialog.reset();

        // The first-launch state outlives the first activity within this test, so a fresh activity
        // shows no warning.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
