/*
 * Drives the PIN lock shown by the PasswordLockService activity. setPin stores style 2 and the
 * PIN, lock builds the activity and idles, and type clicks digit keys on the lock overlay. The
 * tests cover a photo taken on a wrong PIN, recovery codes after five failures, the screen-off
 * path through LockScreenService and PasswordStyleActivity, and vibration on unlock. Unlock checks
 * first advance 500 to 600 ms of looper time, because the overlay is removed and the activity
 * finished only after a delay.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dallavan.com.lockscreen_newfree.Activity.PasswordLockService;
import dallavan.com.lockscreen_newfree.password.PasswordStyleActivity;
import dallavan.com.lockscreen_newfree.screen.LockScreenService;
import dallavan.com.lockscreen_newfree.screen.ScreenStateReceiver;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

/** PIN lock (PasswordLockService), its recovery code, the lock service and the unlock vibration. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The array index equals the digit, so KEYS[c - '0'] maps '7' to txtNum7. Any character other
     * than a digit indexes out of range.
     */
    private static final int[] KEYS = {R.id.txtNum0, R.id.txtNum1, R.id.txtNum2, R.id.txtNum3, R.id.txtNum4,
            R.id.txtNum5, R.id.txtNum6, R.id.txtNum7, R.id.txtNum8, R.id.txtNum9};

    private void setPin(String pin) {
        // Uses the same style value 2 that SetPasswordActivityTest passes as FINAL_STYLE_POS.
        SettingsManager.getInstance().putInt2("KEY_CURRENT_PASS_STYLE", 2);
        // commit writes synchronously, so the PIN is stored before the lock activity reads it.
        SettingsManager.getInstance().getSettingPreferences().edit().putString("KEY_PASSWORD", pin).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity lock(Intent intent) {
        Activity a = Robolectric.buildActivity(PasswordLockService.class, intent).setup().get();
        idle();
        return a;
    }

    private Activity lock() {
        return lock(new Intent(app, PasswordLockService.class).putExtra("SHOW_ENTER_PASS", true));
    }

    private void type(View root, String pin) {
        // One click per digit, then a single idle so the check queued by the last key runs before
        // the caller asserts.
        for (char c : pin.toCharArray()) root.findViewById(KEYS[c - '0']).performClick();
        idle();
    }

    @Test
    public void rightPinUnlocksWrongPinTakesPhoto() {
        setPin("1234");
        // With KEY_TAKE_PHOTO on, one wrong entry must leave exactly one .jpg in the files
        // directory.
        SettingsManager.getInstance().putBoolean2("KEY_TAKE_PHOTO", true);
        Activity a = lock();
        View root = LockOverlays.overlay();
        type(root, "1111");
        File[] jpgs = app.getFilesDir().listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, jpgs.length);
        assertFalse(a.isFinishing());
        type(root, "1234");
        // The unlock is delayed, so 600 ms of looper time passes before the overlay and finish are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(LockOverlays.views().contains(root));
        assertTrue(a.isFinishing());
    }

    @Test
    public void recoveryCodeUnlocksAfterFiveWrongTries() {
        setPin("1234");
        // Per the asserts below, abc123 unlocks and DEF456 does not. Matching ignores case, and
        // the part after the hyphen on its own is rejected.
        app.getSharedPreferences("AdmobAsyncTask", 0).edit().putString("recovery_codes", "ABC123-DEF456").commit();
        Activity a = lock();
        View root = LockOverlays.overlay();
        View holder = root.findViewById(R.id.forget_pass_holder);
        // Four wrong PINs keep the forget-password holder hidden; the fifth shows it.
        for (int i = 0; i < 4; i++) type(root, "9999");
        assertNotEquals(View.VISIBLE, holder.getVisibility());
        type(root, "9999");
        assertEquals(View.VISIBLE, holder.getVisibility());
        // Comparing the overlay list before and after the click isolates the dialog view added by
        // forget_pass. Its children 0, 1 and 2 are the message, the input and the OK button.
        List<View> before = new ArrayList<>(LockOverlays.views());
        root.findViewById(R.id.forget_pass).performClick();
        List<View> after = new ArrayList<>(LockOverlays.views());
        after.removeAll(before);
        ViewGroup dialog = (ViewGroup) after.get(0);
        TextView message = (TextView) dialog.getChildAt(0);
        EditText code = (EditText) dialog.getChildAt(1);
        View ok = dialog.getChildAt(2);
        // An empty input shows recovery_empty and leaves the lock in place.
        ok.performClick();
        assertEquals(app.getString(R.string.recovery_empty), message.getText().toString());
        code.setText("DEF456");
        ok.performClick();
        assertEquals(app.getString(R.string.recovery_wrong), message.getText().toString());
        assertTrue(LockOverlays.views().contains(root));
        assertFalse(a.isFinishing());
        code.setText("abc123");
        ok.performClick();
        assertFalse(LockOverlays.views().contains(dialog));
        assertFalse(LockOverlays.views().contains(root));
        assertTrue(a.isFinishing());
    }

    @Test
    public void screenOffLocksOncePerScreenOff() {
        setPin("1234");
        SettingsManager.getInstance().putBoolean2("chay_lan_dau1", false);
        // Only onCreate runs, which is enough for the service to react to the screen-off broadcast
        // below.
        Robolectric.buildService(LockScreenService.class).create();
        // Two rounds, because unlocking must reset the state that lets the next screen-off lock
        // again.
        for (int round = 0; round < 2; round++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();
            Intent locker = shadowOf(app).getNextStartedActivity();
            assertEquals(PasswordStyleActivity.class.getName(), locker.getComponent().getClassName());
            assertTrue(locker.getBooleanExtra("SHOW_LOCKER", false));
            Activity style = Robolectric.buildActivity(PasswordStyleActivity.class, locker).setup().get();
            Intent lockIntent = shadowOf(style).getNextStartedActivity();
            assertEquals(PasswordLockService.class.getName(), lockIntent.getComponent().getClassName());
            // A second style screen built from the same intent must start nothing, so one
            // screen-off yields one lock.
            Robolectric.buildActivity(PasswordStyleActivity.class, locker).setup();
            assertNull(shadowOf(app).getNextStartedActivity());
            Activity a = lock(lockIntent);
            type(LockOverlays.overlay(), "1234");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(a.isFinishing());
            // Unlocking clears screenOffHandled, which is what lets the second round's broadcast
            // lock again.
            assertFalse(ScreenStateReceiver.screenOffHandled);
        }
    }

    @Test
    public void unlockVibratesOnlyWhenSwitchedOn() {
        setPin("1234");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // false runs first, so the reading of 0 shows no vibration happened. The 100 in the true
        // pass can only come from the unlock.
        for (boolean on : new boolean[]{false, true}) {
            SettingsManager.getInstance().putBoolean2("KEY_BaoRungMoKhoa", on);
            Activity a = lock();
            type(LockOverlays.overlay(), "1234");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(a.isFinishing());
            assertEquals(on ? 100L : 0L, shadowOf(vibrator).getMilliseconds());
        }
    }
}
