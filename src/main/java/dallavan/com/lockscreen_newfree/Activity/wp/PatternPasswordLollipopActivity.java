/*
 * Shows a full-screen lock overlay that is added straight to the WindowManager rather than shown
 * as the activity's own content. The overlay holds a two-page ViewPager: page 0 takes a pattern,
 * and page 1 shows the clock, an optional framed photo and a shimmering name. onCreate builds the
 * overlay, loads the wallpaper and registers a battery receiver and a call-state listener before
 * adding the view. A matching pattern, a successful recovery, or a ringing or answered call each
 * go through dismissLock, which clears the shared ScreenStateReceiver flag, removes the overlay
 * and finishes. onDestroy unregisters the receivers and the listener and removes the overlay if it
 * is still shown.
 */
package dallavan.com.lockscreen_newfree.Activity.wp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.helper.BatteryIconHelper;
import dallavan.com.lockscreen_newfree.helper.MyShapeImageView;
import dallavan.com.lockscreen_newfree.helper.MyTextView;
import dallavan.com.lockscreen_newfree.helper.PasswordRecoveryHelper;
import dallavan.com.lockscreen_newfree.screen.ScreenStateReceiver;
import dallavan.com.lockscreen_newfree.screen.photo.PhotoCaptureTask;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.utils.DebugLog;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.lockscreen_newfree.utils.LockScreenController;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.startapp.android.publish.StartAppSDK;

