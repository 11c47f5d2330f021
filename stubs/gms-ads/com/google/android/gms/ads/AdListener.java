/*
 * Stand-in for Google Mobile Ads' AdListener, which the registry does not serve.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
