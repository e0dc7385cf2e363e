/*
 * Types on the SetPasswordActivity keypad, where 'x' in the string presses delete. type returns
 * the title text after the presses. One test walks through a first entry, a mismatch, the reset,
 * deletions, and a matching pair that saves the PIN, starts LockScreenService and finishes with
 * RESULT_OK.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dallavan.com.lockscreen_newfree.password.SetPasswordActivity;
import dallavan.com.lockscreen_newfree.screen.LockScreenService;
import dallavan.com.new_free_app.lockscreenpassword.R;

/** Setting the PIN: two matching entries save it and start the lock service. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
    private static final int[] KEYS = {R.id.txtNum0, R.id.txtNum1, R.id.txtNum2, R.id.txtNum3, R.id.txtNum4,
            R.id.txtNum5, R.id.txtNum6, R.id.txtNum7, R.id.txtNum8, R.id.txtNum9};
    /**
     * Shared with type so it can find keys without a parameter; it is assigned at the start of the
     * test.
     */
    private Activity a;

    private String type(String keys) {
        for (char c : keys.toCharArray())
            a.findViewById(c == 'x' ? R.id.txtXBtn_Xoa : KEYS[c - '0']).performClick();
        return ((TextView) a.findViewById(R.id.txt_set_passwd_title)).getText().toString();
    }

    @Test
    public void twoMatchingEntriesSavePinMismatchRestarts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("FINAL_STYLE_POS", 2);
        a = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        // Four digits complete an entry with no confirm button, and the title switches to asking
        // again.
        assertEquals(a.getString(R.string.set_passwd_again_title), type("1234"));
        assertEquals(a.getString(R.string.passwd_not_matched), type("1235"));
        // Idling lets the posted mismatch feedback run, which leaves an animation on li0.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf((View) a.findViewById(R.id.li0)).getAnimations().isEmpty());
        // An empty string presses nothing; it only reads the title after the reset.
        assertEquals(a.getString(R.string.set_passwd_title), type(""));
        // The 9 is deleted, so the first entry is 5678 and the title asks again.
        assertEquals(a.getString(R.string.set_passwd_again_title), type("9x5678"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // 5, 6, delete, 6, 7 leaves 567: three digits, so nothing is confirmed and no result is
        // set. The 8 that follows completes 5678.
        type("56x67");
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        type("8");
        assertEquals("5678", a.getSharedPreferences("SettingPreference", 0).getString("KEY_PASSWORD", null));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
