// Stand-in for the maker's own ad network library (com.aes.aesadsnetwork, not published): "loads"
// the ads held in ADS (empty unless a test or demo adds some). Only the members the app calls.
package com.aes.aesadsnetwork.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdLoaderTask {

    /** Receives the loaded ads on the main thread. */
    public interface Listener {
        void onAdsLoaded(List<AdApp> ads);
    }

    /** The ads this stand-in hands out. */
    public static final List<AdApp> ADS = new ArrayList<>();

    private final Listener listener;
    private final Context context;

    public AdLoaderTask(Listener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /** A network answer never comes before the first frame: this one takes NETWORK_DELAY_MS. */
    private static final long NETWORK_DELAY_MS = 100L;

    /** Posts a copy of ADS to the listener on the main looper, after the network delay. */
    public void execute() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdsLoaded(new ArrayList<>(ADS));
            }
        }, NETWORK_DELAY_MS);
    }
}
