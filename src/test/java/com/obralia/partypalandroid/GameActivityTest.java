/*
 * Presses buttons of a freshly built game menu and reads the intent each press starts. The checks
 * cover the pack extras sent for free and bought packs, and the mode Spin the Bottle stores before
 * its game starts.
 */
package com.obralia.partypalandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The pack number is appended, so EXTRA + 4 is the key that startGame uses for pack 4.
     */
    private static final String EXTRA = "com.obralia.partypalandroid.EXTRA_PACK";

    private GameActivity menu;

    @Before
    public void openMenu() {
        // Drops StorageClass before each test, so the spin mode stored by one test is not read by
        // another.
        StorageClass.myObj = null;
        menu = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private Intent press(int buttonId) {
        menu.findViewById(buttonId).performClick();
        // Robolectric returns the intent of the activity the press started, or null if no activity
        // was started.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void aGameButtonStartsItsGameWithPackOneOnly() {
        Intent started = press(R.id.btnNever);
        assertEquals(NeverActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(EXTRA + 1, false));
        for (int pack = 2; pack <= 6; pack++) {
            // The default here is true, so a missing extra for packs 2 to 6 fails just as a true
            // one would.
            assertFalse(started.getBooleanExtra(EXTRA + pack, true));
        }
    }

    @Test
    public void boughtPacksAreSentOn() {
        Games.buy("pack4Purchased");
        Intent started = press(R.id.btnCategory);
        assertTrue(started.getBooleanExtra(EXTRA + 4, false));
        assertFalse(started.getBooleanExtra(EXTRA + 3, true));

        // startGame reads the flags on each press, so this press already carries premium, which
        // turns on all six packs.
        Games.buy("packPremiumPurchased");
        started = press(R.id.btnCategory);
        for (int pack = 1; pack <= 6; pack++) {
            assertTrue(started.getBooleanExtra(EXTRA + pack, false));
        }
    }

    @Test
    public void spinTheBottleStoresTheChosenModeBeforeItStarts() {
        menu.findViewById(R.id.btnSpin).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog delivers its button click through the main looper, so the looper is run
        // before the stored mode is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, StorageClass.getInstance().getMyBooleanValue());
        assertEquals(SpinActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.btnSpin).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, StorageClass.getInstance().getMyBooleanValue());
    }
}
