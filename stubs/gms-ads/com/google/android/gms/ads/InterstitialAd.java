/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which the registry does not serve. No ad is
 * fetched or shown: loadAd tells the listener that the ad loaded, and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Called synchronously, unlike the real asynchronous load.
            adListener.onAdLoaded();
        }
    }

    public void show() {
    }
}
