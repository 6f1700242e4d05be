/*
 * Exercises MainActivity through its views and through the services Robolectric records: the boost
 * label and seek bar, the ongoing notification, the alarm that starts BBService, toasts, dialogs
 * and started activities. store writes BBSettings before start builds a fresh activity, so each
 * test controls what the screen reads on create. notification and serviceAlarm read back what the
 * activity published. assertShows and assertOff capture the on and off states, including the
 * notification that matches each.
 */
package com.ixmenex.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes through BBSettings itself, so the keys match what MainActivity reads; tests call it
     * before start so the new activity sees it.
     */
    private void store(boolean enabled, int level) {
        BBSettings settings = new BBSettings(app);
        settings.bbEnabled = enabled;
        settings.bbLevel = level;
        settings.saveBbSettings();
    }

    private Notification notification() {
        // Looks the notification up under the fixed id the app posts with; the result is null when
        // none is showing, which assertOff relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(771226);
    }

    private ShadowAlarmManager.ScheduledAlarm serviceAlarm() {
        // getNextScheduledAlarm removes the alarm it returns, so each call consumes one scheduling
        // and a later call sees only a newer one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(BBService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    private void assertShows(MainActivity main, String label, int level) {
        TextView text = main.findViewById(R.id.text_boost);
        SeekBar seekBar = main.findViewById(R.id.low_volume);
        assertEquals(label, text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(level, seekBar.getProgress());
        assertTrue(seekBar.isEnabled());
        // level / 10 is integer division, so 759 reads 75% and 1000 reads 100% here even though
        // the label shows M A X.
        assertEquals("Boost Enabled  " + level / 10 + "%", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private void assertOff(MainActivity main) {
        // Off hides the label and disables the bar, and removes the notification instead of
        // updating it.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.text_boost).getVisibility());
        assertFalse(main.findViewById(R.id.low_volume).isEnabled());
        assertNull(notification());
    }

    @Test
    public void theMainScreenShowsTheStoredBoostAndStartsTheService() {
        MainActivity main = start();
        // Defaults are on at 1000, which shows M A X rather than a percent.
        assertShows(main, "M A X", 1000);
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The first alarm is due at once, not after the service's ten-second re-arm delay.
        assertTrue(serviceAlarm().triggerAtTime <= System.currentTimeMillis());
    }

    @Test
    public void theLabelIsATruncatedPercentAndAStoredOffBoostHidesIt() {
        // 759 / 10 = 75 in int arithmetic, so the label truncates rather than rounding to 76%.
        store(true, 759);
        assertShows(start(), "75%", 759);
        store(false, 500);
        // A stored off state wins over the level: 500 is saved but nothing is shown.
        assertOff(start());
    }

    @Test
    public void theBoostButtonTogglesAndSavesTheBoostOrReportsAConflict() {
        MainActivity main = start();
        // Consumes the alarm from setup so the next serviceAlarm can only see one that the click
        // scheduled.
        serviceAlarm();
        main.findViewById(R.id.button_boost).performClick();
        assertOff(main);
        assertFalse(new BBSettings(app).bbEnabled);
        // Turning the boost off still schedules BBService, so the service gets a start in which it
        // reads the off setting.
        serviceAlarm();
        main.findViewById(R.id.button_boost).performClick();
        assertShows(main, "M A X", 1000);
        assertTrue(new BBSettings(app).bbEnabled);

        ((SeekBar) main.findViewById(R.id.low_volume)).setMax(0);
        main.findViewById(R.id.button_boost).performClick();
        assertEquals("There is a Conflict with another APP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void releasingTheSeekBarSavesAndAppliesTheLevel() {
        MainActivity main = start();
        serviceAlarm();
        SeekBar seekBar = main.findViewById(R.id.low_volume);
        seekBar.setProgress(500);
        // Calls onStopTrackingTouch as a finger lift would; after it, the label, notification,
        // stored level and a new service alarm all reflect 500.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertShows(main, "50%", 500);
        assertEquals(500, new BBSettings(app).bbLevel);
        serviceAlarm();
    }

    @Test
    public void shareOffersTheStoreLink() {
        start().findViewById(R.id.button_sharing).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Bass Booster via...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the share: EXTRA_INTENT holds the ACTION_SEND with the store link as
        // plain text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixmenex.bassbooster", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theAppsMenuListsFourAppsThatOpenTheirStorePages() {
        start().findViewById(R.id.button_menu).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.menu);
        assertEquals(4, list.getAdapter().getCount());
        // getView builds the second row outside any layout pass, so its icon and name can be
        // checked directly.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.ic_tictactoe, shadowOf(((ImageView) row.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId());
        TextView name = row.findViewById(R.id.app_name);
        assertEquals("Super Audio Converter", name.getText().toString());
        // A click on the name view opens that app's page by market URI.
        name.performClick();
        assertEquals("market://details?id=com.conv.app.rte", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOnlineFirstTriesTheRatingPromptOrTheAppOfTheDayAndOfflineCloses() {
        MainActivity main = start();
        // Fresh preferences keep the launch count below the prompt, so the first back shows the
        // app-of-the-day dialog (it has ad_name) and keeps the activity open; the second back
        // finishes it.
        main.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ad_name));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // At 5 launches the next app_launched call prompts, so back now opens the rating dialog
        // first.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", 5).commit();
        main = start();
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.rate_button));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The second back finished the activity without showing any further dialog.
        assertEquals(rating, ShadowDialog.getLatestDialog());

        // Offline, back finishes at once and shows no dialog at all, even though the launch count
        // still calls for the rating prompt.
        main = SplashScreenTest.offline(Robolectric.buildActivity(MainActivity.class)).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingTheNotificationBringsTheMainScreen() throws Exception {
        start();
        // Sending the content PendingIntent is recorded as a started activity, whose intent then
        // builds NotificationActivity.
        notification().contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }
}
