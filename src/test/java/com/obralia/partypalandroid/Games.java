package com.obralia.partypalandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Opens games the way the app does: from the game menu, with the extras that it sends. */
final class Games {

    private Games() {
    }

    /** Presses a game's button in the menu and starts the activity it asks for. */
    static <T extends Activity> T open(Class<T> game, int menuButtonId) {
        GameActivity menu = Robolectric.buildActivity(GameActivity.class).setup().get();
        menu.findViewById(menuButtonId).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(game, started).setup().visible().get();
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

    /** Lays the screen out and checks that the view is shown with room inside it, as a user sees it. */
    static View onScreen(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getResources().getResourceEntryName(id) + " has no room at " + at[0] + "," + at[1]
                        + " size " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight());
        return view;
    }

    /** Presses a button as a user would: only when it is shown with room on the screen. */
    static void press(Activity activity, int id) {
        onScreen(activity, id).performClick();
    }

    /** A review manager whose request found no review info; it records each flow launched. */
    static ReviewManager noReviewInfo(List<ReviewInfo> launched) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(null);
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                launched.add(reviewInfo);
                return new Task<>(null);
            }
        };
    }

    static boolean reviewFlagSaved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("firstTimeQuota", 0)
                .getBoolean("firstTimeQuota", false);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
