/*
 * Tests PasswordStyleActivity, the lock-style list, against SettingsManager and the
 * SettingPreference file where passwords are stored. Styles run from 0 to 3, and each maps to its
 * own setter: AE_SetPatternActivity, LockPatternActivity, SetPasswordActivity, and for style 3
 * SetPasswordActivity followed by BasePasswordActivity. Each style also has its own lock target:
 * AE_Bitch, PatternPasswordLollipopActivity, none tested for 2, and PasswordLockService. The
 * helpers start the activity and idle the looper, pop the next started-for-result intent while
 * checking its class, and scroll to a grid tile before fetching it. The last test drives Home's
 * Password tile for each style, with and without that style's password.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import dallavan.com.lockscreen_newfree.Activity.MainActivity;
import dallavan.com.lockscreen_newfree.Activity.PasswordLockService;
import dallavan.com.lockscreen_newfree.Activity.wp.PatternPasswordLollipopActivity;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_Bitch;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_SetPatternActivity;
import dallavan.com.lockscreen_newfree.password.BasePasswordActivity;
import dallavan.com.lockscreen_newfree.password.PasswordStyleActivity;
import dallavan.com.lockscreen_newfree.password.SetPasswordActivity;
import dallavan.com.lockscreen_newfree.screen.LockScreenService;
import dallavan.com.lockscreen_newfree.screen.ScreenStateReceiver;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;
import haibison.android.lockpattern.LockPatternActivity;

/** The lock-style list: switch, change password, tiles, SHOW_LOCKER, and Home's Password tile. */
@RunWith(RobolectricTestRunner.class)
public class PasswordStyleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsManager sm = SettingsManager.getInstance();
    /**
     * settingPrefs is the file the activity checks for KEY_PASSWORD and Pattern to decide whether
     * a password exists.
     */
    private final SharedPreferences settingPrefs = app.getSharedPreferences("SettingPreference", 0);

    private PasswordStyleActivity start(Intent intent) {
        PasswordStyleActivity a = Robolectric.buildActivity(PasswordStyleActivity.class, intent).setup().get();
        // Idling lets work the activity posts during setup, such as an automatic start of a
        // setter, run before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private IntentForResult next(Activity a, Class<?> expected) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(expected.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    private View tile(PasswordStyleActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        // Scrolling and then idling makes the RecyclerView bind the holder for a position that may
        // be off screen; without it findViewHolderForAdapterPosition can return null.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void switchStartsServiceAndChangePasswordOpensSetter() {
        sm.putInt2("KEY_CURRENT_PASS_STYLE", 2);
        settingPrefs.edit().putString("KEY_PASSWORD", "1234").commit();
        PasswordStyleActivity a = start(null);
        // There are four tiles, one for each style 0 to 3.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        // The first start after storing a password opens SetPasswordActivity by itself, with
        // FINAL_STYLE_POS set to the stored style 2. A second start opens nothing, so this happens
        // on first run only.
        assertEquals(2, next(a, SetPasswordActivity.class).intent.getIntExtra("FINAL_STYLE_POS", -1));
        assertNull(shadowOf(start(null)).getNextStartedActivityForResult());

        View activate = a.findViewById(R.id.mySwitch_ActivateLock);
        // With a password present, the switch starts LockScreenService at once; switching it off
        // stops the service and writes check_box as false.
        activate.performClick();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        activate.performClick();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(settingPrefs.getBoolean("check_box", true));

        // DoiPassword opens the setter of whichever style is stored at click time, indexed by
        // style from 0 to 2.
        Class<?>[] setters = {AE_SetPatternActivity.class, LockPatternActivity.class, SetPasswordActivity.class};
        for (int style = 0; style < 3; style++) {
            sm.putInt2("KEY_CURRENT_PASS_STYLE", style);
            a.findViewById(R.id.DoiPassword).performClick();
            next(a, setters[style]);
        }
    }

    @Test
    public void switchWithoutPasswordTurnsOnOnlyWhenOneIsMade() {
        // Clearing chay_lan_dau1 skips the first-run start, so the only started activity is the
        // one the switch causes.
        sm.putBoolean2("chay_lan_dau1", false);
        ActivityController<PasswordStyleActivity> c = Robolectric.buildActivity(PasswordStyleActivity.class).setup();
        CompoundButton activate = c.get().findViewById(R.id.mySwitch_ActivateLock);
        // With no password stored, the switch opens AE_SetPatternActivity instead of starting the
        // service.
        activate.performClick();
        next(c.get(), AE_SetPatternActivity.class);
        // Pausing and resuming stands in for coming back from the setter. With nothing saved, the
        // switch falls back to off and no service starts.
        c.pause().resume();
        assertFalse(activate.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        activate.performClick();
        next(c.get(), AE_SetPatternActivity.class);
        // Storing a Pattern before the resume is what turns the switch on and starts
        // LockScreenService.
        settingPrefs.edit().putString("Pattern", "0125").commit();
        c.pause().resume();
        assertTrue(activate.isChecked());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void showLockerOpensLockOfStoredStyleOnce() {
        sm.putBoolean2("chay_lan_dau1", false);
        Class<?>[] locks = {AE_Bitch.class, PatternPasswordLollipopActivity.class, null, PasswordLockService.class};
        for (int style : new int[]{0, 1, 3}) {
            // The static screenOffHandled flag is reset before each style so every round starts
            // from the same state.
            ScreenStateReceiver.screenOffHandled = false;
            sm.putInt2("KEY_CURRENT_PASS_STYLE", style);
            Intent locker = new Intent(app, PasswordStyleActivity.class).putExtra("SHOW_LOCKER", true);
            // SHOW_LOCKER opens the stored style's lock class with SHOW_ENTER_PASS true. A second
            // start with the same intent opens nothing, so the locker is shown once. Style 2 is
            // skipped because its slot in locks is null.
            assertTrue(next(start(locker), locks[style]).intent.getBooleanExtra("SHOW_ENTER_PASS", false));
            assertNull(shadowOf(start(locker)).getNextStartedActivityForResult());
        }
    }

    @Test
    public void tilesRouteByCurrentStyle() {
        sm.putInt2("KEY_CURRENT_PASS_STYLE", 2);
        sm.putBoolean2("chay_lan_dau1", false);
        PasswordStyleActivity a = start(null);
        // Tapping tile 0 while style 2 is current starts AE_SetPatternActivity with request code
        // 1111. Only a RESULT_OK back switches the stored style to 0 and shows the check mark.
        tile(a, 0).findViewById(R.id.img_style).performClick();
        IntentForResult r = next(a, AE_SetPatternActivity.class);
        assertEquals(1111, r.requestCode);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
        assertEquals(0, sm.getInt("KEY_CURRENT_PASS_STYLE", -1));
        assertEquals(View.VISIBLE, tile(a, 0).findViewById(R.id.img_checked).getVisibility());

        // Tapping the tile of the style that is already current starts nothing and leaves the
        // style unchanged.
        tile(a, 0).findViewById(R.id.img_style).performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(0, sm.getInt("KEY_CURRENT_PASS_STYLE", -1));

        tile(a, 1).findViewById(R.id.img_style).performClick();
        next(a, LockPatternActivity.class);

        // Tile 3 goes through SetPasswordActivity with request code 202. Its OK result then opens
        // BasePasswordActivity with STYLE_POS 1 and FINAL_STYLE_POS 3.
        tile(a, 3).findViewById(R.id.img_style).performClick();
        r = next(a, SetPasswordActivity.class);
        assertEquals(202, r.requestCode);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
        Intent keypad = next(a, BasePasswordActivity.class).intent;
        assertEquals(1, keypad.getIntExtra("STYLE_POS", -1));
        assertEquals(3, keypad.getIntExtra("FINAL_STYLE_POS", -1));
    }

    @Test
    public void homePasswordTileOpensLockerOnlyWithPasswordOfStoredStyle() {
        // The empty loop below drains the intents Home starts on creation, so the first read after
        // a click belongs to that click.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // setPassword[style] stores a password where that style keeps it: Pattern in
        // SettingPreference for 0, KEY_CURRENT_PASS_PATTERN_LOLIPOP through SettingsManager for 1,
        // and KEY_PASSWORD for 2.
        Runnable[] setPassword = {
                () -> settingPrefs.edit().putString("Pattern", "0125").commit(),
                () -> sm.putString2("KEY_CURRENT_PASS_PATTERN_LOLIPOP", "abc"),
                () -> settingPrefs.edit().putString("KEY_PASSWORD", "1234").commit()};
        for (int style = 0; style < 3; style++) {
            sm.putInt2("KEY_CURRENT_PASS_STYLE", style);
            // Each style is clicked first without and then with its own password. Passwords stored
            // for earlier styles stay in place, yet SHOW_LOCKER must equal set, so only the
            // current style's password counts.
            for (boolean set : new boolean[]{false, true}) {
                if (set) setPassword[style].run();
                home.findViewById(R.id.ImgPassword).performClick();
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(PasswordStyleActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(set, started.getBooleanExtra("SHOW_LOCKER", false));
            }
        }
    }
}
