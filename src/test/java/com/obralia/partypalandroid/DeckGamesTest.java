/*
 * Plays each deck game from its first card to its close and checks the cards against a slice of
 * that game's string array. Each game is opened through the game menu with only pack 1 on.
 * playToTheEnd is the shared loop: it reads the question view, requires each card to be in the
 * expected list and not seen before, and after the completed-pack message presses once more and
 * expects the activity to finish. Games that need extra steps per card pass them in as a Runnable.
 * The fixed phone size lets Games.press fail the test for a button laid out off screen.
 */
package com.obralia.partypalandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each deck game, opened from the game menu with pack 1, deals only cards of its own pack-1 slice,
 * each once, then shows the completed-pack message and closes on the next press; on a phone
 * screen, each button pressed is shown with room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DeckGamesTest {

    @Before
    public void clearStorage() {
        // The static StorageClass object is dropped before each test, because a player list set
        // through it in one test would otherwise still be there in the next.
        StorageClass.myObj = null;
    }

    /**
     * The range runs from index from up to but not including to, so 0 to 68 is the 68 entries at
     * indexes 0 to 67.
     */
    static List<String> slice(Activity game, int array, int from, int to) {
        return Arrays.asList(game.getResources().getStringArray(array)).subList(from, to);
    }

    static String question(Activity game) {
        return Games.text(game, R.id.textViewQuestion);
    }

    /** Presses Next through the deck, checking every card shown, then the ending. */
    static void playDeckToTheEnd(Activity game, List<String> deck) {
        playToTheEnd(game, deck, R.id.buttonNext, () -> { });
    }

    /**
     * Plays each card shown (playCard), then presses the given button for the next one, until
     * the completed-pack message; checks that every card of the deck came once, then the close.
     */
    static void playToTheEnd(Activity game, List<String> deck, int nextId, Runnable playCard) {
        Set<String> shown = new HashSet<>();
        while (!question(game).equals(game.getString(R.string.CompletedPack))) {
            assertTrue(question(game), deck.contains(question(game)));
            // HashSet.add returns false for a card already seen, so a repeat fails here with the
            // card in the message.
            assertTrue("dealt twice: " + question(game), shown.add(question(game)));
            playCard.run();
            Games.press(game, nextId);
        }
        // Set equality proves that no card of the deck was left undealt.
        assertEquals(new HashSet<>(deck), shown);
        Games.press(game, nextId);
        assertTrue(game.isFinishing());
    }

    @Test
    public void mostLikely() {
        MostLikelyActivity game = Games.open(MostLikelyActivity.class, R.id.btnMostLikely);
        assertEquals(game.getString(R.string.MostLikely), Games.text(game, R.id.textViewQuestionTitle));
        playDeckToTheEnd(game, slice(game, R.array.WhoMostLikelyArray, 0, 68));
    }

    @Test
    public void neverHaveIEver() {
        NeverActivity game = Games.open(NeverActivity.class, R.id.btnNever);
        playDeckToTheEnd(game, slice(game, R.array.NeverHaveIEverArray, 0, 140));
    }

    @Test
    public void yesOrNo() {
        YesNoActivity game = Games.open(YesNoActivity.class, R.id.btnYesNo);
        playDeckToTheEnd(game, slice(game, R.array.YesOrNoArray, 0, 36));
    }

    @Test
    public void category() {
        CategoryActivity game = Games.open(CategoryActivity.class, R.id.btnCategory);
        playDeckToTheEnd(game, slice(game, R.array.CategoriesArray, 0, 31));
    }

    @Test
    public void wouldRatherJoinsEachPairWithOr() {
        WouldRatherActivity game = Games.open(WouldRatherActivity.class, R.id.btnWouldRather);
        List<String> options = slice(game, R.array.WouldYouRatherArray, 0, 68);
        List<String> questions = new ArrayList<>();
        // Entries are joined in pairs, so 68 entries make 34 questions: entries 0 and 1 become
        // "first or second", using the localized or word.
        for (int i = 0; i < options.size(); i += 2) {
            questions.add(options.get(i) + " " + game.getString(R.string.or) + " " + options.get(i + 1));
        }
        playDeckToTheEnd(game, questions);
    }

    @Test
    public void cardSpeaksWithoutPlayers() {
        CardSpeaksActivity game = Games.open(CardSpeaksActivity.class, R.id.btnCardSpeaks);
        List<String> cards = new ArrayList<>();
        for (String card : slice(game, R.array.TheCardSpeaksArray, 200, 300)) {
            // With no players stored, a card starting with ", " is expected to show without those
            // two characters, so ", x" is compared as "x"; indexes 200 to 299 give 100 cards.
            cards.add(card.startsWith(", ") ? card.substring(2) : card);
        }
        playDeckToTheEnd(game, cards);
    }

    @Test
    public void playerVsPairsTwoPlayersForEachQuestion() {
        StorageClass.getInstance().setMyPlayerArrayValue(new ArrayList<>(Arrays.asList("Ann", "Bob", "Cy")));
        PlayerVsActivity game = Games.open(PlayerVsActivity.class, R.id.btnPlayerVs);
        String title = Games.text(game, R.id.textViewQuestionTitle);
        // The title is expected to be two names joined by the localized vs word, so "Ann vs Cy"
        // splits into two names, which must differ and be among the three players.
        String[] pair = title.split(" " + game.getString(R.string.vs) + " ");
        assertEquals(title, 2, pair.length);
        assertTrue(Arrays.asList("Ann", "Bob", "Cy").containsAll(Arrays.asList(pair)));
        assertTrue(!pair[0].equals(pair[1]));
        playDeckToTheEnd(game, slice(game, R.array.WhoMostLikelyArray, 0, 68));
    }

    @Test
    public void factOrFalseRevealsEachAnswerOnTheNextPress() {
        FactFalseActivity game = Games.open(FactFalseActivity.class, R.id.btnFactFalse);
        List<String> facts = slice(game, R.array.FactArray, 0, 35);
        List<String> falses = slice(game, R.array.FalseArray, 0, 35);
        Set<String> shown = new HashSet<>();
        View stamp = game.findViewById(R.id.textViewFactOrFalse);
        while (!question(game).equals(game.getString(R.string.CompletedPack))) {
            String statement = question(game);
            assertTrue(shown.add(statement));
            // The stamp stays hidden while the statement shows; the first press reveals it as
            // "[Fact]" or "[False]", and the second moves on.
            assertEquals(View.INVISIBLE, stamp.getVisibility());
            game.findViewById(R.id.buttonNext).performClick();
            assertEquals(View.VISIBLE, stamp.getVisibility());
            int answer = facts.contains(statement) ? R.string.Fact : R.string.False;
            assertTrue(statement, facts.contains(statement) || falses.contains(statement));
            assertEquals("[" + game.getString(answer) + "]", Games.text(game, R.id.textViewFactOrFalse));
            game.findViewById(R.id.buttonNext).performClick();
        }
        // 35 facts and 35 falses.
        assertEquals(70, shown.size());
        game.findViewById(R.id.buttonNext).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void truthOrDareDealsTheChosenSide() {
        TruthDareActivity game = Games.open(TruthDareActivity.class, R.id.btnTruthDare);
        Set<String> truths = new HashSet<>();
        for (String truth : slice(game, R.array.TruthArray, 0, 60)) {
            // Truth cards are expected with a question mark added to the array entry.
            truths.add(truth + "?");
        }
        List<String> dares = slice(game, R.array.DareArray, 0, 60);
        Set<String> shown = new HashSet<>();
        Games.press(game, R.id.btnStart);
        while (!question(game).equals(game.getString(R.string.CompletedPack))) {
            assertEquals(game.getString(R.string.ChooseTruthOrDare), question(game));
            View truth = game.findViewById(R.id.btnTruth);
            // Truth is picked on even counts while its button stays clickable, so the sides
            // alternate, and once truths are used up only dares are dealt.
            boolean pickTruth = truth.isClickable() && shown.size() % 2 == 0;
            Games.press(game, pickTruth ? R.id.btnTruth : R.id.btnDare);
            assertTrue(question(game), pickTruth ? truths.contains(question(game)) : dares.contains(question(game)));
            assertTrue(shown.add(question(game)));
            Games.press(game, R.id.btnStart);
        }
        assertEquals(120, shown.size());
        Games.press(game, R.id.btnStart);
        assertTrue(game.isFinishing());
    }

    @Test
    public void nameTheAmountDealsTimedTasks() {
        NameAmountActivity game = Games.open(NameAmountActivity.class, R.id.btnNameAmount);
        Games.press(game, R.id.btnStart);
        // In each round btnTruth must be on screen, and pressing btnDare must end the round with
        // AmountReached.
        playToTheEnd(game, slice(game, R.array.NameTheAmountArray, 0, 68), R.id.btnStart, () -> {
            Games.onScreen(game, R.id.btnTruth);
            Games.press(game, R.id.btnDare);
            assertEquals(game.getString(R.string.AmountReached), question(game));
        });
    }

    @Test
    public void mimeShowsAWordThenTimesTheMime() {
        MimeActivity game = Games.open(MimeActivity.class, R.id.btnMime);
        game.findViewById(R.id.btnStart).performClick();
        // Inside each card, the first press starts the timer and the second ends it with
        // YouMadeIt; playToTheEnd then presses btnStart for the next word.
        playToTheEnd(game, slice(game, R.array.MimeArray, 0, 130), R.id.btnStart, () -> {
            game.findViewById(R.id.btnStart).performClick();
            game.findViewById(R.id.btnStart).performClick();
            assertEquals(game.getString(R.string.YouMadeIt), question(game));
        });
    }
}
