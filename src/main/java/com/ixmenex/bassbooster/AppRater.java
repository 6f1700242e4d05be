/*
 * Counts calls to app_launched in private preferences and, from the third call on, shows a dialog
 * asking the user to rate the app. app_launched keeps the counters and the first-call time, then
 * hands its open editor and the preferences to showRateDialog, whose store button later writes
 * through that same editor. Once the store button has been tapped, the "dontshowagain" flag makes
 * app_launched return false at once without counting.
 */
package com.ixmenex.bassbooster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

public class AppRater {
    private final static String APP_TITLE = "Bass Booster";
    private final static String APP_PNAME = "com.ixmenex.bassbooster";

    /**
     * Zero days means the time check below passes as soon as the launch threshold is met.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;
    private final static int LAUNCHES_UNTIL_PROMPT = 2;
    private final static int MAX_RATE_DIALOG_SHOW = 1;

    /**
     * Returns true only when the dialog was shown on this call; the caller uses that to decide
     * whether the call used up the user's action.
     */
    public static boolean app_launched(Context mContext) {
        boolean rateDialogShown = false;
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        if (prefs.getBoolean("dontshowagain", false)) {
            return rateDialogShown;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // set the limit counter to 0 at first launch
        if (launch_count == 1) {
            editor.putLong("rate_count", 0);
        }

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch yet, so the current time is recorded here and kept on
        // later calls.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count > LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                rateDialogShown = true;
                showRateDialog(mContext, editor, prefs);
            }
        }

        // Commits the counter and first-launch time now; the dialog's buttons commit their own
        // changes later.
        editor.commit();
        return rateDialogShown;
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, final SharedPreferences prefs) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);
        dialog.setContentView(R.layout.rate_dialog);

        // Only dismisses and changes no counters, so the prompt returns on the next call.
        Button b = (Button) dialog.findViewById(R.id.rate_button);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button b1 = (Button) dialog.findViewById(R.id.rate_button_2);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + APP_PNAME)));
                if (editor != null) {
                    long rate_count = prefs.getLong("rate_count", 0) + 1;
                    editor.putLong("rate_count", rate_count);
                    // Example: rate_count 0 becomes 1, and 1 > 1 - 1, so one tap sets the flag.
                    if (rate_count > MAX_RATE_DIALOG_SHOW - 1) {
                        editor.putBoolean("dontshowagain", true);
                    }
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button b2 = (Button) dialog.findViewById(R.id.more_free_apps);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the developer's store page; counters are unchanged.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Apps Dev")));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