import haibison.android.lockpattern.widget.LockPatternUtils;
import haibison.android.lockpattern.widget.LockPatternView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PatternPasswordLollipopActivity extends Activity {
    
    /**
     * Builds the flags that replace the overlay's flags in onCreate. Below API 14 it gives
     * layout-in-screen plus fullscreen; from API 14 on it also adds hardware acceleration. The
     * touch flags set in the params constructor are therefore dropped before the view is added.
     */
    public static int getWindowFlags(Context context) {
        if (Build.VERSION.SDK_INT < 14) {
            return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    private static final String AD_UNIT_ID   = "YOUR_AD_UNIT_ID";
    View contentView;
    InterstitialAd adRequest;
    AdView adView;
    TextView statusText;
    /**
     * Posts the delayed clearing of a wrong pattern.
     */
    Handler handler = new Handler();
    SharedPreferences prefs;
    private boolean unlockPending = false;

    LockPatternView patternView;
    /**
     * Read from the SHOW_ENTER_PASS extra with false as the default; true opens the pager on the
     * pattern page (index 0), false on the clock page (index 1).
     */
    boolean showEnterPass = false;
    RelativeLayout forgetPassHolder = null;
    /**
     * Counts wrong patterns for the life of this activity and is only ever incremented, so from
     * the fifth failure on every further failure keeps the recovery holder visible.
     */
    int failedAttempts = 0;

    /**
     * Root of the overlay window. dismissLock sets it to null once it removes the view, so later
     * removal checks skip it.
     */
    private ViewGroup lockView;
    private final CallStateListener phoneListener = new CallStateListener();
    private WindowManager windowManager;

    ImageView forgetPassButton;
    private ViewPager viewPager;

    private TextView timeText = null;
    private TextView dateText = null;
    /**
     * Replaced in updateDateTime according to the 12/24-hour preference before any time is
     * formatted.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");

    Handler uiHandler = new Handler();
    ShimmerTextView nameText;
    private Shimmer shimmer = new Shimmer();
    /**
     * Kept after the overlay is added so the recovery dialog can be placed with the same window
     * parameters.
     */
    WindowManager.LayoutParams windowParams;
    TextView batteryPercentText;
    ImageView batteryImage;
    /**
     * Non-null only while a minute-tick receiver is registered, which lets unregisterTimeTick run
     * safely more than once.
     */
    BroadcastReceiver timeTickReceiver;

    /**
     * Turns each battery broadcast into a percent and charging state. For example, level 45 with
     * scale 100 gives 45%, level 180 with scale 200 gives 90%, and level 1 with scale 3 gives 33%
     * through integer division.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Used when the level or scale extra is missing or invalid, so the label and icon
            // never get a negative or divide-by-zero value.
            int percent = 50;
            if (level >= 0 && scale > 0) {
                percent = (level * 100) / scale;
            }
            if (batteryPercentText != null) {
                batteryPercentText.setText(String.valueOf(percent) + "%");
            }
            if (batteryImage != null) {
                BatteryIconHelper.setBatteryIcon(batteryImage, percent, isCharging);
            }
        }
    };

    // Removes the lock overlay and finishes when a call rings or is answered
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing and off-hook both take the overlay away so the call screen can be reached;
            // idle and any other state are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (windowManager != null && lockView != null && lockView.isShown()) {
                        windowManager.removeView(lockView);
                    }
                    dismissLock();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (windowManager != null && lockView != null && lockView.isShown()) {
                        windowManager.removeView(lockView);
                    }
                    dismissLock();
                    break;
                default:
                    break;
            }
        }
    }

    // Clears the ScreenStateReceiver flag, releases the lock, removes the overlay, then finishes
    private void dismissLock() {
        // When the flag is already false this returns at once, so a second trigger (for example
        // ringing and then off-hook) does nothing more.
        if (!ScreenStateReceiver.screenOffHandled) return;

        // The flag is written under the same lock object that ScreenStateReceiver exposes, so both
        // sides see a consistent value.
        synchronized (ScreenStateReceiver.lock) {
            ScreenStateReceiver.screenOffHandled = false;
        }
        // Stops here if the overlay is already gone or the activity is already finishing, so
        // LockScreenController.onUnlock runs at most once per overlay.
        if (lockView == null || isFinishing()) return;
        LockScreenController.onUnlock(this);
        // A ringing call has already removed the overlay; it is not removed twice.
        if (lockView != null && windowManager != null && lockView.isShown()) {
            windowManager.removeView(lockView);
            lockView = null;
        }
        setResult(Activity.RESULT_OK, getIntent());
        // From API 21 the task is also removed from recents; older versions only finish.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showEnterPass = getIntent().getBooleanExtra("SHOW_ENTER_PASS", showEnterPass);

        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);

        // Holds the 12/24-hour choice and the displayed name, both read when the clock page is
        // built.
        prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because it becomes the root of its own window rather than part
        // of the activity layout.
        lockView = (ViewGroup) inflater.inflate(R.layout.lockscreen_fragment_infinite_horizontal, null);

        viewPager = (ViewPager) lockView.findViewById(R.id.view_pager);
        // viewPager must already be assigned here, because setupPatternPage, which the adapter
        // calls when it creates page 0, uses it to control touch interception.
        viewPager.setAdapter(new LockPagerAdapter(this));
        
        if (showEnterPass) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }

        loadWallpaper(lockView);
        batteryPercentText = (TextView) lockView.findViewById(R.id.txtPercentage);
        batteryImage = (ImageView) lockView.findViewById(R.id.battery_img);
        // Placeholder until the first battery broadcast; ACTION_BATTERY_CHANGED is sticky, so
        // registering delivers the current state right away.
        batteryPercentText.setText("50%");

        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        registerReceiver(batteryReceiver, mIntentFilter);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Delivers call-state changes to CallStateListener until onDestroy passes LISTEN_NONE.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);


        // These params are applied to the activity's own window, and only after that do the
        // following assignments turn them into an opaque, portrait, full-size TYPE_SYSTEM_ERROR
        // overlay with the flags from getWindowFlags.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // Replaces the activity's window manager with the application's one; the overlay is added
        // and removed through this instance.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.getWindow().setAttributes(localLayoutParams);
        localLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.format = PixelFormat.OPAQUE;
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        localLayoutParams.flags = getWindowFlags(this);
        windowParams = localLayoutParams;
        // Adding a system-type window needs the SYSTEM_ALERT_WINDOW permission; without it addView
        // throws and the overlay never appears.
        windowManager.addView(lockView, localLayoutParams);
    }

    /**
     * Wires page 0: the recovery button, the pattern view, touch hand-off with the pager, and the
     * check of each entered pattern.
     */
    private void setupPatternPage(ViewGroup root) {
        forgetPassButton = (ImageView) root.findViewById(R.id.forget_pass);
        forgetPassButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The recovery dialog is shown through the overlay's window manager and params;
                // only a successful recovery unlocks.
                PasswordRecoveryHelper.showRecoveryDialog(
                    PatternPasswordLollipopActivity.this, windowManager, windowParams,
                    new PasswordRecoveryHelper.RecoveryCallback() {
                        @Override public void onSuccess() { dismissLock(); }
                    });
            }
        });
        forgetPassHolder = (RelativeLayout) root.findViewById(R.id.forget_pass_holder);
        patternView = (LockPatternView)root.findViewById(R.id.pattern);
        patternView.setRegularColor(Color.WHITE);
        patternView.setTactileFeedbackEnabled(true);
        viewPager.requestDisallowInterceptTouchEvent(true);
        // While a finger is dragging on the pattern, the pager is told not to intercept, so
        // strokes are not taken as page swipes. On up or cancel, interception is allowed again so
        // swiping between pages still works. Returning false leaves the event for the pattern view
        // itself.
        patternView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        viewPager.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        viewPager.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override public void onPatternStart() {}
            @Override public void onPatternCleared() {}
            @Override public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {}
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> cellPattern) {
                // The entered pattern is compared both as its plain string and as its SHA-1
                // against the single stored value, so either stored form unlocks.
                String currentPattern = LockPatternUtils.patternToString(cellPattern);
                String patternSha1 = LockPatternUtils.patternToSha1(cellPattern);
                SettingsManager manager = SettingsManager.getInstance();
                String pass = manager.getString("KEY_CURRENT_PASS_PATTERN_LOLIPOP", "");
                if (currentPattern != null && currentPattern.equals(pass)) {
                    dismissLock();
                } else if (patternSha1 != null && patternSha1.equals(pass)) {
                    dismissLock();
                } else {
                    failedAttempts++;
                    if (failedAttempts >= 5) {
                        forgetPassHolder.setVisibility(View.VISIBLE);
                    }
                    // Marks the pattern as wrong and keeps it visible until the delayed clear
                    // runs.
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // A photo is taken on each wrong pattern only when KEY_TAKE_PHOTO is enabled.
                    if (manager.getBoolean("KEY_TAKE_PHOTO", false)) {
                        PhotoCaptureTask.takePhoto("Lockscreen Pattern", PatternPasswordLollipopActivity.this);
                    }
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(300);
                    // The wrong pattern stays on screen for 800 ms before it is cleared for the
                    // next attempt.
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            patternView.clearPattern();
                        }
                    }, 800);
                }
            }
        });

    }

    /**
     * Picks the background from preferences. When KEY_RANDOM_WALLPAPER is true (the default), a
     * bundled drawable is used. When the custom flag is set or no wallpaper is stored,
     * files/wp.jpg is used. Otherwise the stored path is used. Every load is scaled to the screen
     * size, center-cropped and shown over black while loading.
     */
    private void loadWallpaper(ViewGroup root) {
        final ImageView mBackgroundIv = (ImageView)root.findViewById(R.id.layout_parent_bg);

        Point size = DisplayUtils.getScreenSize(this);

        boolean isRandomWallpaper = getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).getBoolean("KEY_RANDOM_WALLPAPER", true);
        if (isRandomWallpaper) {

            Glide.with(this).load(Integer.valueOf(R.drawable.a9))
                    .override(size.x, size.y)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.color.black)
                    .into(mBackgroundIv);

        } else {
            Log.d("LockSreen", "normalWal");

            boolean isUseCustomWallpaper = getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).getBoolean("USE_CUSTOM_WP", false);
            String currentWall = getSharedPreferences("KEY_PREF", Context.MODE_PRIVATE).getString("KEY_CURRENT_WALLPAPER", null);
            if (currentWall == null || isUseCustomWallpaper) {
                Log.d("LockSreen", "currentWal not set");

                // The Glide signature from SettingsManager forms part of the cache key, so a new
                // image written to the same wp.jpg path is not served from the cache; if the file
                // fails to load, the bundled drawable is shown.
                Glide.with(this).load(new File(getFilesDir() + "/" + "wp.jpg"))
                        .signature(new StringSignature(SettingsManager.getGlideSignature()))
                        .placeholder(R.color.black)
                        .error(R.drawable.a9)
                        .override(size.x, size.y)
                        .centerCrop()
                        .dontAnimate()
                        .into(mBackgroundIv);
            } else {
                if (isUseCustomWallpaper) {
                    Glide.with(this).load(new File(getFilesDir()+ "/" + "wp.jpg"))
                            .signature(new StringSignature(SettingsManager.getGlideSignature()))
                            .placeholder(R.color.black)
                            .error(R.drawable.a9)
                            .override(size.x, size.y)
                            .centerCrop()
                            .dontAnimate()
                            .into(mBackgroundIv);

                } else {
                    Log.d("LockSreen", "fromUser");
                    // stored value carries a two-character prefix before the file path
                    currentWall = currentWall.substring(2);

                    Glide.with(this).load(new File(currentWall))
                            .signature(new StringSignature(SettingsManager.getGlideSignature()))
                            .placeholder(R.color.black)
                            .error(R.drawable.a9)
                            .override(size.x, size.y)
                            .centerCrop()
                            .dontAnimate()
                            .into(mBackgroundIv);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        unregisterTimeTick();
        // The battery receiver is registered unconditionally in onCreate, so it is unregistered
        // unconditionally here; the time tick is guarded because it may never have been
        // registered.
        unregisterReceiver(batteryReceiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        // Destroyed without an unlock (e.g. by the system): the overlay goes with the activity.
        if (lockView != null && windowManager != null && lockView.isShown())
            windowManager.removeView(lockView);
        System.gc();
        super.onDestroy();
    }

    // ── Time tick ─────────────────────────────────────────────────────────────

    public void updateDateTime(ViewGroup root) {
        // True (the default) gives 24-hour time such as 14:05; false gives 12-hour time with a
        // marker such as 02:05 PM. Locale.UK fixes the marker text whatever the device locale.
        if (prefs.getBoolean("format_time_12_24", true)) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
        } else {
            timeFormat = new SimpleDateFormat("hh:mm a", Locale.UK);
        }

        SettingsManager manager = SettingsManager.getInstance();
        int defaultColor = SettingsManager.getPrimaryColor(this);
        // The stored text color falls back to the app's primary color; the same key colors the
        // name shimmer on this page.
        int mColor = manager.getInt("KEY_CURRENT_COLORS", defaultColor);
        String mFontName =manager.getString("KEY_CURRENT_FONTS", "SF-UI-Display-Thin.otf");

        dateText = (TextView) root.findViewById(R.id.txt_date);
        timeText = (TextView) root.findViewById(R.id.txt_time);

        MyTextView.setFontFromAssets(dateText, mFontName);
        MyTextView.setFontFromAssets(timeText, mFontName);

        // The date is set once when the page is built; only the time is refreshed by the tick
        // receiver.
        dateText.setText(dateFormat.format(new Date()));
        timeText.setText(timeFormat.format(new Date()));
        dateText.setTextColor(mColor);
        timeText.setTextColor(mColor);

        // ACTION_TIME_TICK is sent once a minute, so the time label stays current to the minute
        // while the receiver is registered.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    try {
                        timeText.setText(timeFormat.format(new Date()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        registerReceiver(timeTickReceiver,
                new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public void unregisterTimeTick() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    // ── Mask page ─────────────────────────────────────────────────────────────
    private void setupMaskPage(ViewGroup root) {
        // Style 0 hides the photo frame; styles 1 and 2 add a framed image, with style 2 reading
        // its frame from the puzzle-frame key. Any other style leaves the frame visible but empty.
        LinearLayout frame = (LinearLayout)root.findViewById(R.id.maskLayout);

        SettingsManager manager = SettingsManager.getInstance();
        int mStyle = manager.getInt("KEY_CURRENT_STYLE", 0);
        String mFont = manager.getString("KEY_CURRENT_FONTS", "SF-UI-Display-Thin.otf");
        int mColor = manager.getInt("KEY_CURRENT_COLORS", SettingsManager.getPrimaryColor(this));
        int mFrameStyle = manager.getInt("KEY_CURRENT_FRAMES", R.drawable.lock_style_normal_leaf);

        if (mStyle == 2) {
            mFrameStyle = manager.getInt("KEY_CURRENT_PUZZLE_FRAMES", R.drawable.ic_puzzle_rect);
        }
        if (mStyle == 0) {
            frame.setVisibility(View.GONE);
        } else if (mStyle == 1 || mStyle == 2) {
            // The frame is a square two-thirds of the screen width minus 10 px; on a 1080 px wide
            // screen that is 1080*2/3-10 = 710 px.
            int size = DisplayUtils.getScreenSize(this).x * 2 / 3 - 10;
            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                    size, size);

            MyShapeImageView image = MyShapeImageView.create(this, mFrameStyle, R.drawable.picture_add, frameParams);
            boolean showCustomPhoto = manager.getBoolean("KEY_CUSTOM_PHOTO", false);
            File croppedFile = new File(getCacheDir(), "cropped");
            // The cropped photo in the cache directory is shown only when the custom-photo option
            // is on and the file exists; otherwise the image keeps what MyShapeImageView.create
            // set up.
            if (showCustomPhoto && croppedFile.exists()) {
                image.setImageURI(Uri.fromFile(croppedFile));
            }

            frame.addView(image);
        }

        // A white text color gives a red shimmer reflection; any other color is used as it is.
        int colorText = mColor == Color.WHITE ? Color.RED : mColor;
        nameText = (ShimmerTextView)root.findViewById(R.id.txtMyName);
        nameText.setReflectionColor(colorText);
        nameText.setText(prefs.getString("MY_NAME", getResources().getString(R.string.i_love_you)));

        // The shimmer sweep starts after 300 ms and takes 5000 ms per pass.
        shimmer.setStartDelay(300);
        shimmer.setDuration(5000);
        shimmer.start(nameText);

        MyTextView.setFontFromAssets(nameText, mFont);
        // The clock lives on this page, so the minute-tick receiver is registered only when the
        // pager builds page 1.
        updateDateTime(root);
    }

    /**
     * Maps pager position to a layout: 0 is the pattern page and 1 is the clock page, so the count
     * is always 2.
     */
    private class LockPagerAdapter extends PagerAdapter {

        private final int[] layoutIds = new int[] {
                R.layout.pattern_lollipop_activity_lock,
                R.layout.slide_to_unlock };

        private Context context;

        public LockPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DebugLog.log("instantiateItem: " + position);

            // Inflated with attachToRoot false and then added by hand, because PagerAdapter
            // expects instantiateItem to add the page itself.
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(layoutIds[position], container, false);
            container.addView(view);

            // Page setup runs each time the pager instantiates a page, not once per activity.
            if (position == 0) {
                setupPatternPage(view);
            } else {
                setupMaskPage(view);
            }

            return view;
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches a page to its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                   Object object) {
            container.removeView((View) object);
        }

    }

}
