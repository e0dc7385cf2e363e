/*
 * Drives the pattern lock screens by sending synthetic touch drags over the 3x3 grid of the first
 * LockPatternView found in a view tree. draw turns cell numbers into touch coordinates. lock marks
 * the screen-off flag and starts a lock activity with SHOW_ENTER_PASS. assertUnlocksOnlyWith
 * checks that a wrong pattern keeps the overlay and the right one removes it, finishes the
 * activity and clears the flag. The tests share the SettingPreference store, where the set-pattern
 * screen saves the drawn cells as a digit string, and read wallpaper choices back through
 * KEY_PREF.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import dallavan.com.lockscreen_newfree.Activity.PasswordLockService;
import dallavan.com.lockscreen_newfree.Activity.wp.PatternPasswordLollipopActivity;
import dallavan.com.lockscreen_newfree.internal.widget.LockPatternView;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_Bitch;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_SetPatternActivity;
import dallavan.com.lockscreen_newfree.password.PasswordStyleActivity;
import dallavan.com.lockscreen_newfree.screen.ScreenStateReceiver;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;
import haibison.android.lockpattern.LockPatternActivity;

/** Drawing patterns: setting them (AE_SetPatternActivity, style-1 creator) and unlocking with them. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The set-pattern screen writes its Pattern key here. setPatternDrawnTwiceIsSaved reads it
     * back, and patternLockUnlocksAndHidesDuringCall seeds it.
     */
    private final SharedPreferences settingPrefs = app.getSharedPreferences("SettingPreference", 0);

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted work such as overlay changes
        // happens before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first LockPatternView in the tree, or null if there is
     * none. draw uses the result without a null check, so the root must contain one.
     */
    private static View patternIn(View v) {
        if (v instanceof LockPatternView) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = patternIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Drags over the given cells (row * 3 + column) of the pattern view inside root. */
    private static void draw(View root, int... cells) {
        View v = patternIn(root);
        // Robolectric does no layout pass, so an unlaid view has width 0 and every touch would
        // land at (0,0). Forcing a 900x900 layout gives each cell a 300-pixel square.
        if (v.getWidth() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
            v.measure(spec, spec);
            v.layout(0, 0, 900, 900);
        }
        // Runs cells.length + 1 times: DOWN on the first cell, MOVE on the rest, then one extra UP
        // that reuses the last cell through the min clamp. For 0,1,2,5 this gives DOWN 0, MOVE 1,
        // MOVE 2, MOVE 5, UP 5. At least one cell is required, or cells[-1] is read.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Column is c % 3 and row is c / 3; adding .5 aims at the centre of the cell. For cell
            // 5 on 900x900: x = 2.5 * 900 / 3 = 750, y = 1.5 * 900 / 3 = 450.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    (c % 3 + .5f) * v.getWidth() / 3, (c / 3 + .5f) * v.getHeight() / 3, 0));
        }
    }

    private <T extends Activity> T lock(Class<T> type) {
        // Set to true first so that assertUnlocksOnlyWith can see the unlock clear it.
        ScreenStateReceiver.screenOffHandled = true;
        // setup runs create, start and resume; the idle that follows lets the lock's posted
        // overlay work run.
        T a = Robolectric.buildActivity(type, new Intent(app, type).putExtra("SHOW_ENTER_PASS", true)).setup().get();
        idle();
        return a;
    }

    private void assertUnlocksOnlyWith(Activity a, int... cells) {
        View root = LockOverlays.overlay();
        // A three-cell pattern that must differ from the expected one, so callers never pass
        // 0,1,2.
        draw(root, 0, 1, 2);
        // The wrong pattern must leave the overlay attached. Only the correct pattern below may
        // remove it.
        assertTrue(LockOverlays.views().contains(root));
        draw(root, cells);
        assertFalse(LockOverlays.views().contains(root));
        assertTrue(a.isFinishing());
        assertFalse(ScreenStateReceiver.screenOffHandled);
    }

    @Test
    public void setPatternDrawnTwiceIsSaved() {
        Activity a = Robolectric.buildActivity(AE_SetPatternActivity.class).setup().get();
        View ok = a.findViewById(R.id.ok_btn);
        View root = a.getWindow().getDecorView();
        // First entry; OK must be clicked before the screen asks for the pattern again.
        draw(root, 0, 1, 2, 5);
        ok.performClick();
        assertEquals(a.getString(R.string.pattern_draw_again), ((TextView) a.findViewById(R.id.title_message)).getText().toString());
        // A different fourth cell makes the confirmation mismatch, which disables OK and shows
        // pattern_not_match.
        draw(root, 0, 1, 2, 4);
        assertFalse(ok.isEnabled());
        assertEquals(a.getString(R.string.pattern_not_match), ((TextView) a.findViewById(R.id.error_message)).getText().toString());
        // After the mismatch the test enters the pattern and clicks OK twice more, as a fresh
        // first entry and its confirmation, before checking the saved value.
        draw(root, 0, 1, 2, 5);
        ok.performClick();
        draw(root, 0, 1, 2, 5);
        ok.performClick();
        // Cells are saved as their numbers joined together, so 0,1,2,5 becomes "0125".
        assertEquals("0125", settingPrefs.getString("Pattern", null));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Changing it takes the saved pattern first.
        a = Robolectric.buildActivity(AE_SetPatternActivity.class).setup().get();
        ok = a.findViewById(R.id.ok_btn);
        root = a.getWindow().getDecorView();
        assertEquals(View.INVISIBLE, ok.getVisibility());
        draw(root, 0, 1, 2, 4);
        assertEquals(View.INVISIBLE, ok.getVisibility());
        draw(root, 0, 1, 2, 5);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(a.getString(R.string.pattern_draw), ((TextView) a.findViewById(R.id.title_message)).getText().toString());
    }

    @Test
    public void styleOnePatternIsCreatedAndUnlocks() {
        // Starts from style 2, so the later check that the current style is 1 shows the creator's
        // result was applied.
        SettingsManager.getInstance().putInt2("KEY_CURRENT_PASS_STYLE", 2);
        SettingsManager.getInstance().putBoolean2("chay_lan_dau1", false);
        PasswordStyleActivity styles = Robolectric.buildActivity(PasswordStyleActivity.class).setup().get();
        idle();
        android.support.v7.widget.RecyclerView rv = styles.findViewById(R.id.recycle_view);
        // Tapping the tile at adapter position 1 must start LockPatternActivity for a result with
        // REQUEST_CODE_PATTERN.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_style).performClick();
        IntentForResult r = shadowOf(styles).getNextStartedActivityForResult();
        assertEquals(PasswordStyleActivity.REQUEST_CODE_PATTERN, r.requestCode);
        assertEquals(LockPatternActivity.class.getName(), r.intent.getComponent().getClassName());
        // Robolectric only records started intents, so the creator is built from the captured
        // intent by hand.
        Activity creator = Robolectric.buildActivity(LockPatternActivity.class, r.intent).setup().get();
        idle();
        // Drawing the same pattern twice makes the creator finish. Its result code and intent are
        // then handed back to the style screen through receiveResult.
        draw(creator.getWindow().getDecorView(), 0, 1, 2, 5);
        draw(creator.getWindow().getDecorView(), 0, 1, 2, 5);
        assertTrue(creator.isFinishing());
        shadowOf(styles).receiveResult(r.intent, shadowOf(creator).getResultCode(), shadowOf(creator).getResultIntent());
        assertEquals(1, SettingsManager.getInstance().getInt("KEY_CURRENT_PASS_STYLE", -1));
        // Only the presence of the stored pattern is checked, not its format.
        assertNotNull(SettingsManager.getInstance().getString("KEY_CURRENT_PASS_PATTERN_LOLIPOP", null));
        assertUnlocksOnlyWith(lock(PatternPasswordLollipopActivity.class), 0, 1, 2, 5);
    }

    @Test
    public void patternLockUnlocksAndHidesDuringCall() {
        // The pattern the AE_Bitch lock below is expected to accept.
        settingPrefs.edit().putString("Pattern", "0125").commit();
        // Locks that are gone take their overlays with them and stop hearing calls, so they
        // can't clear the new lock's flag.
        for (Class<? extends Activity> old : Arrays.asList(PasswordLockService.class, PatternPasswordLollipopActivity.class, AE_Bitch.class))
            Robolectric.buildActivity(old, new Intent(app, old).putExtra("SHOW_ENTER_PASS", true)).setup().destroy();
        // After those teardowns no overlay is left, so the overlay fetched next can only belong to
        // the new AE_Bitch lock.
        assertNull(LockOverlays.overlay());
        AE_Bitch a = lock(AE_Bitch.class);
        View root = LockOverlays.overlay();
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        // The call-state change reaches the lock without idling, so the overlay is already
        // detached on the next line. Going back to idle re-attaches the same root view.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(LockOverlays.views().contains(root));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(LockOverlays.views().contains(root));
        idle();
        assertUnlocksOnlyWith(a, 0, 1, 2, 5);
    }

    /**
     * Starts a fresh AE_Bitch lock and reads the private model field, through reflection, from the
     * tag object on layout_parent_bg. This is whatever the background was asked to show: a
     * drawable id or a File.
     */
    private Object wallpaperModel() throws Exception {
        lock(AE_Bitch.class);
        Object request = LockOverlays.overlay().findViewById(R.id.layout_parent_bg).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void lockWallpaperFollowsChoice() throws Exception {
        // With nothing stored in KEY_PREF, the background is the drawable resource a9.
        assertEquals(R.drawable.a9, wallpaperModel());
        SharedPreferences kp = app.getSharedPreferences("KEY_PREF", 0);
        // With random wallpaper off, the text after the space in KEY_CURRENT_WALLPAPER is loaded
        // as a File.
        kp.edit().putBoolean("KEY_RANDOM_WALLPAPER", false).putString("KEY_CURRENT_WALLPAPER", "1 /sdcard/w.jpg").commit();
        assertEquals(new File("/sdcard/w.jpg"), wallpaperModel());
        // USE_CUSTOM_WP takes priority over the stored path and points at wp.jpg in the files
        // directory.
        kp.edit().putBoolean("USE_CUSTOM_WP", true).commit();
        assertEquals(new File(app.getFilesDir(), "wp.jpg"), wallpaperModel());
    }
}
