// Stand-in for Google Mobile Ads' interstitial (not rebuilt; no ad ever loads or shows). Only the
// members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads nothing here. */
    public void loadAd() {
    }

    /** Always false here: nothing is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows only a loaded ad, so nothing here. */
    public void show() {
        if (!isLoaded()) {
            return;
        }
    }
}
