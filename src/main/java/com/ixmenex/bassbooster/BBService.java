/*
 * Background service that applies the global bass boost from stored settings and, while boost is
 * enabled, restarts itself every 10 seconds through an alarm. Each start re-reads the settings, so
 * values saved by the activity take effect on the next tick; when boost is disabled no alarm is
 * set and the cycle stops.
 */
package com.ixmenex.bassbooster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.os.IBinder;

import java.util.Calendar;

public class BBService extends Service {
    private AlarmManager alarmManager = null;
    private BassBoost bassBooster = null;
    private Calendar calendar = null;
    private BBSettings bbSettings = null;

    @Override
    public void onCreate() {
        super.onCreate();
        bbSettings = new BBSettings(this);
        calendar = Calendar.getInstance();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        setBoost();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setBoost();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void setNextUpdate() {
        Intent intent = new Intent(getApplicationContext(), BBService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);
        // The alarm starts this same service again; setting an alarm for an equal PendingIntent
        // replaces any pending one.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setBoost() {
        if (bassBooster == null) {
            try {
                // Session 0 attaches the effect to the global output mix; if creation throws, the
                // field stays null and creation is tried again on the next start.
                bassBooster = new BassBoost(10, 0);
            } catch (Exception e) {
            }
        }
        if (bassBooster != null) {
            bbSettings.checkBbSettings();
            bassBooster.setStrength((short) bbSettings.bbLevel);
            bassBooster.setEnabled(bbSettings.bbEnabled);
        }
        if (bbSettings.bbEnabled) {
            setNextUpdate();
        }
    }
}
