// Stand-in for the ad SDK's AdListener (an ad service is not rebuilt here): only the callbacks
// that SplashScreen overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
