/*
 * Covers SplashScreen's two ways out to MainActivity. Online, the interstitial loads on the main
 * looper and closes as soon as it is shown, which opens MainActivity. Offline, nothing loads and a
 * timer moves on after about three seconds. launch builds the splash from the manifest's launcher
 * intent, which also checks that SplashScreen is the launcher. offline is static and is reused by
 * MainActivityTest on any activity controller.
 */
package com.ixmenex.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static <T extends Activity> ActivityController<T> offline(ActivityController<T> controller) {
        ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what loadAd treats as offline, so no ad is ever loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        return controller;
    }

    private ActivityController<SplashScreen> launch(boolean online) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class, intent);
        // Applied before setup, so the network is already gone when the activity's lifecycle runs.
        return (online ? controller : offline(controller)).setup();
    }

    private void assertMainStarted() {
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineTheLoadedAdIsShownAndClosingItOpensTheMainScreen() {
        SplashScreen splash = launch(true).get();
        // setup idles the main looper, so the posted load, the show and the close have all
        // happened by now.
        assertMainStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAdThatLoadsAfterTheSplashReturnsFromAPauseIsStillShown() {
        Robolectric.buildActivity(SplashScreen.class).create().start().resume().pause().resume();
        // Nothing has started through create, start, a pause and a second resume; only the
        // explicit idle below delivers the load and moves on.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertMainStarted();
    }

    @Test
    public void offlineTheSplashMovesOnAfterThreeSeconds() {
        SplashScreen splash = launch(false).get();
        // 2900 ms is just short of the three-second timer, and 200 ms more passes it, so the main
        // screen starts between 2.9 and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertMainStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aPausedSplashDoesNotMoveOnAndBackIsIgnored() {
        ActivityController<SplashScreen> controller = launch(false);
        // Back neither finishes the splash nor starts anything.
        controller.get().onBackPressed();
        controller.pause();
        // Ten idle seconds, well past the timer, start nothing while the splash is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }
}
