/*
 * Plays Ring of Fire from the menu. Each press of Start draws one card from the 52-card round
 * list, shows its face drawable and the rule title for its rank, and lowers the card counter.
 * Drawing the fourth king ends the round and relabels Start as Restart, which refills the deck and
 * resets the crown counter. The card string serves both as the drawable name and as the source of
 * the rank and the final letter.
 */
package com.obralia.partypalandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RingFireActivityTest {

    @Test
    public void aDrawnCardShowsItsFaceAndTheRuleOfItsRank() {
        RingFireActivity game = Games.open(RingFireActivity.class, R.id.btnRingFire);
        // Before any draw, the crown counter ends in 0 and the card counter in 52.
        assertEquals("\uD83D\uDC510", Games.text(game, R.id.textViewCrowns));
        assertEquals("\uD83C\uDCCF52", Games.text(game, R.id.textViewCards));
        game.findViewById(R.id.btnStart).performClick();
        Games.idle(1000);

        String card = game.currentCard;
        int[] rules = {R.string.Waterfall, 0, 0, R.string.Floor, R.string.ThumbOnTable, R.string.Rhyme,
                R.string.Category, R.string.Storytime, R.string.Multiplication, R.string.Rule,
                R.string.DrinkingMate, R.string.Heaven, R.string.KingsCup};
        // Characters 1 and 2 hold the two-digit rank, so a card named a13a gives 13.
        int rank = Integer.parseInt(card.substring(1, 3));
        // Ranks 2 and 3 depend on the last letter: a or c means the player drinks, and any other
        // letter means they give the sips away, so c02c gives TakeTwoSips. Other ranks index the
        // table by rank minus one, so rank 13 reads index 12, KingsCup; the zeros at indexes 1 and
        // 2 are never read.
        int rule = rank == 2 ? (card.endsWith("a") || card.endsWith("c") ? R.string.TakeTwoSips : R.string.GiveSomeoneTwoSips)
                : rank == 3 ? (card.endsWith("a") || card.endsWith("c") ? R.string.TakeThreeSips : R.string.GiveSomeoneThreeSips)
                : rules[rank - 1];
        assertEquals(game.getString(rule), Games.text(game, R.id.textViewQuestionTitle));
        assertEquals("\uD83C\uDCCF51", Games.text(game, R.id.textViewCards));
        assertEquals(51, game.roundCardList.size());
        int face = game.getResources().getIdentifier(card, "drawable", game.getPackageName());
        // The shown image must be the drawable named after the drawn card.
        assertEquals(face, shadowOf(game.imageViewCard.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFourthKingEndsTheRoundAndRestartRefillsTheDeck() {
        RingFireActivity game = Games.open(RingFireActivity.class, R.id.btnRingFire);
        // A deck of only kings makes the draw order irrelevant, since every draw is a king
        // whichever card is picked.
        game.roundCardList = new ArrayList<>(Arrays.asList("a13a", "b13b", "c13c", "d13d"));
        for (int king = 1; king <= 3; king++) {
            game.findViewById(R.id.btnStart).performClick();
            Games.idle(1000);
            assertEquals(game.getString(R.string.KingsCup), Games.text(game, R.id.textViewQuestionTitle));
        }
        game.findViewById(R.id.btnStart).performClick();
        Games.idle(1000);
        // The fourth king replaces the rule title with YouAreKing and empties the deck.
        assertEquals(game.getString(R.string.YouAreKing), Games.text(game, R.id.textViewQuestionTitle));
        assertEquals("\uD83D\uDC514", Games.text(game, R.id.textViewCrowns));
        assertEquals(game.getString(R.string.Restart), Games.text(game, R.id.btnStart));
        assertEquals(0, game.roundCardList.size());

        // This press, now labelled Restart, refills all 52 cards, relabels the button Start,
        // zeroes the crown counter and shows the card back; the checks follow without any idle.
        game.findViewById(R.id.btnStart).performClick();
        assertEquals(52, game.roundCardList.size());
        assertEquals(game.getString(R.string.Start), Games.text(game, R.id.btnStart));
        assertEquals("\uD83D\uDC510", Games.text(game, R.id.textViewCrowns));
        assertNotNull(game.imageViewCard.getDrawable());
        assertEquals(R.drawable.cardback, shadowOf(game.imageViewCard.getDrawable()).getCreatedFromResId());
    }
}
