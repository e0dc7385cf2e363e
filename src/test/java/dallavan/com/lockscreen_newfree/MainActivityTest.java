/*
 * Tests MainActivity, the home screen, by clicking its tiles and drawer items and reading the
 * Intent each one starts from the Robolectric shadow. The helpers wrap repeated steps: click
 * returns the next started activity, data and nav also check for ACTION_VIEW and return the URI,
 * and recoveryMessage opens and reads the recovery-code dialog. Further tests cover the first-run
 * default style, ads from AdLoaderTask.ADS taking over the tile links and titles, and the rate
 * prompt on back.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.aes.aesadsnetwork.ads.AdApp;
import com.aes.aesadsnetwork.ads.AdLoaderTask;
import com.afollestad.materialdialogs.MaterialDialog;

import dallavan.com.lockscreen_newfree.Activity.*;
import dallavan.com.lockscreen_newfree.password.PasswordStyleActivity;
import dallavan.com.new_free_app.lockscreenpassword.R;

import hotchemi.android.rate.AppRate;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Home screen (jobs 1-4), started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final String pkg = app.getPackageName();
    /**
     * main is the preferences file named after the package, where MainActivity keeps
     * KEY_CURRENT_PASS_STYLE.
     */
    final SharedPreferences main = app.getSharedPreferences(pkg, 0);

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity pops the oldest intent not yet read, so each click must be paired
     * with exactly one read or later reads see stale intents.
     */
    Intent click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    String data(MainActivity a, int id) {
        Intent i = click(a, id);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreensAndLinks() {
        MainActivity a = start();
        // On first run the activity stores style 2 as the default.
        assertEquals(2, main.getInt("KEY_CURRENT_PASS_STYLE", -1));
        assertEquals(ThemesActivity.class.getName(), cls(click(a, R.id.ImgTheme)));
        Intent p = click(a, R.id.ImgPassword);
        assertEquals(PasswordStyleActivity.class.getName(), cls(p));
        // With no password stored, the tile opens the style list without asking for the locker.
        assertFalse(p.hasExtra("SHOW_LOCKER"));
        assertEquals(WallpaperActivity.class.getName(), cls(click(a, R.id.ImgWallpaper)));
        assertEquals(SettingsActivity.class.getName(), cls(click(a, R.id.ImgSetting)));
        assertEquals("market://details?id=" + pkg, data(a, R.id.Image_Rateapp));
        Intent f = click(a, R.id.ImgFeedback);
        assertEquals(Intent.ACTION_SENDTO, f.getAction());
        assertTrue(f.getDataString().startsWith("mailto:"));
        assertTrue(data(a, R.id.QuangCao).startsWith("market://search"));
        assertEquals("market://details?id=com.example.ezgame", data(a, R.id.ezGame));
        assertEquals("market://details?id=com.example.filemanager", data(a, R.id.FileManager));
        assertEquals("market://details?id=com.example.fakecall", data(a, R.id.FakeCall));

        // a stored PIN (style 2) makes the tile open the locker
        app.getSharedPreferences("SettingPreference", 0).edit().putString("KEY_PASSWORD", "1234").commit();
        // The tile reads KEY_PASSWORD from SettingPreference when it is clicked, so a value
        // committed to the already running activity is seen without a restart.
        assertTrue(click(a, R.id.ImgPassword).getBooleanExtra("SHOW_LOCKER", false));

        // first run only once: a changed style survives the next start
        main.edit().putInt("KEY_CURRENT_PASS_STYLE", 0).commit();
        // A second start must not reset the style back to 2, so the first-run default is written
        // only once.
        start();
        assertEquals(0, main.getInt("KEY_CURRENT_PASS_STYLE", -1));
    }

    @Test
    public void drawerItems() {
        MainActivity a = start();
        Menu m = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        assertTrue(nav(a, m, R.id.nav_fb_page).startsWith("fb://page/"));
        assertEquals("https://twitter.com/example", nav(a, m, R.id.nav_tweet_us));
        assertEquals("market://details?id=" + pkg, nav(a, m, R.id.nav_rate_app));
        assertTrue(nav(a, m, R.id.nav_more_apps).startsWith("market://search"));
        m.performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share item wraps an ACTION_SEND intent in a chooser, and the inner intent is read
        // back from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        // The first dialog shows a fixed code. After it, recovery_codes in the AdmobAsyncTask file
        // holds nine capitals or digits, a dash and the same nine again (the backreference \1
        // enforces the repeat), and the second dialog shows that code's first half.
        assertTrue(recoveryMessage(a, m).contains(": 33CF4DRTM\n"));
        String code = app.getSharedPreferences("AdmobAsyncTask", 0).getString("recovery_codes", "");
        assertTrue(code, code.matches("([A-Z0-9]{9})-\\1"));
        assertTrue(recoveryMessage(a, m).contains(": " + code.substring(0, 9) + "\n"));

        assertFalse(a.isFinishing());
        m.performIdentifierAction(R.id.nav_exit_app, 0);
        assertTrue(a.isFinishing());
    }

    String nav(MainActivity a, Menu m, int id) {
        m.performIdentifierAction(id, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    String recoveryMessage(MainActivity a, Menu m) {
        m.performIdentifierAction(R.id.nav_MaKhoiPhuc, 0);
        idle();
        // The dialog appears only after posted work runs, hence the idle beforehand. It is
        // dismissed before returning so it does not linger into the next call.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.dismiss();
        return d.getContentView().getText().toString();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourAdsFillTheTiles() throws Exception {
        // A real 8x8 PNG gives the image loader a decodable icon path for every ad.
        File icon = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] tiles = {R.id.QuangCao, R.id.ezGame, R.id.FileManager, R.id.FakeCall};
        int[] titles = {R.id.main_ads_title_app, R.id.ezGameTitle, R.id.fmTitle, R.id.fcTitle};
        for (int i = 0; i < 4; i++) {
            // Ads are appended one at a time to the static AdLoaderTask.ADS list. The check at
            // three entries shows that fewer than four ads leave the tiles with their built-in
            // links and titles.
            AdLoaderTask.ADS.add(new AdApp(icon.getPath(), "Ad" + i, "http://ad/" + i));
            if (i == 2) {  // three ads: the tiles keep their own links and titles
                MainActivity a = start();
                // idleFor moves the main looper's clock forward one second so delayed posts from
                // ad loading run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals("market://details?id=com.example.ezgame", data(a, R.id.ezGame));
                assertEquals(app.getString(R.string.games), text(a, R.id.ezGameTitle));
            }
        }
        MainActivity a = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String all = "";
        // Polls up to 100 times, sleeping 10 ms and idling the main looper each round (about one
        // second at most), until the four titles read Ad0 to Ad3 in tile order.
        for (int n = 0; n < 100 && !all.equals("Ad0Ad1Ad2Ad3"); n++) {  // Glide loads off the main thread
            Thread.sleep(10);
            idle();
            all = "";
            for (int t : titles) all += text(a, t);
        }
        for (int i = 0; i < 4; i++) {
            assertEquals("Ad" + i, text(a, titles[i]));
            // Tile i opens ad i's URL, in the order QuangCao, ezGame, FileManager, FakeCall.
            assertEquals("http://ad/" + i, data(a, tiles[i]));
        }
        // Ads that arrive after Home was closed are dropped.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // Running the delayed work after destroy passes only if nothing it does throws on the
        // destroyed activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void backAsksToRateThenLeaves() throws Exception {
        Field f = AppRate.class.getDeclaredField("singleton");  // drop one left by an earlier test's app
        f.setAccessible(true);
        f.set(null, null);
        MainActivity a = start();
        // Back does not leave at once. It shows the rate dialog, and only after the neutral button
        // and an idle for its posted work does the activity finish.
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
