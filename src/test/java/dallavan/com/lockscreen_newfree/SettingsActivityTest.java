/*
 * Exercises SettingsActivity. open clicks a row, idles and returns the latest dialog, and text
 * reads a label. The tests cover the time-format dialog writing format_time_12_24 into
 * SettingPreference, the remove-system-lock intent, and the unlock vibration switch saved in the
 * prefs named after the package and shown by a fresh activity. They also cover a language choice
 * that restarts the screen. resetLanguage restores the default locale and the resource
 * configuration, which the language choice changes, so they do not carry into later tests.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import dallavan.com.lockscreen_newfree.Activity.SettingsActivity;
import dallavan.com.new_free_app.lockscreenpassword.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings screen (job 19). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The prefs file named after the package, where the vibration switch and MyLang are stored.
     */
    final SharedPreferences main = app.getSharedPreferences(app.getPackageName(), 0);
    /**
     * Captured when the test object is built, before any test changes it, so resetLanguage can put
     * it back.
     */
    final Locale locale = Locale.getDefault();

    SettingsActivity start(Intent i) {
        return Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
    }

    Dialog open(SettingsActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the most recently shown dialog; the idle first lets a posted show call run.
        return ShadowDialog.getLatestDialog();
    }

    String text(SettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void timeFormatRemoveLockAndSwitch() {
        SettingsActivity a = start(null);
        SharedPreferences set = app.getSharedPreferences("SettingPreference", 0);
        Dialog d = open(a, R.id.TimeFormat);
        d.findViewById(R.id.time_12h).performClick();
        // Choosing 12h writes false, so true means 24h. Each read defaults to the opposite of the
        // expected value, so a missing key fails the assertion.
        assertFalse(set.getBoolean("format_time_12_24", true));
        assertEquals(app.getString(R.string.hours12), text(a, R.id.View_TimeFormat));
        d.findViewById(R.id.time_24h).performClick();
        assertTrue(set.getBoolean("format_time_12_24", false));
        assertEquals(app.getString(R.string.hours24), text(a, R.id.View_TimeFormat));

        a.findViewById(R.id.RemoveSystemLock).performClick();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(a).getNextStartedActivity().getAction());

        a.findViewById(R.id.mySwitch_BaoRungMoKhoa).performClick();
        assertTrue(main.getBoolean("KEY_BaoRungMoKhoa", false));
        // A new activity built from stored prefs must show the switch as on.
        assertTrue(((Checkable) start(null).findViewById(R.id.mySwitch_BaoRungMoKhoa)).isChecked());
        a.findViewById(R.id.mySwitch_BaoRungMoKhoa).performClick();
        assertFalse(main.getBoolean("KEY_BaoRungMoKhoa", true));
    }

    @Test
    public void languageChoiceRestartsInVietnamese() {
        SettingsActivity a = start(null);
        ListView list = ((MaterialDialog) open(a, R.id.Language)).getListView();
        // Clicks list position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);  // entries_list_language: en, vi
        assertEquals("vi", main.getString("MyLang", null));
        // The choice finishes the activity and starts SettingsActivity again. The new instance's
        // toolbar title must come from the Vietnamese resources.
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), again.getComponent().getClassName());
        Toolbar bar = start(again).findViewById(R.id.toolbar);
        assertEquals("C\u00e0i \u0111\u1eb7t", bar.getTitle());  // values-vi "setting"
    }

    @After
    public void resetLanguage() {
        Locale.setDefault(locale);
        Resources r = app.getResources();
        // Copies the current configuration before changing its locale, then pushes it back into
        // the shared resources.
        Configuration c = new Configuration(r.getConfiguration());
        c.setLocale(locale);
        r.updateConfiguration(c, r.getDisplayMetrics());
    }
}
