package dallavan.com.lockscreen_newfree.helper;

import android.view.View;

/**
 * Shrinks a passcode dot when it fills and restores it when it is cleared.
 */
public class ViewScaleAnimator {
    private static final float FILLED_SCALE = 0.8f;
    private static final long DURATION_MS = 100L;

    public static void scaleDown(View view) {
        view.animate().scaleX(FILLED_SCALE).scaleY(FILLED_SCALE).setDuration(DURATION_MS);
    }

    public static void scaleUp(View view) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS);
    }
}
