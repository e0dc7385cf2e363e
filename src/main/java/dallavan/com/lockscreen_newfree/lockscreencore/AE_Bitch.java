/*
 * Shows the lock screen as a full-screen view added directly through WindowManager on top of this
 * activity. The view holds a two-page ViewPager: page 0 is pattern entry and page 1 is a slide
 * page with the clock, a shimmering name and an optional framed photo. The SHOW_ENTER_PASS extra
 * chooses which page opens first. A correct pattern, or a successful password recovery, calls
 * dismissLockScreen, which uses the static ScreenStateReceiver.screenOffHandled flag, removes the
 * view and finishes the activity. While the overlay exists, a phone-state listener takes it down
 * for calls and puts it back when the line goes idle, and a battery receiver keeps the percentage
 * and icon up to date.
 */
package dallavan.com.lockscreen_newfree.lockscreencore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dallavan.com.lockscreen_newfree.helper.BatteryIconHelper;
import dallavan.com.lockscreen_newfree.helper.MyShapeImageView;
import dallavan.com.lockscreen_newfree.helper.MyTextView;
import dallavan.com.lockscreen_newfree.helper.PasswordRecoveryHelper;
import dallavan.com.lockscreen_newfree.internal.widget.LockPatternView;
import dallavan.com.lockscreen_newfree.internal.widget.PatternUtils;
import dallavan.com.lockscreen_newfree.internal.widget.Point;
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
import com.romainpiel.shimmer.ShimmerTextView;
import com.romainpiel.shimmer.Shimmer;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AE_Bitch extends AppCompatActivity {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    TextView statusText,batteryText;
    ImageView batteryImage;
    ImageView forgetPassButton;
    ShimmerTextView myNameView;
    BroadcastReceiver timeTickReceiver;
    private WindowManager windowManager;
    private ViewGroup lockView;
    private final CallStateListener phoneStateListener = new CallStateListener();
    private ViewPager pager;
    LockPatternView patternView;
    SharedPreferences settings;
    View rootView;
    InterstitialAd interstitialAd;
    AdView adView;
    Handler handler = new Handler();
    private boolean isDismissed = false;
    /**
     * Set only when the call listener removes the overlay. The overlay is added back on
     * CALL_STATE_IDLE only when this flag is true.
     */
    private boolean hiddenForCall = false;
    /**
     * When true, the pager opens on the pattern page (index 0) instead of the slide page (index
     * 1).
     */
    boolean showEnterPass = false;
    /**
     * Holds the overlay's final parameters from onCreate. They are used again to re-add the view
     * after a call and are passed to the password recovery dialog.
     */
    LayoutParams layoutParams = null;
    RelativeLayout forgetPassHolder = null;
    /**
     * Counts wrong patterns for the life of the activity and is never reset, so from the fifth
     * failure on the forgot-password option stays visible.
     */
    int wrongAttempts = 0;

    public static int getWindowFlags(Context context)
    {
        // Below API 14 the hardware-acceleration flag is left out. Otherwise the overlay is laid
        // out across the whole screen, full-screen and hardware accelerated.
        int flags = Build.VERSION.SDK_INT < 14
                ? WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                : WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        return flags;
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void onPause()
    {
        super.onPause();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    private void dismissLockScreen() {

        // Unlocking goes ahead only while ScreenStateReceiver has set screenOffHandled. Clearing
        // it under the shared lock makes any later call return at this first check until the flag
        // is set again.
        if (!ScreenStateReceiver.screenOffHandled) return;

        synchronized (ScreenStateReceiver.lock) {
            ScreenStateReceiver.screenOffHandled = false;
        }

        // The flag is already cleared when this returns, so an unlock attempt while finishing, or
        // after the view is gone, still uses up the flag.
        if (lockView == null || isFinishing()) return;

        LockScreenController.onUnlock(this);

        // The overlay was added directly to WindowManager, so it must be removed by hand.
        // Finishing the activity alone would leave it on screen.
        if (lockView != null && windowManager != null) {
            windowManager.removeView(lockView);
            lockView = null;
        }

        setResult(RESULT_OK, getIntent());

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the task is also removed from the recent-apps list. Older versions only
            // finish the activity.
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        showEnterPass = getIntent().getBooleanExtra("SHOW_ENTER_PASS",showEnterPass);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        // These preferences hold the saved pattern, the clock format and the name text. They must
        // be loaded before the pager creates its pages, because both bind methods read them.
        settings = getSharedPreferences("SettingPreference", 0);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        lockView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.lockscreen_fragment_infinite_horizontal, null);
        pager = (ViewPager) lockView.findViewById(R.id.view_pager);
        // The adapter builds and binds each page through bindPatternPage or bindSlidePage, which
        // use pager, settings, windowManager and layoutParams from this activity.
        pager.setAdapter(new LockPagerAdapter(this));

        if (showEnterPass) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(1);
        }

        setWallpaper(lockView);

        batteryText = (TextView)lockView.findViewById(R.id.txtPercentage);
        batteryImage = (ImageView)lockView.findViewById(R.id.battery_img);

        // A placeholder value until the first battery broadcast arrives. ACTION_BATTERY_CHANGED is
        // sticky, so registering the receiver brings in the current state quickly.
        batteryText.setText("50%");

        registerReceiver(batteryReceiver,new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes from here on reach CallStateListener, which hides and restores the
        // overlay. onDestroy stops this with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

        LayoutParams lp = new LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // The overlay is added and removed through the application context's WindowManager, which
        // replaces the instance fetched earlier in this method.
        windowManager = (WindowManager)getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);


        // Show the window with the appropriate orientation
        getWindow().setAttributes(lp);
        // After being set on the activity window, the same object is reset to a portrait, opaque,
        // full-screen TYPE_SYSTEM_ERROR overlay with the flags from getWindowFlags. This final
        // form is the one added below and kept for re-adding.
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.format = PixelFormat.OPAQUE;
        lp.type = LayoutParams.TYPE_SYSTEM_ERROR;
        lp.flags = getWindowFlags(this);
        layoutParams = lp;
        windowManager.addView(lockView, lp);
    }

    private void bindPatternPage(ViewGroup rootView) {

        forgetPassButton = (ImageView) rootView.findViewById(R.id.forget_pass);
        // The recovery dialog gets the overlay's WindowManager and layout params. If it succeeds,
        // it unlocks the same way a correct pattern does.
        forgetPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordRecoveryHelper.showRecoveryDialog(AE_Bitch.this, windowManager, layoutParams, new PasswordRecoveryHelper.RecoveryCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLockScreen();
                    }
                });
            }
        });

        forgetPassHolder = (RelativeLayout)rootView.findViewById(R.id.forget_pass_holder);
        patternView = (LockPatternView) rootView.findViewById(R.id.pattern);

        // Stops the pager from stealing touches before any pattern gesture has started.
        pager.requestDisallowInterceptTouchEvent(true);

        // The pager may intercept touches only between gestures: a move blocks it and an up or
        // cancel frees it again. Returning false lets LockPatternView still handle every event.
        patternView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pager.requestDisallowInterceptTouchEvent(false);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        pager.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });

        patternView.setPracticeMode(true);
        patternView.setTactileFeedbackEnabled(true);
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {

            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                String patternString = PatternUtils.patternToString(pattern);
                // The entered pattern is compared as a string with the saved "Pattern" value. If
                // nothing is saved the default is "", and a null string from patternToString never
                // matches.
                String correctPattern = settings.getString("Pattern", "");

                if (patternString != null && patternString.equals(correctPattern)) {
                    dismissLockScreen();
                } else {
                    wrongAttempts++;
                    // The forgot-password holder appears from the fifth wrong attempt on. For
                    // example, four failures keep it hidden and the fifth shows it.
                    if(wrongAttempts >= 5){
                        forgetPassHolder.setVisibility(View.VISIBLE);
                    }

                    // A photo is taken only when KEY_TAKE_PHOTO is enabled, and this is checked on
                    // each failure.
                    boolean takePhoto = SettingsManager.getInstance().getBoolean("KEY_TAKE_PHOTO", false);
                    if (takePhoto) {
                        PhotoCaptureTask.takePhoto("Lockscreen Pattern", AE_Bitch.this);
                    }
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    v.vibrate(300L);
                    // A wrong pattern stays on screen for one second after a 300 ms vibration and
                    // is cleared only if it is still shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (patternView.isPatternDisplayed()) {
                                patternView.clearPattern();
                                patternView.invalidate();
                            }
                        }
                    }, 1000L);
                }
            }
        });
    }

    private void setWallpaper(ViewGroup rootView) {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.layout_parent_bg);
        android.graphics.Point size = DisplayUtils.getScreenSize(this);

        // Random wallpaper is on by default, and then the bundled drawable is scaled and
        // center-cropped to the screen size.
        boolean isRandomWallpaper = getSharedPreferences("KEY_PREF", MODE_PRIVATE).getBoolean("KEY_RANDOM_WALLPAPER",true);

        if(isRandomWallpaper){
            Glide.with(this).load(Integer.valueOf(R.drawable.a9))
                    .override(size.x, size.y)
                    .centerCrop()
                    .dontAnimate().placeholder(R.color.black)
                    .into(imageView);
        }
        else {
            Log.d("LockSreen","normalWal");

            boolean useCustomWallpaper = getSharedPreferences("KEY_PREF", MODE_PRIVATE).getBoolean("USE_CUSTOM_WP",false);
            String path = getSharedPreferences("KEY_PREF", MODE_PRIVATE).getString("KEY_CURRENT_WALLPAPER", null);

            // A stored path with custom wallpaper turned off loads that path minus its first two
            // characters. With no stored path, or with custom wallpaper on, files/wp.jpg is
            // loaded. Each case shows black while loading and the bundled drawable on error.
            if (path != null && !useCustomWallpaper) {
                if (useCustomWallpaper) {

                    String customWP = getFilesDir() + "/wp.jpg";
                    // The Glide signature from SettingsManager is part of the cache key, so a
                    // cached decode of this file is reused only while that signature stays the
                    // same.
                    Glide.with(this).load(new File(customWP))
                            .signature(new StringSignature(SettingsManager.getGlideSignature()))
                            .placeholder(R.color.black)
                            .error(R.drawable.a9)
                            .override(size.x, size.y)
                            .centerCrop()
                            .dontAnimate()
                            .into(imageView);
                } else {
                    Log.d("LockSreen","fromUser");
                    path = path.substring(2);
                    Glide.with(this).load(new File(path))
                            .signature(new StringSignature(SettingsManager.getGlideSignature()))
                            .placeholder(R.color.black)
                            .error(R.drawable.a9)
                            .override(size.x, size.y)
                            .centerCrop()
                            .dontAnimate()
                            .into(imageView);
                }
            }
            else{
                Log.d("LockSreen","currentWal not set");
                String customWP = getFilesDir() + "/wp.jpg";
                Glide.with(this).load(new File(customWP))
                        .signature(new StringSignature(SettingsManager.getGlideSignature()))
                        .placeholder(R.color.black)
                        .error(R.drawable.a9)
                        .override(size.x, size.y)
                        .centerCrop()
                        .dontAnimate()
                        .into(imageView);
            }
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A full battery counts as charging as well, so the icon helper gets true in both
            // states.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            int percentage = 50;

            // If the level or scale extra is missing, or the scale is zero, the display falls back
            // to 50% and division by zero is avoided. Otherwise the percentage uses integer
            // division: level 37 with scale 50 gives 74.
            if(level < 0 || scale <= 0){
                percentage = 50;
            }else {
                percentage = (level * 100) / scale;
            }

            if (batteryText != null)
                batteryText.setText(String.valueOf(percentage) + "%");

            if (batteryImage != null) {
                BatteryIconHelper.setBatteryIcon(batteryImage, percentage, isCharging);
            }
        }
    };

    @Override
    public void onDestroy() {
        /* STOP Time Tick Receiver */
        stopTimeTick();
        // The battery receiver was registered in onCreate, and it is unregistered here once per
        // activity lifetime.
        unregisterReceiver(batteryReceiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Destroyed without an unlock (e.g. by the system): the overlay goes with the activity.
        // One hidden for a call is already removed.
        if (lockView != null && windowManager != null && lockView.isShown())
            windowManager.removeView(lockView);

        System.gc();

        super.onDestroy();
    }

    public void setupClock(ViewGroup rootView){

        // The key defaults to true, which gives 24-hour "HH:mm". False gives 12-hour "hh:mm a"
        // with an AM/PM marker in the UK locale.
        if(settings.getBoolean("format_time_12_24", true)){
            timeFormat = new SimpleDateFormat("HH:mm",Locale.UK);
        }else{
            timeFormat = new SimpleDateFormat("hh:mm a",Locale.UK);
        }

        int color = SettingsManager.getInstance().getInt("KEY_CURRENT_COLORS",
                SettingsManager.getPrimaryColor(AE_Bitch.this));

        String fontName = SettingsManager.getInstance().getString("KEY_CURRENT_FONTS","SF-UI-Display-Thin.otf");

        dateView = (TextView) rootView.findViewById(R.id.txt_date);
        timeView = (TextView) rootView.findViewById(R.id.txt_time);
        MyTextView.setFontFromAssets(dateView, fontName);
        MyTextView.setFontFromAssets(timeView, fontName);
        // The date is written only here. The tick receiver below refreshes just the time.
        dateView.setText(dateFormat.format(new Date()));
        timeView.setText(timeFormat.format(new Date()));
        dateView.setTextColor(color);
        timeView.setTextColor(color);
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK arrives once a minute, and only receivers registered in code
                // can receive it, which is why it is registered here rather than declared
                // statically.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    try {
                        timeView.setText(timeFormat.format(new Date()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        // This registration lasts until stopTimeTick, which onDestroy calls.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private TextView timeView = null;
    private TextView dateView = null;

    /**
     * This default format is replaced by setupClock before the first time is shown.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");



    Handler timerHandler = new Handler();

    public void stopTimeTick() {
        if (timeTickReceiver != null) {
            // The receiver is set to null after unregistering, so a second call does nothing
            // instead of unregistering twice.
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    private Shimmer shimmer = new Shimmer();

    private void bindSlidePage(ViewGroup rootView) {

        LinearLayout frameLayout = (LinearLayout) rootView.findViewById(R.id.maskLayout);

        int currentStyle = SettingsManager.getInstance().
                getInt("KEY_CURRENT_STYLE", 0);

        String fontName = SettingsManager.getInstance().getString("KEY_CURRENT_FONTS","SF-UI-Display-Thin.otf");
        int color = SettingsManager.getInstance().getInt("KEY_CURRENT_COLORS",SettingsManager.getPrimaryColor(AE_Bitch.this));
        // The default is the leaf frame. Style 2 overrides it with the puzzle-frame setting below.
        int frameRes = SettingsManager.getInstance().
                getInt("KEY_CURRENT_FRAMES", R.drawable.lock_style_normal_leaf);

        // Style 2 takes its frame from the puzzle frames
        if(currentStyle == 2){
            frameRes = SettingsManager.getInstance().
                    getInt("KEY_CURRENT_PUZZLE_FRAMES", R.drawable.ic_puzzle_rect);
        }


        MyShapeImageView shapeImage;
        File cropFile;


        // Style 0 shows no framed photo
        if(currentStyle == 0){
            frameLayout.setVisibility(View.GONE);
        }

        else if(currentStyle == 1 || currentStyle == 2){
            // Square side is two-thirds of the screen width minus 10 px. For example, a 1080 px
            // wide screen gives 720 - 10 = 710 px.
            int imageWidth = (DisplayUtils.getScreenSize(this).x*2/3)-10;

            shapeImage = MyShapeImageView.create(this, frameRes,R.drawable.picture_add,
                    new LinearLayout.LayoutParams(imageWidth, imageWidth));

            boolean isLoadCropPhoto = SettingsManager.getInstance().getBoolean("KEY_CUSTOM_PHOTO", false);

            cropFile = new File(AE_Bitch.this.getCacheDir(), "cropped");

            // The cropped photo in the cache directory is shown only when KEY_CUSTOM_PHOTO is on
            // and the file exists.
            if (isLoadCropPhoto) {
                if (cropFile.exists()) {
                    shapeImage.setImageURI(Uri.fromFile(cropFile));
                }
            }

            frameLayout.addView(shapeImage);
        }



        int reflectionColor = color;
        // A white text color would make the shimmer reflection the same as the text, so white
        // switches to red.
        if(reflectionColor == Color.WHITE){
            reflectionColor = Color.RED;
        }

        myNameView = (ShimmerTextView) rootView.findViewById(R.id.txtMyName);
        myNameView.setReflectionColor(reflectionColor);
        myNameView.setText(settings.getString("MY_NAME",getResources().getString(R.string.i_love_you)));
        shimmer.setStartDelay(300L);
        shimmer.setDuration(5000L);
        shimmer.start(myNameView);
        MyTextView.setFontFromAssets(myNameView,fontName);

        // The clock views live on the slide page, so the clock is set up, and its tick receiver
        // registered, each time this page is bound.
        setupClock(rootView);

    }



    private class LockPagerAdapter extends PagerAdapter {
        private final int[] layoutIds = {
                R.layout.activity_lock,
                R.layout.slide_to_unlock
        };
        private Context context;

        public LockPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DebugLog.log("instantiateItem: " + position);
            // The position indexes layoutIds, so only 0 and 1 are valid, matching getCount. The
            // page is added to the container before it is bound.
            ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(layoutIds[position], container, false);
            container.addView(rootView);
            if (position == 0) {
                bindPatternPage(rootView);
            } else {
                bindSlidePage(rootView);
            }
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so the match is by
            // identity.
            return view == o;
        }
    }

    class CallStateListener extends PhoneStateListener
    {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // The overlay is removed only if it is currently shown, and only then is it
                    // marked for restoring. This keeps a second RINGING or OFFHOOK event from
                    // removing it twice.
                    if(windowManager!=null && lockView!=null && lockView.isShown())
                    {
                        windowManager.removeView(lockView);
                        hiddenForCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The overlay is re-added only if this listener removed it and the activity is
                    // not finishing. The flag is cleared in every case, so one idle event restores
                    // the view at most once.
                    if(hiddenForCall && windowManager!=null && lockView!=null && !isFinishing())
                    {
                        windowManager.addView(lockView, layoutParams);
                    }
                    hiddenForCall = false;
                    break;

                default:
                    break;
            }
        }
    }
}
