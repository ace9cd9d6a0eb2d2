package com.obralia.partypalandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opens games the way the app does: from the game menu, with the extras that it sends. */
final class Games {

    private Games() {
    }

    /** Presses a game's button in the menu and starts the activity it asks for. */
    static <T extends Activity> T open(Class<T> game, int menuButtonId) {
        GameActivity menu = Robolectric.buildActivity(GameActivity.class).setup().get();
        menu.findViewById(menuButtonId).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(game, started).setup().get();
    }

    /** Marks a pack as bought, as the store would. */
    static void buy(String flag) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(flag, true).commit();
    }

    /** Lets animations, timers and posted work run for the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
