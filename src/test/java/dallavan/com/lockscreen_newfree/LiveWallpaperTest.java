package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import dallavan.com.lockscreen_newfree.livewallpaper.LiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Job 20: the wallpaper is scaled to cover the screen, centred, the overflow cropped. The engine
// draws only on a surface the system attaches, which Robolectric does not: only its queue is seen.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

    @Test
    public void cropToFillCoversTargetCentred() {
        // A wide green picture with red side bands that a centred cover crop cuts away.
        Bitmap wide = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(wide).drawRect(0, 0, 10, 50, red);
        new Canvas(wide).drawRect(90, 0, 100, 50, red);

        Bitmap out = LiveWallpaper.cropToFill(wide, 120, 60);
        assertEquals(60, out.getWidth());
        assertEquals(120, out.getHeight());
        int[][] points = {{0, 0}, {59, 0}, {0, 119}, {59, 119}, {30, 60}};
        for (int[] p : points) {
            assertEquals("pixel " + p[0] + "," + p[1], Color.GREEN, out.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void newSurfaceSizeQueuesFrame() {
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
        shadowOf(Looper.getMainLooper()).idle();
        engine.onSurfaceChanged(null, 0, 1920, 1080);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
