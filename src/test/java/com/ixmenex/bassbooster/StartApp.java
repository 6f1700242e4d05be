/*
 * Ten idle seconds on the main looper cover the splash's three-second offline timer as well as an
 * online ad, after which getNextStartedActivity holds the screen the splash chose. Both activities
 * are resolved by class name through activityOf, so the code follows whatever the manifest and the
 * splash name, not fixed classes.
 */
package com.ixmenex.bassbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: Robolectric, as the host, opens the launcher activity from the manifest, runs the
 * splash to its end, launches the activity it starts and prints what the main screen shows. Run
 * by the README's start command; it asserts nothing, so it is not among the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage reads the manifest's launcher entry, and its component names
        // the activity to build.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(activityOf(launch), launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(activityOf(next), next).setup().get();
        SeekBar seekBar = main.findViewById(R.id.low_volume);
        // The same fixed notification id that MainActivityTest reads.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(771226);
        // getShortClassName gives the name relative to the package, such as .SplashScreen.
        System.out.println(launch.getComponent().getShortClassName() + " -> " + next.getComponent().getShortClassName());
        System.out.println("header: " + ((TextView) main.findViewById(R.id.header)).getText());
        System.out.println("boost label: " + ((TextView) main.findViewById(R.id.text_boost)).getText());
        System.out.println("seek bar: " + seekBar.getProgress() + (seekBar.isEnabled() ? " (enabled)" : " (disabled)"));
        System.out.println("notification: "
                + (notification == null ? "none" : notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity, and forName
        // throws ClassNotFoundException if the class cannot be loaded.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
