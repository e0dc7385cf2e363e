/*
 * Draws one still image onto the live wallpaper surface. Each WallpaperEngine posts drawRunnable
 * to its main-thread Handler when it is built, when it becomes visible and when the surface
 * changes size. The runnable calls drawFrame, which gets the image from loadWallpaper and then
 * stops the service with stopSelf. loadWallpaper picks a bundled drawable, a stored file path or
 * files/wp.jpg from the "KEY_PREF" preferences and scales the result with cropToFill to the size
 * saved by onSurfaceChanged. The visible flag controls whether drawing happens, and it is cleared
 * when the surface is destroyed.
 */
package dallavan.com.lockscreen_newfree.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import dallavan.com.new_free_app.lockscreenpassword.R;

import java.io.File;

public class LiveWallpaper extends WallpaperService {
    public static final String PREFS_NAME = "livewallpapersettings";

    public LiveWallpaper() {
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable that holds one. Otherwise it
     * renders the drawable into a new ARGB_8888 bitmap and returns that.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // A drawable with no intrinsic size reports zero or a negative value, such as -1 for a
        // plain color. In that case it is rendered into a 1x1 bitmap instead of failing in
        // createBitmap.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas, so the drawable is drawn at the bitmap's full size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Scales the bitmap so it covers the target size, centered, cropping what overflows
    public static Bitmap cropToFill(Bitmap origin, int newHeight, int newWidth) {
        int width = origin.getWidth();
        int height = origin.getHeight();

        // Both axes use the larger of the two ratios, so the image reaches at least the target on
        // each side. The arguments come in the order height, then width. Example: a 1000x500 image
        // for a target 1080 wide and 1920 high gives max(1.08, 3.84) = 3.84, a 3840x1920 image,
        // left = (1080 - 3840) / 2 = -1380 and top = 0, so 1380 px are cut from each side.
        float scaleX = Math.max((float)newWidth / (float)width, (float)newHeight / (float)height);
        float scaleY = scaleX;
        float scaledWidth = width * scaleX;
        float scaledHeight = height * scaleY;
        float left = (newWidth - scaledWidth) / 2.0F;
        float top = (newHeight - scaledHeight) / 2.0F;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        // The output bitmap has the exact target size and the source's pixel config. Drawing with
        // a null source rect maps the whole origin into targetRect, and the canvas clips anything
        // outside it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, origin.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(origin, null, targetRect, null);
        return dest;
    }

    class WallpaperEngine extends Engine {
        /**
         * Both dimensions stay 0 until onSurfaceChanged reports the real surface size, and
         * loadWallpaper scales to these values.
         */
        private int screenWidth = 0;
        private int screenHeight = 0;
        /**
         * This starts as true so that the frame posted by the constructor is drawn before any
         * visibility callback arrives.
         */
        private boolean visible = true;
        private final Handler handler = new Handler();
        // Draws a single frame, then stops the service
        private final Runnable drawRunnable = new Runnable() {
            public void run() {
                WallpaperEngine.this.drawFrame();
                // The service is stopped after every frame drawn by this runnable, not just the
                // first.
                LiveWallpaper.this.stopSelf();
            }
        };

        public WallpaperEngine() {
            PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
            // The first frame is queued at construction. onVisibilityChanged and onSurfaceChanged
            // may queue another one, and drawFrame removes any pending copy after drawing.
            this.handler.post(this.drawRunnable);
        }

        public void onVisibilityChanged(boolean visible) {
            // When the wallpaper is hidden, any queued frame is dropped. When it is shown again, a
            // fresh frame is queued.
            this.visible = visible;
            if(visible) {
                this.handler.post(this.drawRunnable);
            } else {
                this.handler.removeCallbacks(this.drawRunnable);
            }
        }

        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With the surface gone, drawFrame must not lock a canvas, so drawing is turned off
            // and pending frames are cancelled.
            this.visible = false;
            this.handler.removeCallbacks(this.drawRunnable);
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            screenWidth = width;
            screenHeight = height;
            super.onSurfaceChanged(holder, format, width, height);
            // A new size (e.g. after rotation) needs a frame drawn for it.
            this.handler.post(this.drawRunnable);
        }

        private Bitmap loadWallpaper() {
            Bitmap bitmap = null;
            // The preference defaults to true, so the bundled image is used until the user turns
            // random wallpaper off.
            if(getSharedPreferences("KEY_PREF", MODE_PRIVATE).getBoolean("KEY_RANDOM_WALLPAPER",true)) {
                bitmap = BitmapFactory.decodeResource(LiveWallpaper.this.getResources(), R.drawable.a9);
            }
            else
                try {
                    boolean useCustomWallpaper = getSharedPreferences("KEY_PREF", MODE_PRIVATE).getBoolean("USE_CUSTOM_WP",false);
                    String path = getSharedPreferences("KEY_PREF", MODE_PRIVATE).getString("KEY_CURRENT_WALLPAPER", null);
                    String customWP = LiveWallpaper.this.getFilesDir() + "/wp.jpg";

                    // When no custom image is chosen, the stored path minus its first two
                    // characters is used. If no path is stored, substring throws on null, and the
                    // catch below switches to the bundled image.
                    if(!useCustomWallpaper){
                        customWP = path.substring(2);
                    }

                    File file = new File(customWP);
                    // A missing file, or one that decodeFile cannot decode, leaves bitmap null,
                    // and the check below falls back to the bundled drawable.
                    if(file.exists()){
                        Log.d("tag","path: "+file.getAbsolutePath());
                        bitmap = BitmapFactory.decodeFile(customWP);
                    }

                } catch (Exception e) {
                    bitmap = BitmapFactory.decodeResource(LiveWallpaper.this.getResources(), R.drawable.a9);
                }


            if(bitmap == null){
                bitmap = BitmapFactory.decodeResource(LiveWallpaper.this.getResources(), R.drawable.a9);
            }

            float deltaX = (float) this.screenWidth / bitmap.getWidth();
            float deltaY = (float) this.screenHeight / bitmap.getHeight();
            Log.d("tag","deltaX: "+deltaX);
            Log.d("tag","deltaX: "+deltaY);

            // The bitmap is scaled to cover the current surface size and centered, so it can be
            // drawn at 0,0 as a full frame.
            return cropToFill(bitmap, screenHeight, screenWidth);
        }

        private void drawFrame() {
            SurfaceHolder holder = this.getSurfaceHolder();
            Canvas canvas = null;
            // Frames are drawn only while visible. A frame that is still queued after the
            // wallpaper is hidden does nothing.
            if(visible) {
                try {
                    // lockCanvas can return null when the surface is not ready, and in that case
                    // nothing is drawn or posted.
                    canvas = holder.lockCanvas();
                    if(canvas != null) {
                        canvas.save();
                        Bitmap wallpaper = this.loadWallpaper();
                        canvas.drawBitmap(wallpaper, 0.0F, 0.0F, null);
                        canvas.restore();
                    }
                } finally {
                    // The canvas is unlocked and posted in finally, so the surface is released
                    // even if loading or drawing the image throws.
                    if(canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }

                }

                // Drops any copies of drawRunnable that were queued while this frame was drawn, so
                // several triggers in a row produce one frame.
                this.handler.removeCallbacks(this.drawRunnable);
            }
        }
    }
}
