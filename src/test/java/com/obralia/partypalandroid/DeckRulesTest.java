/*
 * Checks the deck rules that a straight play-through does not reach: bought packs, history,
 * refills, the last draw, the review prompt, addressing players, player entry and the timed
 * rounds. Most tests open a game with Games.open and then set its public fields, such as GameList,
 * rand, reviewInfo or manager, to build a case directly. They then press views and read the
 * question text, the game's fields or the stored preferences. Buying a pack writes default shared
 * preferences, so it counts for every game opened later in the same test.
 */
package com.obralia.partypalandroid;

import static com.obralia.partypalandroid.DeckGamesTest.question;
import static com.obralia.partypalandroid.DeckGamesTest.slice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.android.play.core.review.ReviewInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DeckRulesTest {

    @Before
    public void clearStorage() {
        // Each test starts with no StorageClass object, so players from an earlier test are not
        // seen here.
        StorageClass.myObj = null;
    }

    @Test
    public void aBoughtPackAddsItsSliceAndHidesTheBanner() {
        MostLikelyActivity free = Games.open(MostLikelyActivity.class, R.id.btnMostLikely);
        // Without a bought pack, the game shows its banner ad.
        assertEquals(View.VISIBLE, free.findViewById(R.id.adViewPlay).getVisibility());

        Games.buy("pack2Purchased");
        MostLikelyActivity game = Games.open(MostLikelyActivity.class, R.id.btnMostLikely);
        assertEquals(View.GONE, game.findViewById(R.id.adViewPlay).getVisibility());
        // Dealt cards sit in questionHistory and the rest in GameList, so together they make the
        // whole deck: 68 pack-1 cards plus 49 pack-2 cards from indexes 68 to 116 give 117.
        List<String> dealt = new ArrayList<>(game.GameList);
        dealt.addAll(game.questionHistory);
        assertEquals(117, dealt.size());
        assertTrue(dealt.containsAll(slice(game, R.array.WhoMostLikelyArray, 68, 117)));

        YesNoActivity yesNo = Games.open(YesNoActivity.class, R.id.btnYesNo);
        // Yes or No hides its own ad layout as well once a pack is bought.
        assertEquals(View.GONE, yesNo.findViewById(R.id.relativeLayoutAd).getVisibility());
    }

    @Test
    public void previousAndNextWalkTheHistory() {
        MostLikelyActivity game = Games.open(MostLikelyActivity.class, R.id.btnMostLikely);
        View next = game.findViewById(R.id.buttonNext);
        View previous = game.findViewById(R.id.buttonPrevious);
        String first = question(game);
        next.performClick();
        String second = question(game);
        next.performClick();
        String third = question(game);

        // Two presses of previous step back from the third card to the first; a third press,
        // already at the start, stays on the first card and opens a dialog.
        previous.performClick();
        assertEquals(second, question(game));
        previous.performClick();
        assertEquals(first, question(game));
        previous.performClick();
        assertEquals(first, question(game));
        assertNotNull(ShadowDialog.getLatestDialog());

        // Next replays the history before it deals: two presses come back to the third card, and
        // only the press after that draws a new card, making four in questionHistory.
        next.performClick();
        next.performClick();
        assertEquals(third, question(game));
        next.performClick();
        assertEquals(4, game.questionHistory.size());
        assertFalse(Arrays.asList(first, second, third).contains(question(game)));
    }

    @Test
    public void withEveryPackOnAnEmptyDeckRefillsFromTheGamesOwnArray() {
        Games.buy("packPremiumPurchased");
        CardSpeaksActivity game = Games.open(CardSpeaksActivity.class, R.id.btnCardSpeaks);
        List<String> cards = new ArrayList<>();
        for (String card : game.getResources().getStringArray(R.array.TheCardSpeaksArray)) {
            cards.add(card.startsWith(", ") ? card.substring(2) : card);
        }
        // With premium bought, an emptied deck is refilled from the whole array and one card is
        // dealt, so 299 is the array size less the card shown.
        game.GameList.clear();
        game.findViewById(R.id.buttonNext).performClick();

        assertTrue(question(game), cards.contains(question(game)));
        assertEquals(299, game.GameList.size());
    }

    @Test
    public void aDrawCanDealTheLastCardLeft() {
        // nextInt always returns its bound less one, the highest index allowed, so with two cards
        // left a draw over the whole deck must take index 1, the last card.
        Random highest = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        };
        MostLikelyActivity mostLikely = Games.open(MostLikelyActivity.class, R.id.btnMostLikely);
        mostLikely.rand = highest;
        mostLikely.GameList.subList(0, mostLikely.GameList.size() - 2).clear();
        String last = mostLikely.GameList.get(1);
        mostLikely.findViewById(R.id.buttonNext).performClick();
        assertEquals(last, question(mostLikely));

        CategoryActivity category = Games.open(CategoryActivity.class, R.id.btnCategory);
        category.rand = highest;
        category.GameList.subList(0, category.GameList.size() - 2).clear();
        last = category.GameList.get(1);
        category.findViewById(R.id.buttonNext).performClick();
        assertEquals(last, question(category));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void withNoReviewInfoTheFifteenthCardLaunchesNoReviewAndKeepsThePromptForLater() {
        List<ReviewInfo> launched = new ArrayList<>();
        // Opens Spin the Bottle in truth or dare mode through the dialog's positive button.
        SpinActivity spin = SpinActivityTest.open(DialogInterface.BUTTON_POSITIVE);
        spin.reviewInfo = null;
        // The manager's request returns no review info and records each launch, so any launch of
        // the review flow would show up in launched.
        spin.manager = Games.noReviewInfo(launched);
        for (int card = 1; card <= 15; card++) {
            SpinActivityTest.spin(spin);
            spin.buttonTruth.performClick();
            spin.buttonStart.performClick();
        }
        assertEquals(new ArrayList<ReviewInfo>(), launched);

        TruthDareActivity truthDare = Games.open(TruthDareActivity.class, R.id.btnTruthDare);
        truthDare.reviewInfo = null;
        truthDare.manager = Games.noReviewInfo(launched);
        for (int card = 1; card <= 15; card++) {
            truthDare.buttonStart.performClick();
            truthDare.buttonTruth.performClick();
        }
        assertEquals(new ArrayList<ReviewInfo>(), launched);

        StorageClass.getInstance().setMyPlayerArrayValue(new ArrayList<>(Arrays.asList("Ann", "Bob", "Cy")));
        PlayerVsActivity playerVs = Games.open(PlayerVsActivity.class, R.id.btnPlayerVs);
        playerVs.reviewInfo = null;
        playerVs.manager = Games.noReviewInfo(launched);
        // Player Vs shows card 1 when it opens, so fourteen presses bring currentQuestion to 15.
        for (int card = 2; card <= 15; card++) {
            playerVs.findViewById(R.id.buttonNext).performClick();
        }
        assertEquals(15, (int) playerVs.currentQuestion);
        assertEquals(new ArrayList<ReviewInfo>(), launched);
        // The firstTimeQuota flag must stay unset, so the review prompt can still come later.
        assertFalse(Games.reviewFlagSaved());
    }

    @Test
    public void theCardSpeaksTurnStartsOverWhenThePanelRemovesTheNextPlayer() {
        StorageClass.getInstance().setMyPlayerArrayValue(new ArrayList<>(Arrays.asList("Ann", "Bob", "Cy")));
        CardSpeaksActivity game = Games.open(CardSpeaksActivity.class, R.id.btnCardSpeaks);
        String card = null;
        // Keeps the last card in GameList that starts with ", ", the kind the game addresses to
        // the current player.
        for (String each : game.GameList) {
            if (each.startsWith(", ")) {
                card = each;
            }
        }
        // Each press deals the added card and passes the turn on; the loop stops when
        // currentPlayer is 2, which is Cy's place among Ann, Bob and Cy.
        while (game.currentPlayer < 2) {
            game.GameList.add(card);
            game.findViewById(R.id.buttonNext).performClick();
        }

        // Opening the panel, blanking the third name and closing it leaves two players while the
        // turn index is still 2.
        game.findViewById(R.id.btnAddPlayer).performClick();
        ((EditText) game.findViewById(R.id.editTextPlayer3)).setText("");
        game.findViewById(R.id.addPlayerView).performClick();
        // With only the addressed card left, the card must now go to Ann, so the turn has started
        // over at the first player.
        game.GameList.clear();
        game.GameList.add(card);
        game.findViewById(R.id.buttonNext).performClick();
        assertEquals("Ann" + card, question(game));
    }

    @Test
    public void theCardSpeaksAddressesCommaCardsToThePlayersInTurn() {
        StorageClass.getInstance().setMyPlayerArrayValue(new ArrayList<>(Arrays.asList("Ann", "Bob")));
        CardSpeaksActivity game = Games.open(CardSpeaksActivity.class, R.id.btnCardSpeaks);
        List<String> deck = slice(game, R.array.TheCardSpeaksArray, 200, 300);
        int addressed = 0;
        while (!question(game).equals(game.getString(R.string.CompletedPack))) {
            String card = question(game);
            if (!deck.contains(card)) {
                // Addressed cards alternate between the players, starting with Ann. Cutting the
                // name off keeps the ", " prefix, so "Ann, x" gives ", x", which must be an entry
                // of the slice.
                String name = addressed % 2 == 0 ? "Ann" : "Bob";
                assertTrue(card, card.startsWith(name + ", ") && deck.contains(card.substring(name.length())));
                addressed++;
            }
            game.findViewById(R.id.buttonNext).performClick();
        }
        // At least one addressed card must come, or the check inside the loop proved nothing.
        assertTrue(addressed > 0);
    }

    @Test
    public void playerVsWaitsForThreePlayersAddedInItsOwnPanel() {
        PlayerVsActivity game = Games.open(PlayerVsActivity.class, R.id.btnPlayerVs);
        // Without players, the game asks for three or more, and next leaves that message in place.
        assertEquals(game.getString(R.string.AddThreeOrMore), question(game));
        game.findViewById(R.id.buttonNext).performClick();
        assertEquals(game.getString(R.string.AddThreeOrMore), question(game));

        game.findViewById(R.id.btnAddPlayer).performClick();
        assertTrue(game.findViewById(R.id.addPlayerView).isShown());
        ((EditText) game.findViewById(R.id.editTextPlayer1)).setText("Ann");
        ((EditText) game.findViewById(R.id.editTextPlayer2)).setText("Bob");
        ((EditText) game.findViewById(R.id.editTextPlayer4)).setText("Cy");
        // Fields 1, 2 and 4 are filled and field 3 is left blank; closing the panel must store the
        // three names in order, without the blank.
        game.findViewById(R.id.addPlayerView).performClick();

        assertFalse(game.findViewById(R.id.addPlayerView).isShown());
        assertEquals(Arrays.asList("Ann", "Bob", "Cy"), StorageClass.getInstance().getMyPlayerArrayValue());
        assertTrue(slice(game, R.array.WhoMostLikelyArray, 0, 68).contains(question(game)));
        assertTrue(Games.text(game, R.id.textViewQuestionTitle).contains(" " + game.getString(R.string.vs) + " "));
    }

    @Test
    public void nameTheAmountEndsAtTheAmountOrWhenTimeRunsOut() {
        NameAmountActivity game = Games.open(NameAmountActivity.class, R.id.btnNameAmount);
        game.findViewById(R.id.btnStart).performClick();
        // The task text starts with its amount in the first two characters, so "12 ..." gives 12,
        // and "5 ..." gives "5 ", trimmed to 5.
        int amount = Integer.parseInt(question(game).substring(0, 2).trim());
        // After amount less one presses, the count is one short and btnTruth is still shown; the
        // last press reaches the amount, shows AmountReached and hides the button.
        for (int i = 1; i < amount; i++) {
            game.findViewById(R.id.btnTruth).performClick();
        }
        assertEquals(game.getString(R.string.Count) + ": " + (amount - 1), Games.text(game, R.id.textViewQuestionTitle));
        assertTrue(game.findViewById(R.id.btnTruth).isShown());
        game.findViewById(R.id.btnTruth).performClick();
        assertEquals(game.getString(R.string.AmountReached), question(game));
        assertFalse(game.findViewById(R.id.btnTruth).isShown());

        game.findViewById(R.id.btnStart).performClick();
        // A new round with no presses must run out within 21 seconds of idle time, show TimeUp and
        // relabel btnStart as Next.
        Games.idle(21000);
        assertEquals(game.getString(R.string.TimeUp), question(game));
        assertEquals(game.getString(R.string.Next), Games.text(game, R.id.btnStart));
    }

    @Test
    public void mimeShowsTheWordThenCountsDownTenSeconds() {
        MimeActivity game = Games.open(MimeActivity.class, R.id.btnMime);
        game.findViewById(R.id.btnStart).performClick();
        String word = question(game);
        assertTrue(game.findViewById(R.id.textViewQuestionTitle).isShown());

        // The second press hides the word, starts a ten-second countdown and relabels the button
        // as Done.
        game.findViewById(R.id.btnStart).performClick();
        assertFalse(game.findViewById(R.id.textViewQuestion).isShown());
        assertEquals("10", Games.text(game, R.id.textViewTimeLeft));
        assertEquals(game.getString(R.string.Done), Games.text(game, R.id.btnStart));
        // After 4.5 seconds the counter reads 5; 6 more seconds, 10.5 in all, bring TimeUp and
        // hide the counter.
        Games.idle(4500);
        assertEquals("5", Games.text(game, R.id.textViewTimeLeft));
        Games.idle(6000);
        assertEquals(game.getString(R.string.TimeUp), question(game));
        assertFalse(game.findViewById(R.id.textViewTimeLeft).isShown());

        // The next press deals a different word from the 130 of pack 1.
        game.findViewById(R.id.btnStart).performClick();
        assertFalse(word.equals(question(game)));
        assertTrue(slice(game, R.array.MimeArray, 0, 130).contains(question(game)));
    }

    @Test
    public void truthOrDareAndSpinGreyOutTheSideWithNoCardsLeft() {
        TruthDareActivity truthDare = Games.open(TruthDareActivity.class, R.id.btnTruthDare);
        // With TruthList empty, the next deal must disable and grey out the truth button while
        // dare stays usable.
        truthDare.TruthList.clear();
        truthDare.findViewById(R.id.btnStart).performClick();
        assertFalse(truthDare.buttonTruth.isClickable());
        assertTrue(truthDare.buttonDare.isClickable());
        assertEquals(R.drawable.circularcornersgray,
                shadowOf(truthDare.buttonTruth.getBackground()).getCreatedFromResId());

        SpinActivity spin = SpinActivityTest.open(DialogInterface.BUTTON_POSITIVE);
        // Spin the Bottle does the same for dare once DareList is empty and the bottle has been
        // spun.
        spin.DareList.clear();
        SpinActivityTest.spin(spin);
        assertFalse(spin.buttonDare.isClickable());
        assertTrue(spin.buttonTruth.isClickable());
        assertEquals(R.drawable.circularcornersgray,
                shadowOf(spin.buttonDare.getBackground()).getCreatedFromResId());
    }
}
