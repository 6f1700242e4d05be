/*
 * Splash screen that loads an interstitial ad and then opens MainActivity, either when the ad is
 * closed or after a timeout if no ad has loaded by then. onResume starts the timer and shows the
 * ad at once if it is already loaded. onPause cancels the timer and any pending display, so the
 * wait restarts on each return.
 */
package com.ixmenex.bassbooster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends Activity {
    TextView tV;
    Typeface face;
    InterstitialAd mInterstitialAd;
    /**
     * Gates ad display; set true on resume and false on pause or timeout.
     */
    private boolean showAdMob = true;
    private Handler mHandler = null;
    private Runnable mRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Once an ad has shown, closing it is the only way forward, because the timeout
                // does nothing when an ad is loaded.
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();
            }

            @Override
            public void onAdLoaded() {
                // showAdMob is false while paused and after a timeout, so a late load does not pop
                // up an ad.
                if (showAdMob) mInterstitialAd.show();
            }
        });
        requestNewInterstitial();

        face = Typeface.createFromAsset(getAssets(),"fonts/one_trick_pony.ttf");
        tV = (TextView)findViewById(R.id.splash_header);
        tV.setTypeface(face);
        tV = (TextView)findViewById(R.id.loading);
        tV.setTypeface(face);

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // If the ad loaded in time this does nothing, and MainActivity opens from
                // onAdClosed instead.
                if (!mInterstitialAd.isLoaded()) {
                    showAdMob = false;
                    startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    finish();
                }
            }
        };
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onResume() {
        // Three seconds offline and ten seconds online, which gives the ad time to load.
        int delay = 3000;
        if (isOnline())
            delay = 10000;
        showAdMob = true;
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        // onPause removes this callback, so leaving and returning restarts the full delay.
        mHandler.postDelayed(mRunnable, delay);
        super.onResume();
    }

    @Override
    protected void onPause() {
        showAdMob = false;
        mHandler.removeCallbacks(mRunnable);
        super.onPause();
    }

    /**
     * Left empty, so the back key cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {

    }
}
