/*
 * Shows a full-screen preview of one wallpaper with a live clock and battery readout, then applies
 * it to the home screen, the lock screen or both. The image comes from the URL_IMAGE extra when an
 * int is present under EXTRA_RES_KEY, or else from a local file path stored as a String under that
 * same key. resourceId records which case holds, and every later step branches on it. The home
 * screen is set through WallpaperManager on a background AsyncTask, while the lock screen choice
 * is only recorded in the "KEY_PREF" preferences, after a background download for URLs. Receivers
 * registered in initClock stay live until onDestroy removes them.
 */
package dallavan.com.lockscreen_newfree.Wallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.helper.BatteryIconHelper;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.AppConfig;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SetWallpaperActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This key is read twice in onCreate: first as an int, whose -1 default selects the file
     * branch, then as the String file path.
     */
    public static final String EXTRA_RES_KEY = "KEY_RES";
    /**
     * Created in initClock, not at construction, so onDestroy relies on initClock having run.
     */
    BroadcastReceiver timeTickReceiver;
    MaterialProgressBar progressBar = null;
    TextView timeText = null;
    TextView dateText = null;
    TextView percentageText = null;
    ImageView batteryImage = null;
    /**
     * 24-hour hours and minutes, refreshed on every TIME_TICK; the date format below is applied
     * only once, in initClock.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");
    /**
     * Holds -1 when the intent carries no int under EXTRA_RES_KEY; any other value means the image
     * is loaded from the URL_IMAGE extra.
     */
    int resourceId;
    /**
     * Set only in the file branch of onCreate; both wallpaper setters read it when resourceId is
     * -1.
     */
    String imagePath;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to -1 so the guard below can detect them.
            int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = 50; // Default value of no known battery charge
            if (rawLevel >= 0 && scale > 0) {
                // Scales to a percentage with integer division: rawLevel 45 on scale 50 gives 4500
                // / 50 = 90, and rawLevel 1 on scale 3 gives 33.
                level = (rawLevel * 100) / scale;
            }
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery also counts as charging, so the icon helper gets true in both states.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            // The null guards keep the receiver from touching views that findViewById did not
            // find.
            if (percentageText != null) {
                percentageText.setText(String.valueOf(level) + "%");
            }
            if (batteryImage != null) {
                BatteryIconHelper.setBatteryIcon(batteryImage, level, isCharging);
            }
        }
    };

    private void initClock() {
        // Both lines are filled at once because TIME_TICK only fires at the next minute boundary;
        // the date is not refreshed after this.
        dateText.setText(dateFormat.format(new Date()));
        timeText.setText(timeFormat.format(new Date()));

        // One primary colour from settings is applied to both clock lines.
        int textColor = SettingsManager.getPrimaryColor(this);

        dateText.setTextColor(textColor);
        timeText.setTextColor(textColor);
        timeTickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // compareTo returning 0 is a string equality test; only the time line is updated,
                // and any exception is printed and swallowed so a tick cannot crash the activity.
                if (action.compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    try {
                        timeText.setText(timeFormat.format(new Date()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // TIME_TICK can only be received by a receiver registered in code, as here.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once and
        // the readout is filled without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registrations made by initClock during onCreate.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(timeTickReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; here they are set even before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        progressBar = (MaterialProgressBar) this.findViewById(R.id.progress_wheel);
        timeText = (TextView) this.findViewById(R.id.txt_time);
        dateText = (TextView) this.findViewById(R.id.txt_date);
        percentageText = (TextView) this.findViewById(R.id.txtPercentage);
        batteryImage = (ImageView) findViewById(R.id.battery_img);

        // Runs after the clock and battery views are looked up, since both receivers write to
        // them.
        initClock();
        final ImageView wallpaperView = (ImageView) findViewById(R.id.frame);

        // An absent int yields -1 and sends the load to the file branch.
        resourceId = getIntent().getIntExtra(EXTRA_RES_KEY, -1);
        // Passed to override so Glide decodes the preview at display dimensions rather than at the
        // image's full size.
        Point screenSize = DisplayUtils.getScreenSize(this);
        // Load the preview scaled to the screen size and hide the progress bar once it is done
        if (resourceId != -1) {
            String url = getIntent().getStringExtra("URL_IMAGE");
            Glide.
                    with(this).
                    load(url).
                    error(R.drawable.a9).
                    placeholder(R.color.black).
                    override(screenSize.x, screenSize.y).
                    dontAnimate().
                    listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide carry on and show the a9 error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide set the loaded drawable into
                            // wallpaperView itself.
                            return false;
                        }

                    }).
                    into(wallpaperView);
        } else {
            imagePath = getIntent().getStringExtra(EXTRA_RES_KEY);
            // Disk and memory caches are both skipped, so the file is decoded afresh on each open
            // and a changed file at the same path is not shown from cache.
            Glide.
                    with(this).
                    load(new File(imagePath)).
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true).
                    error(R.drawable.a9).
                    placeholder(R.color.black).
                    override(screenSize.x, screenSize.y).
                    dontAnimate().
                    listener(new RequestListener<File, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                    }).
                    into(wallpaperView);
        }

        // All five buttons route to onClick, which switches on the view id.
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.both_btn).setOnClickListener(this);
        findViewById(R.id.homescreen_btn).setOnClickListener(this);
        findViewById(R.id.lockscreen_btn).setOnClickListener(this);
        findViewById(R.id.set_btn).setOnClickListener(this);

        // Created and initialised last; it is released on the lock-screen, both and back paths.
        appConfig = new AppConfig(this);
        appConfig.init();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.set_btn:
                // First stage of a two-step choice: hides group_1 and shows group_2, which holds
                // the target buttons.
                findViewById(R.id.group_1).setVisibility(View.GONE);
                findViewById(R.id.group_2).setVisibility(View.VISIBLE);
                break;
            case R.id.lockscreen_btn: {
                setLockWallpaper();
                // finish() returns at once; in the URL case the lock-screen download continues on
                // its own thread.
                finish();
                if (appConfig != null)
                    appConfig.release();
                break;
            }
            case R.id.homescreen_btn:
                setHomeWallpaper();
                finish();
                break;
            case R.id.both_btn:
                // Home is started first on an AsyncTask, then the lock screen is recorded; the two
                // run independently and finish does not wait for either.
                setHomeWallpaper();
                setLockWallpaper();
                finish();
                if (appConfig != null)
                    appConfig.release();
                break;
        }
    }

    private void setHomeWallpaper() {

        // Raw AsyncTask executed with an empty String array; setWallpaperImage ignores its params
        // and reads resourceId, imagePath and the intent from the activity instead.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return setWallpaperImage((String[]) params);
            }

            protected String setWallpaperImage(String... params) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    InputStream in;
                    // Same branch test as onCreate: the URL_IMAGE address is streamed over the
                    // network, or else the local file is opened.
                    if (resourceId != -1) {
                        String url = getIntent().getStringExtra("URL_IMAGE");
                        in = new URL(url).openStream();
                    } else {
                        in = new FileInputStream(new File(imagePath));
                    }
                    // setStream reads the whole stream and applies it as the system wallpaper; a
                    // network, file or wallpaper error is printed and swallowed.
                    wallpaperManager.setStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(new String[0]);
    }

    /**
     * Declared here but created in onCreate; the null checks before each release cover any call
     * made before that.
     */
    private AppConfig appConfig = null;

    private void setLockWallpaper() {
        // The lock-screen image is not applied through WallpaperManager; it is recorded in
        // KEY_PREF for other parts of the app to read.
        if (resourceId != -1) {
            System.out.println("set lock screen from url");
            String urlImage = getIntent().getStringExtra("URL_IMAGE");
            // Appending "/" and calling mkdirs makes sure the app files directory exists before
            // wp.jpg is written into it.
            File file = new File(getApplicationContext().getFilesDir() + "/");
            file.mkdirs();

            // USE_CUSTOM_WP is written by the download thread once wp.jpg is complete.
            downloadImage(urlImage, file.getAbsolutePath() + "/wp.jpg", getSharedPreferences("KEY_PREF", MODE_PRIVATE));
        } else {
            // File case: a fresh millisecond timestamp is passed as the Glide signature,
            // USE_CUSTOM_WP is cleared and KEY_CURRENT_WALLPAPER gets "1 " plus the path, e.g. "1
            // /sdcard/a.jpg".
            SettingsManager.setGlideSignature("" + System.currentTimeMillis());

            getSharedPreferences("KEY_PREF", MODE_PRIVATE).edit().putBoolean("USE_CUSTOM_WP", false).apply();
            getSharedPreferences("KEY_PREF", MODE_PRIVATE).edit().putString("KEY_CURRENT_WALLPAPER", "1 " + imagePath).apply();
        }
        // Random wallpaper rotation is turned off in both cases; in the URL case this runs before
        // the download finishes.
        getSharedPreferences("KEY_PREF", MODE_PRIVATE).edit().putBoolean("KEY_RANDOM_WALLPAPER", false).apply();
    }

    /**
     * Static, so the thread keeps no reference to the activity. The old file is deleted before the
     * copy. On IOException the partial file is deleted, USE_CUSTOM_WP and the signature are not
     * updated.
     */
    private static void downloadImage(final String url, final String path, final SharedPreferences prefs) {
        // The copy runs off the main thread because Android does not allow network I/O there.
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);

                    if (file.exists()) {
                        file.delete();
                    }

                    // The output file is opened before the connection, so a connection failure
                    // still leaves an empty file, which the catch then deletes.
                    FileOutputStream out = new FileOutputStream(file);

                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream in = connection.getInputStream();
                    // Copies in 6 KB chunks; read returns -1 at end of stream, and len bounds each
                    // write so a short final read writes no stale bytes.
                    byte[] buffer = new byte[6 * 1024]; // or other buffer size
                    int len;

                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    connection.disconnect();
                    // These two updates come last, after both streams are closed and the
                    // connection is released.
                    SettingsManager.setGlideSignature("" + System.currentTimeMillis());
                    prefs.edit().putBoolean("USE_CUSTOM_WP", true).apply();
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(path).delete();
                }
            }
        });

        // The thread is handed to SettingsManager.addThread before it starts.
        SettingsManager.addThread(downloadThread);
        downloadThread.start();
    }

    @Override
    public void onBackPressed() {
        // Released before super.onBackPressed, which finishes the activity.
        if (appConfig != null)
            appConfig.release();
        super.onBackPressed();
    }
}
