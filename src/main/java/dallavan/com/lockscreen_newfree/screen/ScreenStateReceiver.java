package dallavan.com.lockscreen_newfree.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dallavan.com.lockscreen_newfree.password.PasswordStyleActivity;

/**
 * On screen off, opens the lock for the stored style through PasswordStyleActivity.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Guards screenOffHandled, which is true from the lock's launch until it unlocks, so one
     * screen-off opens one lock.
     */
    public static final Object lock = new Object();
    public static boolean screenOffHandled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Intent locker = new Intent(context, PasswordStyleActivity.class);
            locker.putExtra("SHOW_LOCKER", true);
            locker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(locker);
        }
    }
}
