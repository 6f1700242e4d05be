/*
 * Tests MyAppsAdvertise.showAppOfTheDay, which shows a dialog for one of five apps in turn and
 * skips those already installed. The position to try next is kept in the MyAppsAdvertise
 * preferences under nextAppNomber. install registers packages with the shadow package manager so
 * the class sees them as present, and show runs one call and checks the name in the dialog.
 * forgetInstalls clears the class's static appInstalled array by reflection after each test.
 */
package com.ixmenex.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyAppsAdvertiseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyAppsAdvertise", Context.MODE_PRIVATE);
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** The installs that MyAppsAdvertise has seen last for the whole process, so for later tests too. */
    @After
    public void forgetInstalls() throws Exception {
        Field installed = MyAppsAdvertise.class.getDeclaredField("appInstalled");
        installed.setAccessible(true);
        // The field is static, so get(null) reads it, and fill clears the array in place.
        Arrays.fill((boolean[]) installed.get(null), false);
    }

    private void install(String... packages) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Installed packages stay installed for the rest of the test, so later shows keep skipping
        // them.
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            pm.installPackage(info);
        }
    }

    private Dialog show(String name) {
        MyAppsAdvertise.showAppOfTheDay(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) dialog.findViewById(R.id.ad_name)).getText().toString());
        return dialog;
    }

    @Test
    public void theAppOfTheDayRotatesSkippingInstalledAppsAndWraps() {
        Dialog dialog = show("Volume Booster");
        assertEquals("Feel the BASS with BASS BOOSTER PRO!!!", ((TextView) dialog.findViewById(R.id.ad_description)).getText().toString());
        assertEquals(R.drawable.ic_bassboosterpro, shadowOf(((ImageView) dialog.findViewById(R.id.ad_picture)).getDrawable()).getCreatedFromResId());
        // Showing the first app stores 1, the position to try next time.
        assertEquals(1, prefs.getInt("nextAppNomber", -1));
        dialog.findViewById(R.id.download).performClick();
        // Download opens the shown app's market page and dismisses the dialog.
        assertEquals("market://details?id=com.voboo.sterlime.easy", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        install("com.bykhay.cleaner");
        dialog = show("Super Music Player");
        // The app after the first one is now installed and is skipped, so the stored position
        // jumps from 1 to 3.
        assertEquals(3, prefs.getInt("nextAppNomber", -1));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses; no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.conv.app.rte");
        // Points at the last app, whose package was just installed, so the search wraps to the
        // first app and stores 1 again.
        prefs.edit().putInt("nextAppNomber", 4).commit();
        show("Volume Booster");
        assertEquals(1, prefs.getInt("nextAppNomber", -1));
    }

    @Test
    public void noAppIsShownWhenEveryAppIsInstalled() {
        install("com.voboo.sterlime.easy", "com.bykhay.cleaner", "com.playm.strrte", "com.vol.bost.super", "com.conv.app.rte");
        MyAppsAdvertise.showAppOfTheDay(main);
        // With all five installed no dialog appears, and the stored position ends at 0.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, prefs.getInt("nextAppNomber", -1));
    }
}
