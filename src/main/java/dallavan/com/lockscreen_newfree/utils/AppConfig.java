package dallavan.com.lockscreen_newfree.utils;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The screens' interstitial ad: prepare, init and start load one, show and refresh show a loaded
 * one, release drops it.
 */
public class AppConfig {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private final Context context;
    private InterstitialAd interstitialAd = null;

    public AppConfig(Context context) {
        this.context = context;
    }

    /**
     * The flag is kept for the callers that pass it; loading and showing are the same either way.
     */
    public AppConfig(Context context, boolean showWhenLoaded) {
        this(context);
    }

    public void prepare() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.loadAd();
    }

    public void init() {
        prepare();
    }

    public void start() {
        prepare();
    }

    public void show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void refresh() {
        show();
    }

    public void release() {
        interstitialAd = null;
    }
}
