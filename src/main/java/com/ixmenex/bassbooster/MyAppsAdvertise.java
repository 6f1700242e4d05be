/*
 * Shows an "app of the day" dialog promoting one of five apps that is not installed on the device,
 * rotating through them across calls. showAppOfTheDay first marks which listed packages are
 * installed, then reads a stored index, walks to the next uninstalled entry and saves it. If one
 * was found it builds the dialog and stores the index after it, so the next call starts further
 * on. State lives in static fields, so every caller shares it.
 */
package com.ixmenex.bassbooster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MyAppsAdvertise {
    private static SharedPreferences myAppsAdvertise;
    private static SharedPreferences.Editor editor;
    private static PackageManager pManager;
    private static List<ApplicationInfo> appInfo;
    private static int nextAppNomber;
    /**
     * Indexed like the arrays below; checkInstalls only ever sets entries to true.
     */
    private static boolean appInstalled[] = new boolean[5];
    /**
     * The four arrays below are parallel: one index selects name, package, description and
     * picture, and each must have as many entries as appInstalled.
     */
    private static String[] appNames = {
            "Volume Booster", //com.voboo.sterlime.easy
            "Super Cleaner", //com.bykhay.cleaner
            "Super Music Player", //com.playm.strrte
            "Volume Booster PRO", //com.vol.bost.super
            "Super Audio Converter" //com.conv.app.rte
    };
    private static String[] appPackages = {
            "com.voboo.sterlime.easy",
            "com.bykhay.cleaner",
            "com.playm.strrte",
            "com.vol.bost.super",
            "com.conv.app.rte"
    };
    private static String[] appDescriptions = {
            "Feel the BASS with BASS BOOSTER PRO!!!",
            "NO MORE ADS with BASS BOOSTER PRO!!!",
            "Speed Up Your phone with Super Music Player!",
            "Boost Your speaker volume by 10-25% with Volume Booster PRO!",
            "Can you outsmart Android? Try Super Audio Converter!"
    };
    private static int[] appPictures = {
            R.drawable.ic_bassboosterpro,  //"com.voboo.sterlime.easy",
            R.drawable.ic_adfreebassbooster, //com.bykhay.cleaner",
            R.drawable.ic_freeramer,  //com.playm.strrte",
            R.drawable.ic_speakerbooster, //"com.vol.bost.super",
            R.drawable.ic_tictactoe  //"com.conv.app.rte"
    };

    private static void checkInstalls(Context context) {
        pManager = context.getPackageManager();
        // Lists every installed application and compares its package name with each of the five
        // entries.
        appInfo = pManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : appInfo) {
            for (int i = 0; i < appPackages.length; i++) {
                if (packageInfo.packageName.equals(appPackages[i])) appInstalled[i] = true;
            }
        }
    }

    public static void showAppOfTheDay(Context mContext) {
        final Context context = mContext;
        checkInstalls(context);
        myAppsAdvertise = context.getSharedPreferences("MyAppsAdvertise", Context.MODE_PRIVATE);
        editor = myAppsAdvertise.edit();
        nextAppNomber = myAppsAdvertise.getInt("nextAppNomber", 0);
        boolean showAdd = false;

        // Walks forward from the stored index, wrapping after 4, and stops at the first app not
        // installed. It runs length = 5 times, so starting at 2 it checks 2, 3, 4, 0 and 1. If all
        // are installed, showAdd stays false.
        for (int i = 0; i < appInstalled.length; i++) {
            if (!appInstalled[nextAppNomber]) {
                showAdd = true;
                break;
            }
            nextAppNomber++;
            if (nextAppNomber > appInstalled.length-1) nextAppNomber = 0;
        }
        // Saves the index found; if every app is installed the loop advances five times and ends
        // back at the starting value.
        editor.putInt("nextAppNomber", nextAppNomber);
        editor.commit();

        if (showAdd) {
            // Copied to a final local so the download button opens the package chosen now, after
            // the static index has moved on.
            final String appPackage = appPackages[nextAppNomber];
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.app_of_the_day);

            ImageView imageView = (ImageView)dialog.findViewById(R.id.ad_picture);
            imageView.setImageResource(appPictures[nextAppNomber]);
            TextView textView = (TextView)dialog.findViewById(R.id.ad_name);
            textView.setText(appNames[nextAppNomber]);
            textView = (TextView)dialog.findViewById(R.id.ad_description);
            textView.setText(appDescriptions[nextAppNomber]);

            Button button = (Button)dialog.findViewById(R.id.download);
            button.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                    dialog.dismiss();
                }
            });

            button = (Button)dialog.findViewById(R.id.cancel);
            button.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Moves past the shown app so the next call starts with the following one. Example:
            // stored 2, app 2 installed, app 3 not, so 3 is shown and 4 is stored.
            nextAppNomber++;
            if (nextAppNomber > appInstalled.length-1) nextAppNomber = 0;
            editor.putInt("nextAppNomber", nextAppNomber);
            editor.commit();
            dialog.show();
        }
    }
}
