package dallavan.com.lockscreen_newfree.helper;

import android.widget.ImageView;

import dallavan.com.new_free_app.lockscreenpassword.R;

public class BatteryIconHelper {

    /**
     * Charging shows the charging picture; otherwise low up to 20%, full from 80%, mid between.
     */
    public static void setBatteryIcon(ImageView imageView, int percent, boolean charging) {
        int icon;
        if (charging) {
            icon = R.drawable.ic_battery_charging;
        } else if (percent <= 20) {
            icon = R.drawable.ic_battery_low;
        } else if (percent < 80) {
            icon = R.drawable.ic_battery_mid;
        } else {
            icon = R.drawable.ic_battery_full;
        }
        imageView.setImageResource(icon);
    }
}
