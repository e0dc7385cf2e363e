/*
 * Runs a full-screen PIN lock drawn as a system overlay: onCreate inflates a root view, adds it
 * through WindowManager, and fills a two-page ViewPager whose page 0 is the numeric keypad and
 * page 1 is the clock, name and photo screen. Key presses feed onClick, which builds a four-digit
 * string, and checkPassword compares it with the "KEY_PASSWORD" preference. A match leads to
 * dismissLock, which removes the overlay and finishes the activity. Battery, minute-tick and
 * call-state listeners update or tear down the same overlay. Receivers registered in onCreate and
 * initClock are released in onDestroy.
 */
package dallavan.com.lockscreen_newfree.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.utils.DebugLog;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.lockscreen_newfree.utils.LockScreenController;
import dallavan.com.lockscreen_newfree.helper.BatteryIconHelper;
import dallavan.com.lockscreen_newfree.helper.DrawableFactory;
import dallavan.com.lockscreen_newfree.helper.MyShapeImageView;
import dallavan.com.lockscreen_newfree.helper.MyTextView;
import dallavan.com.lockscreen_newfree.helper.PasswordRecoveryHelper;
import dallavan.com.lockscreen_newfree.helper.PinButtonDrawables;
import dallavan.com.lockscreen_newfree.helper.ViewScaleAnimator;
import dallavan.com.lockscreen_newfree.password.SetPasswordActivity;
import dallavan.com.lockscreen_newfree.screen.ScreenStateReceiver;
import dallavan.com.lockscreen_newfree.screen.photo.PhotoCaptureTask;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.romainpiel.shimmer.ShimmerTextView;
import com.romainpiel.shimmer.Shimmer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The visible lock UI is mRootView, added to WindowManager, not the activity's content view, so
 * every path that ends the lock has to remove that view as well as finish the activity.
 */
