/*
 * Checks two SongDrop actions. A tap on the background rolls a six-sided die into the dice image,
 * and the Spotify image opens a playlist through an ACTION_VIEW intent.
 */
package com.obralia.partypalandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SongDropActivityTest {

    @Test
    public void aBackgroundTapRollsTheDie() {
        SongDropActivity game = Games.open(SongDropActivity.class, R.id.btnSongDrop);
        game.rand = new Random(7);
        // Seeding both the activity's Random and a second one with 7 makes their first nextInt(6)
        // equal. Adding 1 then predicts the face, from dice1 to dice6, that the tap must show.
        int roll = new Random(7).nextInt(6) + 1;

        game.findViewById(R.id.layoutBackground).performClick();

        int face = game.getResources().getIdentifier("dice" + roll, "drawable", game.getPackageName());
        assertEquals(face, shadowOf(game.imageViewDice.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSpotifyButtonOpensThePlaylist() {
        SongDropActivity game = Games.open(SongDropActivity.class, R.id.btnSongDrop);
        game.findViewById(R.id.imageViewSpotify).performClick();

        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the playlist address prefix is checked, not the playlist itself.
        assertTrue(view.getDataString().startsWith("http://open.spotify.com/playlist/"));
    }
}
