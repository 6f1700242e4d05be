/*
 * Main screen where a seek bar sets bass strength from 0 to 1000 and a button turns boost on or
 * off. Each change is saved through BBSettings, then an alarm starts BBService, which reads those
 * settings and applies the effect, and an ongoing notification shows the percentage or is cleared.
 * On creation the saved state is loaded into the controls and pushed out the same way. The back
 * key first tries the rating prompt, then an app promotion, and only after that closes the screen.
 */
package com.ixmenex.bassbooster;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Button button;
    SeekBar sB;
    TextView tV;
    Typeface face;
    short bandNomber;
    boolean boostEnabled;
    /**
     * Also the seek bar maximum, so progress maps directly to BassBoost strength and percentages
     * divide by it.
     */
    private final int maxBoostLevel = 1000;
    /**
     * Cleared once the rating prompt has shown, so later back presses skip it.
     */
    private boolean showRateDialog = true;
    private boolean showMyAds = true;
    private BBSettings bbSettings = null;
    /**
     * Passed to the menu adapter, where its length sets the number of rows.
     */
    private String[] apps = {"Volume Booster PRO", "Super Audio Converter", "Super Music Player", "Remove ADS"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bbSettings = new BBSettings(this);
        bbSettings.checkBbSettings();

        face = Typeface.createFromAsset(getAssets(),"fonts/one_trick_pony.ttf");
        tV = (TextView)findViewById(R.id.header);
        tV.setTypeface(face);
        // tV and button are reused for each lookup; only the fonts and listeners set on the views
        // persist.
        tV = (TextView)findViewById(R.id.text_boost);
        tV.setTypeface(face);
        tV = (TextView)findViewById(R.id.low);
        tV.setTypeface(face);
        button = (Button) findViewById(R.id.button_boost);
        button.setOnClickListener(this);
        button = (Button) findViewById(R.id.button_menu);
        button.setOnClickListener(this);
        button = (Button) findViewById(R.id.button_sharing);
        button.setOnClickListener(this);
        sB = (SeekBar)findViewById(R.id.low_volume);
        sB.setOnSeekBarChangeListener(this);
        sB.setMax(maxBoostLevel);

        try {
            // An exception here is ignored, leaving the controls as the layout defines them.
            checkForBoost(); //Check if boost already used
        } catch (Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        // app_launched runs only while online and the prompt is still allowed, and each such back
        // press counts as a launch there. On a fresh install the first press counts 1 and shows
        // the promotion, and the second counts 2 and exits, so the rating prompt first appears on
        // the third counted press, in a later session.
        if (isOnline() && showRateDialog && AppRater.app_launched(this)) {
            showRateDialog = false;
            showMyAds = false;
        } else if (isOnline() && showMyAds) {
            MyAppsAdvertise.showAppOfTheDay(this);
            showMyAds = false;
        } else {
            super.onBackPressed();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void checkForBoost()
    {
        bbSettings.checkBbSettings();
        // Integer percent, e.g. 750 * 100 / 1000 = 75; only 1000 gives 100, which is shown as "M A
        // X".
        int tvLabel = bbSettings.bbLevel*100/maxBoostLevel;
        tV = (TextView)findViewById(R.id.text_boost);
        sB = (SeekBar)findViewById(R.id.low_volume);
        sB.setProgress(bbSettings.bbLevel);
        boostEnabled = bbSettings.bbEnabled;
        if (!boostEnabled) {
            tV.setVisibility(View.INVISIBLE);
            sB.setEnabled(false);
        } else {
            if (tvLabel == 100) {
                tV.setText("M A X");
            } else {
                tV.setText(tvLabel + "%");
            }
            tV.setVisibility(View.VISIBLE);
            sB.setEnabled(true);
        }
        // Starts the service even when boost is off, so it applies the disabled state once and
        // sets no further alarm.
        setService();
        setNotification();
    }

    @Override
    public void onClick(View v) {
        // Compares by view identity against fresh lookups, so each branch runs only for its own
        // button.
        if (v == findViewById(R.id.button_boost)) {
            // Toggled first because setBoost reads this field to save and show the new state.
            boostEnabled = !boostEnabled;
            try {
                setBoost();
            } catch (Exception e) {
                Toast toast = Toast.makeText(getApplicationContext(), "There is a Conflict with another APP", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        if (v == findViewById(R.id.button_sharing)) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ixmenex.bassbooster");
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share Bass Booster via..."));
        }
        if (v == findViewById(R.id.button_menu)) {
            Dialog dialog = new Dialog(this);
            dialog.setTitle("Example Apps Dev   APPS");
            dialog.setContentView(R.layout.menu);
            Menu menu = new Menu(this, R.layout.list_view_element, apps);
            ListView lView = (ListView) dialog.findViewById(R.id.menu);
            lView.setAdapter(menu);
            dialog.show();
        }
    }

    private void setService() {
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, BBService.class), 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The trigger time is now, so the service starts right away; its own 10-second alarm takes
        // over while boost is on.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    private void setNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (bbSettings.bbEnabled) {
            // Reads the seek bar rather than the settings, so sB must already hold the current
            // level.
            short bbLevel = (short)sB.getProgress();
            short MaxbbLevel = (short)sB.getMax();
            int tvl = bbLevel*100/MaxbbLevel;
            NotificationCompat.Builder mNotifyBuilder =
                    new NotificationCompat.Builder(this).setContentTitle("Bass Boster")
                            .setContentText("Boost Enabled  " + tvl + "%").setSmallIcon(R.drawable.ic_launcher);
            // Make this notification ongoing so it can’t be dismissed by the user
            mNotifyBuilder.setOngoing(true);
            mNotifyBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(getBaseContext(), NotificationActivity.class), 0));
            // A fixed id makes each call replace the earlier notification instead of adding
            // another.
            mNotificationManager.notify(771226, mNotifyBuilder.build());
        } else {
            // cancelAll removes every notification this app has posted, not only the boost one.
            mNotificationManager.cancelAll();
        }
    }

    private void setBoost() {
        short bbLevel = (short)sB.getProgress();
        short MaxbbLevel = (short)sB.getMax();
        int tvl = bbLevel*100/MaxbbLevel;
        tV = (TextView)findViewById(R.id.text_boost);

        bbSettings.bbEnabled = boostEnabled;
        bbSettings.bbLevel = bbLevel;
        // Saved before setService because the service reloads the settings on each start and must
        // see the new values.
        bbSettings.saveBbSettings();

        if (!boostEnabled) {
            tV.setVisibility(View.INVISIBLE);
            sB.setEnabled(false);
        } else {
            if (tvl == 100) {
                tV.setText("M A X");
            } else {
                tV.setText(tvl + "%");
            }
            tV.setVisibility(View.VISIBLE);
            sB.setEnabled(true);
        }
        setService();
        setNotification();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Changes are applied only when the drag ends; onProgressChanged does nothing, so the label
     * does not update while dragging.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            setBoost();
        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), "There is a Conflict with another APP", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
