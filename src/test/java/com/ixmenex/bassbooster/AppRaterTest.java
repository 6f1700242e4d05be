/*
 * Drives AppRater.app_launched directly against a set-up MainActivity and reads the apprater
 * preferences it writes. The single test follows one timeline: two silent launches, three prompts
 * in a row that are each closed by a different button, and a final launch after rating.
 * promptAfterLaunch asserts that a launch returned true and left a dialog showing. nextStore pops
 * the data URI of the next started activity.
 */
package com.ixmenex.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);

    private Dialog promptAfterLaunch(MainActivity main) {
        assertTrue(AppRater.app_launched(main));
        // The latest dialog shown anywhere in the test, so each call returns the prompt that was
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String nextStore() {
        // getNextStartedActivity removes the intent it returns, so each button's start is read
        // exactly once.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void thePromptComesFromTheThirdLaunchUntilTheAppIsRated() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(AppRater.app_launched(main));
        assertFalse(AppRater.app_launched(main));
        // Launches one and two are below the threshold, so no dialog exists yet.
        assertNull(ShadowDialog.getLatestDialog());

        Dialog dialog = promptAfterLaunch(main);
        // rate_button only dismisses: nothing starts and dontshowagain stays false, so the next
        // launch prompts again.
        dialog.findViewById(R.id.rate_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.getBoolean("dontshowagain", false));

        promptAfterLaunch(main).findViewById(R.id.more_free_apps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example Apps Dev", nextStore());
        assertFalse(prefs.getBoolean("dontshowagain", false));

        promptAfterLaunch(main).findViewById(R.id.rate_button_2).performClick();
        // rate_button_2 opens the app's own market page and sets dontshowagain.
        assertEquals("market://details?id=com.ixmenex.bassbooster", nextStore());
        assertTrue(prefs.getBoolean("dontshowagain", false));
        // Five app_launched calls give 5, so building MainActivity counted no launch by itself.
        assertEquals(5, prefs.getLong("launch_count", 0));

        // Once the app is rated, app_launched returns false and stops incrementing the count.
        assertFalse(AppRater.app_launched(main));
        assertEquals(5, prefs.getLong("launch_count", 0));
    }
}
