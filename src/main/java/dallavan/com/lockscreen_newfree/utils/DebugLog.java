package dallavan.com.lockscreen_newfree.utils;

import android.util.Log;

/**
 * One debug log line under the app's tag.
 */
public class DebugLog {
    private static final String TAG = "LockScreen";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