public class PasswordLockService extends AppCompatActivity implements View.OnClickListener {
    private static final String UNUSED_key = "c077068";
    Handler mainHandler = new Handler();
    ImageView num0Button, num1Button, num2Button, num3Button, num4Button, num5Button, num6Button, num7Button, num8Button, num9Button, backspaceButton,
            pass1Dot, pass2Dot, pass3Dot, pass4Dot, forgetPassButton, extraImageD, extraImageE, batteryImage;
    View extraView;
    WindowManager.LayoutParams mParams;
    TextView batteryText, extraTextView;
    RelativeLayout forgetPassHolder = null;
    BroadcastReceiver timeTickReceiver;
    ShimmerTextView myNameView;
    private boolean unusedFlag = true;
    private WindowManager mWindowManager;
    private ViewGroup mRootView;
    private final CallStateListener phoneStateListener = new CallStateListener();
    private ViewPager mViewPager;
    private TextView timeText = null;
    private TextView dateText = null;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");
    private Shimmer shimmerAnimator = new Shimmer();
    /**
     * Updates the percentage text and icon from each ACTION_BATTERY_CHANGED broadcast; the null
     * checks cover broadcasts that arrive before the views are looked up.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL);

            int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The level is scaled to a percentage, e.g. level 45 on scale 50 gives 4500 / 50 = 90;
            // if either extra is missing or the scale is 0, it shows 50.
            int percentage = (rawLevel >= 0 && scale > 0) ? (rawLevel * 100) / scale : 50;

            if (batteryText != null) {
                batteryText.setText(String.valueOf(percentage) + "%");
            }
            if (batteryImage != null) {
                BatteryIconHelper.setBatteryIcon(batteryImage, percentage, isCharging);
            }
        }
    };
    SharedPreferences settingsPrefs;
    /**
     * Both are overwritten in onCreate from "SettingPreference"; unlockCount is the stored count
     * of successful unlocks and lockStyle selects the keypad button drawables.
     */
    int unlockCount = 1, lockStyle = 2;
    boolean showEnterPass = false;
    Drawable lockedDrawable = null, emptyDrawable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers can pass SHOW_ENTER_PASS to open straight on the keypad page instead of the
        // slide page.
        showEnterPass = getIntent().getBooleanExtra("SHOW_ENTER_PASS", showEnterPass);
        settingsPrefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        lockStyle = settingsPrefs.getInt("select_lock_style_key", 1);
        unlockCount = settingsPrefs.getInt("numberOpenLock", 1);

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated without a parent because it becomes a top-level window through addView further
        // down.
        mRootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.lockscreen_fragment_infinite_horizontal, null);

        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        mViewPager.setAdapter(new PageAdapter(this));

        // Page 0 is the keypad and page 1 is the clock page, following the adapter's layoutIds
        // order.
        if (showEnterPass) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }

        loadWallpaper(mRootView);

        this.batteryText = (TextView) mRootView.findViewById(R.id.txtPercentage);
        batteryImage = (ImageView) mRootView.findViewById(R.id.battery_img);
        // Placeholder until the first battery broadcast arrives after registration at the end of
        // onCreate.
        batteryText.setText("50%");

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

        // Call-state callbacks go to CallStateListener, which takes the overlay down when a call
        // rings or is answered; onDestroy stops this with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // These first values are applied to the activity's own window by setAttributes; the fields
        // changed afterwards are what the overlay added by addView uses.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );

        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        getWindow().setAttributes(mParams);
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.format = PixelFormat.OPAQUE;
        // The overlay is opaque, portrait, full screen and of TYPE_SYSTEM_ERROR, with flags from
        // getWindowFlags.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        mParams.flags = getWindowFlags(this);

        // From here the overlay is on screen; removal happens in dismissLock, in CallStateListener
        // or in onDestroy, each guarded by isShown.
        mWindowManager.addView(mRootView, mParams);

        setupNothing();

        // The filled and empty dot images, tinted with the primary color; initNumpad and every dot
        // update read these two fields.
        lockedDrawable = DrawableFactory.with(this).setColor(SettingsManager.getPrimaryColor(this), true).setDrawable(R.drawable.locked_symbol).build().getDrawable();
        emptyDrawable = DrawableFactory.with(this).setColor(SettingsManager.getPrimaryColor(this), true).setDrawable(R.drawable.empty_lock).build().getDrawable();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after registration and the 50% placeholder is replaced at once.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    // Full screen, plus hardware acceleration from API 14 on
    public static int getWindowFlags(Context context) {
        return Build.VERSION.SDK_INT < 14 ? WindowManager.LayoutParams.FLAG_FULLSCREEN
                : WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    /**
     * Called by the adapter when page 0 is built; it binds the keypad views in the given page to
     * this activity's fields and click handler, so a rebuilt page rebinds them.
     */
    private void initNumpad(ViewGroup viewGroup) {

        forgetPassButton = (ImageView) viewGroup.findViewById(R.id.forget_pass);
        forgetPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recovery dialog gets the window manager and overlay params; a successful
                // recovery unlocks exactly like a correct PIN.
                PasswordRecoveryHelper.showRecoveryDialog(PasswordLockService.this, mWindowManager, mParams, new PasswordRecoveryHelper.RecoveryCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLock();
                    }
                });
            }
        });

        forgetPassHolder = (RelativeLayout) viewGroup.findViewById(R.id.forget_pass_holder);

        backspaceButton = (ImageView) viewGroup.findViewById(R.id.txtXBtn);
        backspaceButton.setOnClickListener(this);
        // Each button image depends on lockStyle and, for digits, on the digit value, so the style
        // must be read before this runs.
        PinButtonDrawables.setDeleteButtonDrawable(backspaceButton, lockStyle);

        num0Button = (ImageView) viewGroup.findViewById(R.id.txtNum0);
        num0Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num0Button, lockStyle, 0);

        num1Button = (ImageView) viewGroup.findViewById(R.id.txtNum1);
        num1Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num1Button, lockStyle, 1);


        num2Button = (ImageView) viewGroup.findViewById(R.id.txtNum2);
        num2Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num2Button, lockStyle, 2);

        num3Button = (ImageView) viewGroup.findViewById(R.id.txtNum3);
        num3Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num3Button, lockStyle, 3);


        num4Button = (ImageView) viewGroup.findViewById(R.id.txtNum4);
        num4Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num4Button, lockStyle, 4);

        num5Button = (ImageView) viewGroup.findViewById(R.id.txtNum5);
        num5Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num5Button, lockStyle, 5);


        num6Button = (ImageView) viewGroup.findViewById(R.id.txtNum6);
        num6Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num6Button, lockStyle, 6);

        num7Button = (ImageView) viewGroup.findViewById(R.id.txtNum7);
        num7Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num7Button, lockStyle, 7);


        num8Button = (ImageView) viewGroup.findViewById(R.id.txtNum8);
        num8Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num8Button, lockStyle, 8);

        num9Button = (ImageView) viewGroup.findViewById(R.id.txtNum9);
        num9Button.setOnClickListener(this);
        PinButtonDrawables.setPinButtonDrawable(num9Button, lockStyle, 9);

        pass1Dot = (ImageView) viewGroup.findViewById(R.id.txtPass1);
        pass2Dot = (ImageView) viewGroup.findViewById(R.id.txtPass2);
        pass3Dot = (ImageView) viewGroup.findViewById(R.id.txtPass3);
        pass4Dot = (ImageView) viewGroup.findViewById(R.id.txtPass4);

        Display display = mWindowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int w = size.x;
        int h = size.y;
        // With a 1080 px wide screen the button width is 360 and xxx is 260; these values are only
        // logged.
        int widthBtn = w / 3;
        Log.d("", "w: " + w);
        Log.d("", "h: " + h);
        int xxx = widthBtn - 100;
        Log.d("", "w: " + w);
        Log.d("", "h: " + h);
        Log.d("", "xxx: " + xxx);
        applyShapeStyle(settingsPrefs.getInt("SHAPE_TYPE", 1));

        ((TextView) viewGroup.findViewById(R.id.txt_enter_passcode)).setTextColor(SettingsManager.getPrimaryColor(this));

        // Start with four empty dots; this relies on emptyDrawable, which onCreate builds after
        // the overlay is added.
        pass1Dot.setImageDrawable(emptyDrawable);
        pass2Dot.setImageDrawable(emptyDrawable);
        pass3Dot.setImageDrawable(emptyDrawable);
        pass4Dot.setImageDrawable(emptyDrawable);

        // Style 3 matches the photo keypad layout the adapter inflates for the same setting, and
        // adds borders to all ten digit buttons.
        if (SettingsManager.getInstance().getInt("KEY_CURRENT_PASS_STYLE", 2) == 3) {
            SetPasswordActivity.applyNumpadBorders(viewGroup.getContext(), new ImageView[]{num0Button, num1Button, num2Button, num3Button, num4Button, num5Button, num6Button, num7Button, num8Button, num9Button});
        }
    }

    private void applyShapeStyle(int shapeType) {

    }

    /**
     * Builds page 1: an optional framed photo, the shimmering name and, through initClock, the
     * time and date.
     */
    private void setupStyleAndName(ViewGroup viewGroup) {
        LinearLayout maskLayout = (LinearLayout) viewGroup.findViewById(R.id.maskLayout);
        int styleShape = SettingsManager.getInstance().getInt("KEY_CURRENT_STYLE", 0);
        String fontName = SettingsManager.getInstance().getString("KEY_CURRENT_FONTS", "SF-UI-Display-Thin.otf");
        int pickerColor = SettingsManager.getInstance().getInt("KEY_CURRENT_COLORS", SettingsManager.getPrimaryColor(this));
        int leaf = SettingsManager.getInstance().getInt("KEY_CURRENT_FRAMES", R.drawable.lock_style_normal_leaf);
        // Style 2 replaces the default leaf frame with the stored puzzle frame; styles other than
        // 0, 1 and 2 leave maskLayout as it is.
        if (styleShape == 2) {
            leaf = SettingsManager.getInstance().getInt("KEY_CURRENT_PUZZLE_FRAMES", R.drawable.ic_puzzle_rect);
        }
        if (styleShape == 0) {
            maskLayout.setVisibility(View.GONE);
        } else if (styleShape == 1 || styleShape == 2) {
            // The frame is a square two-thirds of the screen width minus 10 px, e.g. 1080 px gives
            // 720 and a 710 × 710 view.
            int width = (DisplayUtils.getScreenSize(this).x * 2) / 3;
            int size = width - 10;
            MyShapeImageView frameView = MyShapeImageView.create(this, leaf, R.drawable.picture_add, new LinearLayout.LayoutParams(size, size));
            boolean isCustomImage = SettingsManager.getInstance().getBoolean("KEY_CUSTOM_PHOTO", false);
            File cropped = new File(getCacheDir(), "cropped");
            if (isCustomImage) {
                if (cropped.exists()) {
                    // The cached cropped image is shown only if the custom-photo flag is set and
                    // the file exists; otherwise the view keeps its R.drawable.picture_add image.
                    frameView.setImageURI(Uri.fromFile(cropped));
                }
            }
            maskLayout.addView(frameView);
        }
        // -1 is also the int value of opaque white, so a stored white reflection color turns into
        // red.
        if (pickerColor == -1) {
            pickerColor = Color.RED;
        }
        myNameView = (ShimmerTextView) viewGroup.findViewById(R.id.txtMyName);
        myNameView.setReflectionColor(pickerColor);

        // Shows the user's name from preferences, or a string resource if none is saved, with a
        // shimmer that starts after 300 ms and runs over 5000 ms.
        myNameView.setText(settingsPrefs.getString("MY_NAME", getResources().getString(R.string.i_love_you)));
        shimmerAnimator.setStartDelay(300L);
        shimmerAnimator.setDuration(5000L);
        shimmerAnimator.start(myNameView);

        MyTextView.setFontFromAssets(myNameView, fontName);
        initClock(viewGroup);
    }

    /**
     * Picks one of three wallpaper sources; every load is sized to the screen, center-cropped and
     * kept out of Glide's memory and disk caches.
     */
    private void loadWallpaper(ViewGroup viewGroup) {
        ImageView wallpaperImage = (ImageView) viewGroup.findViewById(R.id.layout_parent_bg);
        Point p = DisplayUtils.getScreenSize(this);

        // The random-wallpaper flag defaults to true, so the bundled R.drawable.a9 image is shown
        // unless it has been turned off.
        if (getSharedPreferences("KEY_PREF", MODE_PRIVATE).getBoolean("KEY_RANDOM_WALLPAPER", true)) {
            Glide.with(this).load(Integer.valueOf(R.drawable.a9)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(p.x, p.y).centerCrop().dontAnimate().placeholder(R.color.black).into(wallpaperImage);
        } else {
            Log.d("LockSreen", "normalWal");
            boolean useCustomWallpaper = getSharedPreferences("KEY_PREF", MODE_PRIVATE).getBoolean("USE_CUSTOM_WP", false);
            String fullWallpaper = getSharedPreferences("KEY_PREF", MODE_PRIVATE).getString("KEY_CURRENT_WALLPAPER", null);

            // With no stored wallpaper, or with the custom flag set, the private file wp.jpg is
            // used, falling back to R.drawable.a9 if it cannot be loaded.
            if (fullWallpaper == null || useCustomWallpaper) {
                Log.d("LockSreen", "currentWal not set");
                String wallpaperPath = getFilesDir() + "/wp.jpg";
                // The signature from SettingsManager is part of Glide's request key, so a new
                // signature makes Glide load the file again even though the path stays the same.
                Glide.with(this).load(new File(wallpaperPath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(new StringSignature(SettingsManager.getGlideSignature())).placeholder(R.color.black).error(R.drawable.a9).override(p.x, p.y).centerCrop().dontAnimate().into(wallpaperImage);
            } else {
                if (useCustomWallpaper) {
                    String wallpaperPath = getFilesDir() + "/wp.jpg";
                    Glide.with(this).load(new File(wallpaperPath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(new StringSignature(SettingsManager.getGlideSignature())).placeholder(R.color.black).error(R.drawable.a9).override(p.x, p.y).centerCrop().dontAnimate().into(wallpaperImage);
                } else {
                    Log.d("LockSreen", "fromUser");
                    // The stored value is loaded as a file path after dropping its first two
                    // characters.
                    String wallpaperPath = fullWallpaper.substring(2);
                    Glide.with(this).load(new File(wallpaperPath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(new StringSignature(SettingsManager.getGlideSignature())).placeholder(R.color.black).error(R.drawable.a9).override(p.x, p.y).centerCrop().dontAnimate().into(wallpaperImage);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate and initClock set up: both receivers and the call-state listener,
        // then the overlay if it is still attached.
        unregisterTimeReceiver();
        unregisterReceiver(this.batteryReceiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Destroyed without an unlock (e.g. by the system): the overlay goes with the activity.
        if (mRootView != null && mWindowManager != null && mRootView.isShown())
            mWindowManager.removeView(mRootView);
        System.gc();
        super.onDestroy();
    }

    /**
     * Sets the clock format from preferences, styles the date and time texts, and registers a
     * receiver that refreshes the time every minute; onDestroy undoes the registration through
     * unregisterTimeReceiver.
     */
    public void initClock(ViewGroup rootView) {
        boolean is24Hours = settingsPrefs.getBoolean("format_time_12_24", true);
        // true (the default) gives 24-hour text such as "14:05"; false gives "02:05 PM".
        if (is24Hours) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
        } else {
            timeFormat = new SimpleDateFormat("hh:mm a", Locale.UK);
        }

        int textColor = SettingsManager.getInstance().getInt("KEY_CURRENT_COLORS", SettingsManager.getPrimaryColor(this));
        String fontName = SettingsManager.getInstance().getString("KEY_CURRENT_FONTS", "SF-UI-Display-Thin.otf");
        this.dateText = (TextView) rootView.findViewById(R.id.txt_date);
        this.timeText = (TextView) rootView.findViewById(R.id.txt_time);

        MyTextView.setFontFromAssets(dateText, fontName);
        MyTextView.setFontFromAssets(timeText, fontName);

        dateText.setText(this.dateFormat.format(new Date()));
        timeText.setText(this.timeFormat.format(new Date()));

        dateText.setTextColor(textColor);
        timeText.setTextColor(textColor);

        this.timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the time text is refreshed on each tick; the date text keeps the value set
                // when initClock ran.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0)
                    try {
                        timeText.setText(timeFormat.format(new Date()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        };

        registerReceiver(this.timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Clears the field after unregistering so that a second call does nothing.
     */
    public void unregisterTimeReceiver() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    private void setupNothing() {

    }

    Handler idleHandler = new Handler();

    /**
     * Handles the digit and backspace buttons; the counter is increased first, so presses after
     * the fourth digit are ignored until a reset.
     */
    @Override
    public void onClick(View v) {
        boolean deletePressed = false;
        digitCount++;
        // input is taken only until four digits have been entered
        if (digitCount < 5 || (v.getId() == R.id.forget_pass)) {
            switch (v.getId()) {
                case R.id.txtNum1:

                    this.passwordBuilder.append('1');
                    break;
                case R.id.txtNum2:
                    this.passwordBuilder.append('2');
                    break;
                case R.id.txtNum3:
                    this.passwordBuilder.append('3');
                    break;
                case R.id.txtNum4:
                    this.passwordBuilder.append('4');
                    break;
                case R.id.txtNum5:
                    this.passwordBuilder.append('5');
                    break;
                case R.id.txtNum6:
                    this.passwordBuilder.append('6');
                    break;
                case R.id.txtNum7:
                    this.passwordBuilder.append('7');
                    break;
                case R.id.txtNum8:
                    this.passwordBuilder.append('8');
                    break;
                case R.id.txtNum9:
                    this.passwordBuilder.append('9');
                    break;
                case R.id.txtNum0:
                    this.passwordBuilder.append('0');
                    break;
                case R.id.txtXBtn:
                    try {
                        deletePressed = true;
                        Log.d("tag", "before: " + passwordBuilder.length());
                        // The counter is resynchronised from the buffer; with an empty buffer
                        // deleteCharAt(-1) throws, the catch absorbs it and the count stays 0.
                        digitCount = passwordBuilder.toString().length();
                        this.passwordBuilder.deleteCharAt(passwordBuilder.toString().length() - 1);
                        if (digitCount > 0) {
                            digitCount--;
                        }

                        resetDots();
                        // Redraws the dots from scratch: one filled dot per remaining digit, e.g.
                        // "12" fills dots 1 and 2 and leaves 3 and 4 empty.
                        for (int i = 0; i < passwordBuilder.toString().length(); i++) {
                            if (i == 0) {
                                pass1Dot.setImageDrawable(lockedDrawable);
                            } else if (i == 1) {
                                pass2Dot.setImageDrawable(lockedDrawable);
                            } else if (i == 2) {
                                pass3Dot.setImageDrawable(lockedDrawable);
                            } else if (i == 3) {
                                pass4Dot.setImageDrawable(lockedDrawable);
                            }
                        }
                        Log.d("tag", "after: " + passwordBuilder.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Backspace skips checkPassword because it has already redrawn the dots and the count
            // must not be treated as a new digit.
            if (!deletePressed) {
                checkPassword();
            }
        }
    }

    /**
     * Fills the dot for the current count, 1 to 4, and on the fourth digit compares the buffer
     * with the saved PIN; for any other count the counter is cleared and the dots are emptied
     * after 500 ms.
     */
    private void checkPassword() {
        if (this.digitCount == 1) {
            pass1Dot.setImageDrawable(lockedDrawable);
            ViewScaleAnimator.scaleDown(pass1Dot);
        } else if (this.digitCount == 2) {
            pass2Dot.setImageDrawable(lockedDrawable);
            ViewScaleAnimator.scaleDown(pass2Dot);
        } else if (this.digitCount == 3) {
            pass3Dot.setImageDrawable(lockedDrawable);
            ViewScaleAnimator.scaleDown(pass3Dot);
        } else if (this.digitCount == 4) {
            pass4Dot.setImageDrawable(lockedDrawable);
            ViewScaleAnimator.scaleDown(pass4Dot);
            // E.g. saved "1234" and presses 1, 2, 3, 4: the counts go 1 to 4, the buffer equals
            // the PIN and the unlock runs 500 ms later, which leaves time for the last dot's
            // animation.
            if (this.passwordBuilder.toString().equals(settingsPrefs.getString("KEY_PASSWORD", null))) {
                this.digitCount = 0;

                unlockCount++;
                // The incremented unlock count is persisted under the same key onCreate reads.
                settingsPrefs.edit().putInt("numberOpenLock", unlockCount).apply();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLock();
                    }
                }, 500);

            } else {
                // wrongAttempts only grows in this class, so from the fifth wrong PIN on the
                // forgot-password option stays visible.
                wrongAttempts += 1;
                if (wrongAttempts >= 5) {

                    forgetPassHolder.setVisibility(View.VISIBLE);

                }
                if (SettingsManager.getInstance().getBoolean("KEY_TAKE_PHOTO", false)) {
                    // When the setting is on, each wrong PIN also triggers a photo capture.
                    PhotoCaptureTask.takePhoto("Lockscreen Pattern", this);
                }
                // The buffer is cleared now; the counter and dots are cleared in the posted
                // runnable together with the shake on li0.
                this.passwordBuilder = new StringBuilder();
                Runnable shakeAndReset = new Runnable() {
                    @Override
                    public void run() {
                        Animation shakeAnim = AnimationUtils.loadAnimation(PasswordLockService.this, R.anim.shake);
                        mRootView.findViewById(R.id.li0).startAnimation(shakeAnim);
                        digitCount = 0;
                        resetDots();
                    }
                };
                mainHandler.post(shakeAndReset);
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
            }
        } else {
            this.digitCount = 0;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetDots();
                }
            }, 500);

        }
    }

    /**
     * Empties all four dots and restores their scale after the scale-down animations used when
     * filling them.
     */
    private void resetDots() {
        pass1Dot.setImageDrawable(emptyDrawable);
        pass2Dot.setImageDrawable(emptyDrawable);
        pass3Dot.setImageDrawable(emptyDrawable);
        pass4Dot.setImageDrawable(emptyDrawable);

        ViewScaleAnimator.scaleUp(pass1Dot);
        ViewScaleAnimator.scaleUp(pass2Dot);
        ViewScaleAnimator.scaleUp(pass3Dot);
        ViewScaleAnimator.scaleUp(pass4Dot);
    }

    /**
     * Ends the lock. Work is done only while mRootView is non-null, so once the overlay has been
     * removed here, another call does nothing; any exception is printed rather than thrown to the
     * caller.
     */
    private void dismissLock() {
        try {
            this.digitCount = 0;

            // The flag is reset under ScreenStateReceiver's own lock object so that a concurrent
            // reader sees a consistent value.
            synchronized (ScreenStateReceiver.lock) {
                ScreenStateReceiver.screenOffHandled = false;
            }

            if (mRootView != null) {
                // The unlock is reported to LockScreenController before the overlay is removed and
                // the activity finished.
                LockScreenController.onUnlock(this);

                // A ringing call has already removed the overlay; it is not removed twice.
                if (mRootView != null && mWindowManager != null && mRootView.isShown()) {
                    mWindowManager.removeView(mRootView);
                    mRootView = null;
                }
                // On API 21 and above, finishAndRemoveTask also drops the task from the recents
                // list; older versions only finish.
                setResult(RESULT_OK, getIntent());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * digitCount tracks entered digits (0 to 4 in normal use) alongside passwordBuilder, which
     * holds the digits themselves.
     */
    int digitCount = 0, wrongAttempts = 0;
    StringBuilder passwordBuilder = new StringBuilder();

    /**
     * Serves the two lock pages; positions index layoutIds, so the order there fixes which page is
     * the keypad.
     */
    private class PageAdapter extends PagerAdapter {

        private final int[] layoutIds = new int[]{
                R.layout.password_lock_service,
                R.layout.slide_to_unlock
        };

        private Context mContext;

        public PageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DebugLog.log("instantiateItem: " + position);
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutIds[position], container, false);
            container.addView(layout);
            // The keypad body is chosen by the pass style (3 gives the photo keypad), added into
            // parentNumpad, and only then wired up by initNumpad.
            if (position == 0) {
                ViewGroup parent = (ViewGroup) layout.findViewById(R.id.parentNumpad);
                if (SettingsManager.getInstance().getInt("KEY_CURRENT_PASS_STYLE", 2) == 3) {
                    parent.addView(getLayoutInflater().inflate(R.layout.photo_numpad_layout, null, false));
                } else {
                    parent.addView(getLayoutInflater().inflate(R.layout.numpad_layout, null, false));
                }
                initNumpad(layout);
            } else {
                setupStyleAndName(layout);
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Both a ringing call and an answered call remove the overlay and unlock so the call
            // screen can be reached; idle and other states are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mWindowManager != null && mRootView != null && mRootView.isShown()) {
                        mWindowManager.removeView(mRootView);
                    }
                    dismissLock();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mWindowManager != null && mRootView != null && mRootView.isShown()) {
                        mWindowManager.removeView(mRootView);
                    }
                    dismissLock();
                    break;
                default:
                    break;
            }
        }
    }

    private void handleBitmap(Context context, Bitmap bitmap) {
    }
}
