// Stand-in for the StartApp ad SDK (not rebuilt; no ad ever shows). Only the members the app calls.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    /** Does nothing here. */
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
