/*
 * Walks The Dealer through one dealer's turn. Start draws a card and shows three guesses left,
 * each Wrong press lowers the count, and Correct puts it back to three. A third wrong guess in a
 * row hides both answer buttons, shows the card back and NextDealer; Start then deals again with a
 * fresh count of three.
 */
package com.obralia.partypalandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TheDealerActivityTest {

    /**
     * Every press is followed by a 1000 ms idle, and the checks read the screen only after it.
     */
    private static void press(TheDealerActivity game, int id) {
        game.findViewById(id).performClick();
        Games.idle(1000);
    }

    @Test
    public void wrongGuessesCountDownToTheNextDealerAndARightOneResets() {
        TheDealerActivity game = Games.open(TheDealerActivity.class, R.id.btnTheDealer);
        press(game, R.id.btnStart);
        // The counter reads as the number, a space, then the PlayersRemaining text.
        String left = " " + game.getString(R.string.PlayersRemaining);
        assertEquals("3" + left, Games.text(game, R.id.textViewQuestionTitle));
        // The first draw takes one card from the 52, and the image shows that card's drawable.
        assertEquals(51, game.roundCardList.size());
        int face = game.getResources().getIdentifier(game.currentCard, "drawable", game.getPackageName());
        assertEquals(face, shadowOf(game.imageViewCard.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, game.btnWrong.getVisibility());

        press(game, R.id.btnWrong);
        assertEquals("2" + left, Games.text(game, R.id.textViewQuestionTitle));
        // A right guess restores the full count of three.
        press(game, R.id.btnCorrect);
        assertEquals("3" + left, Games.text(game, R.id.textViewQuestionTitle));

        press(game, R.id.btnWrong);
        press(game, R.id.btnWrong);
        assertEquals("1" + left, Games.text(game, R.id.textViewQuestionTitle));
        // The third miss in a row, counting down from 1, hands the game to the next dealer.
        press(game, R.id.btnWrong);
        assertEquals(game.getString(R.string.NextDealer), Games.text(game, R.id.textViewQuestionTitle));
        assertEquals(View.INVISIBLE, game.btnWrong.getVisibility());
        assertEquals(View.INVISIBLE, game.btnCorrect.getVisibility());
        assertEquals(View.VISIBLE, game.btnStart.getVisibility());
        assertEquals(R.drawable.cardback, shadowOf(game.imageViewCard.getDrawable()).getCreatedFromResId());

        // Start deals again with the count back at three and the answer buttons visible.
        press(game, R.id.btnStart);
        assertEquals("3" + left, Games.text(game, R.id.textViewQuestionTitle));
        assertTrue(game.btnCorrect.isShown());
    }
}
