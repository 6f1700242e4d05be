/*
 * Checks the alarm-driven BBService loop. Setting up MainActivity schedules an alarm whose
 * PendingIntent starts the service. Each start builds a BassBoost from BBSettings and, while the
 * boost is on, schedules the same PendingIntent again. ShadowBassBoost captures each constructed
 * BassBoost with its arguments so the tests can read its strength and enabled state. fireAlarm
 * plays the host's part: it fires the alarm and delivers a start command to one service instance,
 * which it creates on first use and then reuses.
 */
package com.ixmenex.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.media.audiofx.BassBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioEffect;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BBServiceTest.ShadowBassBoost.class)
public class BBServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final BBSettings settings = new BBSettings(app);
    /**
     * Created on the first fireAlarm only, so later fires reach onStartCommand of the same
     * instance without another onCreate.
     */
    private ServiceController<BBService> service;

    /** Records the BassBoost that the app makes: on SDK 35 Robolectric's AudioEffect shadow lists none. */
    @Implements(BassBoost.class)
    public static class ShadowBassBoost extends ShadowAudioEffect {
        static BassBoost made;
        static int priority;
        static int session;
        @RealObject
        BassBoost real;

        /**
         * Runs whenever the app constructs a BassBoost and overwrites made, priority and session,
         * so they always describe the latest one.
         */
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            made = real;
            ShadowBassBoost.priority = priority;
            session = audioSession;
        }
    }

    /** Fires the next alarm and starts the service that it names, as the host would. */
    private void fireAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The intent read here is the service start that the fired PendingIntent just produced.
        if (service == null) service = Robolectric.buildService(BBService.class, shadowOf(app).getNextStartedService()).create();
        // Each call delivers onStartCommand with flags 0 and start id 1.
        service.startCommand(0, 1);
    }

    @Test
    public void theAlarmStartsTheServiceWhichBoostsSessionZeroAndStartsAgainIn10Seconds() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Kept so the test can check that the service re-arms with this same PendingIntent.
        PendingIntent fromActivity = alarms.peekNextScheduledAlarm().operation;
        // Taken before the fire, so 10000 ≤ trigger − before < 11000 allows up to a second of test
        // run time.
        long before = System.currentTimeMillis();
        fireAlarm();
        // Default settings give 1000, the top of BassBoost's 0–1000 range, at priority 10 on
        // session 0, the global output mix.
        assertEquals(1000, ShadowBassBoost.made.getRoundedStrength());
        assertTrue(ShadowBassBoost.made.getEnabled());
        assertEquals(10, ShadowBassBoost.priority);
        assertEquals(0, ShadowBassBoost.session);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(fromActivity, next.operation);
        assertTrue(next.triggerAtTime - before >= 10000 && next.triggerAtTime - before < 11000);
    }

    @Test
    public void eachStartReReadsTheSettingsAndAnOffBoostEndsTheChain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        fireAlarm();
        // Saved between fires, so the service has to reread the settings on every start rather
        // than keep what it read in onCreate.
        settings.bbLevel = 300;
        settings.saveBbSettings();
        fireAlarm();
        // This holds whether the service rebuilds the effect or updates the existing one, since
        // made is the latest constructed instance.
        assertEquals(300, ShadowBassBoost.made.getRoundedStrength());
        assertTrue(ShadowBassBoost.made.getEnabled());
        settings.bbEnabled = false;
        settings.saveBbSettings();
        fireAlarm();
        assertFalse(ShadowBassBoost.made.getEnabled());
        // With the boost off, the effect is disabled and no alarm remains, so the service has
        // stopped re-arming itself.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
