package dallavan.com.lockscreen_newfree.utils;

import android.content.Context;
import android.os.Vibrator;

import dallavan.com.lockscreen_newfree.settings.SettingsManager;

/**
 * Called by the lock screens when they unlock, before they remove their overlay.
 */
public class LockScreenController {
    private static final long UNLOCK_VIBRATION_MS = 100L;

    /**
     * A short vibration when the Settings switch KEY_BaoRungMoKhoa is on.
     */
    public static void onUnlock(Context context) {
        if (SettingsManager.getInstance().getBoolean(SettingsManager.BREAK_IN_ALERT_KEY, false)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(UNLOCK_VIBRATION_MS);
        }
    }
}
