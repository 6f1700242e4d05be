/*
 * Holds the boost on/off flag and strength as public fields cached from private preferences;
 * checkBbSettings reloads them, with boost on at strength 1000 when nothing is stored, and
 * saveBbSettings writes the fields back synchronously.
 */
package com.ixmenex.bassbooster;

import android.content.Context;
import android.content.SharedPreferences;

public class BBSettings {
    private SharedPreferences bbSettings;
    private SharedPreferences.Editor editor;
    public int bbLevel;
    public Boolean bbEnabled;

    public BBSettings(Context mContext) {
        bbEnabled = false;
        bbLevel = 0;
        bbSettings = mContext.getSharedPreferences("BBSettings", Context.MODE_PRIVATE);
        editor = bbSettings.edit();
        checkBbSettings();
    }

    public void checkBbSettings() {
        bbEnabled = bbSettings.getBoolean("bbEnabled", true);
        bbLevel = bbSettings.getInt("bbLevel", 1000);
    }

    public void saveBbSettings() {
        editor.putBoolean("bbEnabled", bbEnabled);
        editor.putInt("bbLevel", bbLevel);
        editor.commit();
    }
}
