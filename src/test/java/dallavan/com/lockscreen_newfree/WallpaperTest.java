/*
 * Tests the wallpaper screens against a local WallpaperServer that serves a temporary folder.
 * startServer writes a 4x6 PNG and one list file per category, each listing a.png and then that
 * category's own PNG, and points the wallpapers.server property at the server. AsyncTasks run on
 * the calling thread, and idling the main looper delivers their results. Downloads run on
 * SettingsManager threads and are awaited by joinDownloads. The tests cover the grids and
 * tap-to-preview, gallery picks copied to bg/bg_tmp, list loading with a dead server, and the
 * preview's lock, home and both buttons.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import dallavan.com.lockscreen_newfree.Activity.WallpaperActivity;
import dallavan.com.lockscreen_newfree.Wallpaper.SetWallpaperActivity;
import dallavan.com.lockscreen_newfree.Wallpaper.WallpaperListTask;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.WallpaperServer;

// Jobs 17 and 18: wallpaper grids from a local stand-in server, gallery pick, and the preview's set buttons.
// AsyncTasks run in place (ShadowPausedAsyncTask executor); their results arrive on the main looper.
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private HttpServer server;
    private String base;
    private File folder, image;

    @Before
    public void startServer() throws Exception {
        folder = Files.createTempDirectory("wp").toFile();
        // Port 0 lets the OS choose a free port, which is read back from the server address.
        server = WallpaperServer.start(folder, 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("wallpapers.server", base);
        image = new File(folder, "a.png");
        ImageIO.write(new BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB), "png", image);
        for (String c : new String[]{"featured", "loves", "animals", "flowers", "landscape", "festival", "others"}) {
            try (FileWriter w = new FileWriter(new File(folder, "wallpaper_" + c + ".txt"))) {
                w.write(base + "/a.png\n" + base + "/" + c + ".png\n");
            }
        }
        // Runs each AsyncTask body at once on the calling thread; the tests then idle the main
        // looper to deliver results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        System.clearProperty("wallpapers.server");
        server.stop(0);
        // Files go first because a directory that is not empty cannot be deleted.
        for (File f : folder.listFiles()) f.delete();
        folder.delete();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static void joinDownloads() throws Exception {
        // Reads SettingsManager's private threads list through reflection and joins each thread,
        // so download files and prefs are final before the asserts.
        Field threads = SettingsManager.class.getDeclaredField("threads");
        threads.setAccessible(true);
        for (Thread t : (List<Thread>) threads.get(SettingsManager.getInstance())) t.join();
    }

    @Test
    public void gridsFillTapOpensPreviewAndGalleryPickIsCopied() throws Exception {
        WallpaperActivity a = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        idle();
        // The progress wheel is gone once the lists have loaded during setup and idle.
        assertEquals(View.GONE, a.findViewById(R.id.progress_wheel).getVisibility());
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its
        // fragments. Position 1 is the grid whose item 1 is loves.png, as asserted below.
        RecyclerView grid = (RecyclerView) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        assertEquals(2, grid.getAdapter().getItemCount());

        View item = grid.findViewHolderForAdapterPosition(1).itemView;
        long t = SystemClock.uptimeMillis();
        // A raw DOWN and an UP 50 ms later at (10,10) make a tap inside the item.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Robolectric draws no frames: draw the item once per frame until the ripple completes.
        Canvas screen = new Canvas(Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 100 frames of 10 ms, or one second of looper time. The loop stops as soon as any
        // activity start is recorded.
        for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            item.draw(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), preview.getComponent().getClassName());
        // The same KEY_RES and URL_IMAGE pair is what remotePreviewSetsLockScreenAndHomeScreen
        // builds by hand.
        assertEquals(99, preview.getIntExtra("KEY_RES", 0));
        assertEquals(base + "/loves.png", preview.getStringExtra("URL_IMAGE"));

        a.findViewById(R.id.float_action_btn).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(215, forResult.requestCode);
        Intent chooser = forResult.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        File bgTmp = new File(a.getFilesDir(), "bg/bg_tmp");
        Robolectric.setupContentProvider(DataProvider.class, "media.test");
        DataProvider.path = image.getPath();
        Uri[] picks = {Uri.fromFile(image), Uri.parse("content://media.test/images/1")};
        // One file URI and one content URI. Each must open the preview with bg/bg_tmp and copy the
        // image byte for byte.
        for (Uri pick : picks) {
            // Deleted first so a copy left by the previous pick cannot satisfy the byte
            // comparison.
            bgTmp.delete();
            shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(pick));
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(SetWallpaperActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(bgTmp.getPath(), started.getStringExtra("KEY_RES"));
            assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(bgTmp.toPath()));
        }
        // A pick that can't be copied opens no preview.
        while (shadowOf(a).getNextStartedActivity() != null) ;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder, "gone.png"))));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A gallery provider that gives the picked file's path in the _data column. */
    public static class DataProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; it must be set before the
         * query runs.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument and returns one row holding path.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listTaskFallsBackToFeaturedAndSurvivesDeadServer() throws Exception {
        final List<List<String>> got = new ArrayList<>();
        WallpaperListTask.OnWallpaperListListener l = new WallpaperListTask.OnWallpaperListListener() {
            @Override public void onListLoaded(List<String> r) { got.add(r); }
            @Override public void onLoadStarted() { }
        };
        // Built with 42 and, as the name and assert say, gets the featured list, whose item 1 is
        // featured.png.
        new WallpaperListTask(42).setListener(l).execute();
        idle();
        assertEquals(base + "/featured.png", got.get(0).get(1));

        int closed;
        // Binding port 0 and closing the socket yields a port with nothing listening, so the next
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        System.setProperty("wallpapers.server", "http://127.0.0.1:" + closed);
        new WallpaperListTask(3).setListener(l).execute();
        idle();
        // With the server unreachable the listener is still called, with an empty list.
        assertTrue(got.get(1).isEmpty());
    }

    @Test
    public void remotePreviewSetsLockScreenAndHomeScreen() throws Exception {
        Intent remote = new Intent(RuntimeEnvironment.getApplication(), SetWallpaperActivity.class)
                .putExtra("KEY_RES", 99).putExtra("URL_IMAGE", base + "/a.png");
        SetWallpaperActivity a = Robolectric.buildActivity(SetWallpaperActivity.class, remote).setup().get();
        // set_btn swaps the button groups, showing group_2 and hiding group_1.
        a.findViewById(R.id.set_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.group_2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.group_1).getVisibility());
        SharedPreferences p = a.getSharedPreferences("KEY_PREF", 0);
        File wp = new File(a.getFilesDir(), "wp.jpg");
        // A failed download leaves neither a partial file nor the custom-wallpaper flag.
        Robolectric.buildActivity(SetWallpaperActivity.class, new Intent(remote).putExtra("URL_IMAGE", base + "/gone.png"))
                .setup().get().findViewById(R.id.lockscreen_btn).performClick();
        joinDownloads();
        assertFalse(wp.exists());
        assertFalse(p.getBoolean("USE_CUSTOM_WP", false));

        // lockscreen_btn finishes the activity at once and turns random wallpaper off. The file
        // and USE_CUSTOM_WP appear only after the download thread ends, hence the join.
        a.findViewById(R.id.lockscreen_btn).performClick();
        assertTrue(a.isFinishing());
        assertFalse(p.getBoolean("KEY_RANDOM_WALLPAPER", true));
        joinDownloads();
        assertTrue(p.getBoolean("USE_CUSTOM_WP", false));
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(wp.toPath()));

        WallpaperManager wm = WallpaperManager.getInstance(a);
        // No home screen wallpaper is set before homescreen_btn; after an idle one must exist.
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        SetWallpaperActivity b = Robolectric.buildActivity(SetWallpaperActivity.class, remote).setup().get();
        b.findViewById(R.id.set_btn).performClick();
        b.findViewById(R.id.homescreen_btn).performClick();
        idle();
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(b.isFinishing());
    }

    @Test
    public void filePreviewBothStoresPathAndSetsHomeScreen() throws Exception {
        Intent local = new Intent(RuntimeEnvironment.getApplication(), SetWallpaperActivity.class)
                .putExtra("KEY_RES", image.getPath());
        SetWallpaperActivity a = Robolectric.buildActivity(SetWallpaperActivity.class, local).setup().get();
        // Set to true beforehand to show that choosing a local file clears it.
        a.getSharedPreferences("KEY_PREF", 0).edit().putBoolean("USE_CUSTOM_WP", true).commit();
        a.findViewById(R.id.set_btn).performClick();
        a.findViewById(R.id.both_btn).performClick();
        idle();
        SharedPreferences p = a.getSharedPreferences("KEY_PREF", 0);
        // Stored as "1 " plus the path, the format PatternLockTest's wallpaper check reads back.
        assertEquals("1 " + image.getPath(), p.getString("KEY_CURRENT_WALLPAPER", null));
        assertFalse(p.getBoolean("USE_CUSTOM_WP", true));
        assertFalse(p.getBoolean("KEY_RANDOM_WALLPAPER", true));
        // A local file is used by path, so no wp.jpg copy is made.
        assertFalse(new File(a.getFilesDir(), "wp.jpg").exists());
        assertNotNull(shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
