// Stand-in for Google Mobile Ads' banner view (not rebuilt; no ad ever shows): an empty View.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
