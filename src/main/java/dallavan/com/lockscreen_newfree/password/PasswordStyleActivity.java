/*
 * Shows the lock styles as a two-column grid of asset previews and ticks the tile whose position
 * equals the stored KEY_CURRENT_PASS_STYLE. A tile tap, the activation switch or the
 * change-password button opens a setup screen picked by that style number: 0 uses
 * AE_SetPatternActivity, 1 uses LockPatternActivity, and 2 or 3 use SetPasswordActivity or
 * BasePasswordActivity. Results come back through onActivityResult, which stores the new style,
 * rebinds the grid and refreshes appConfig. The "check_box" preference is state shared by the
 * switch, onResume and toggleLockService, which starts or stops LockScreenService from it.
 */
package dallavan.com.lockscreen_newfree.password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.lockscreen_newfree.Activity.PasswordLockService;
import dallavan.com.lockscreen_newfree.Activity.SettingsActivity;
import dallavan.com.lockscreen_newfree.Activity.wp.PatternPasswordLollipopActivity;
import dallavan.com.lockscreen_newfree.component.MySwitch;
import dallavan.com.lockscreen_newfree.utils.AppConfig;
import dallavan.com.lockscreen_newfree.utils.DebugLog;
import dallavan.com.lockscreen_newfree.utils.DisplayUtils;
import dallavan.com.lockscreen_newfree.helper.PasswordRecoveryHelper;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_Bitch;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_MainActivity;
import dallavan.com.lockscreen_newfree.lockscreencore.AE_SetPatternActivity;
import dallavan.com.lockscreen_newfree.screen.LockScreenService;
import dallavan.com.lockscreen_newfree.screen.ScreenStateReceiver;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;

import dallavan.com.lockscreen_newfree.adapter.SpacingDecoration;
import haibison.android.lockpattern.LockPatternActivity;

public class PasswordStyleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A style's number is its position in this array, and that number is what gets stored under
     * KEY_CURRENT_PASS_STYLE. The grid's item count is this length, so styles 0 to 3 exist, with 2
     * and 3 handled together as a pair throughout the activity.
     */
    private static final String[] STYLE_ASSETS = {"pattern_1.jpg", "pattern_5.jpg", "keypad.jpg", "photo_keypad.jpg"};
    MySwitch activateSwitch = null;
    Toolbar toolbar = null;
    RecyclerView recyclerView = null;
    StyleAdapter adapter = null;
    RippleView changePasswordButton;
    /**
     * Read from the SHOW_LOCKER extra in onCreate. When true, the enter-password screen is opened
     * straight away.
     */
    boolean showLockerScreen = false;
    private AppConfig appConfig = null;

    /**
     * Used for every LockPatternActivity launch, from both onClick and the adapter.
     * onActivityResult hands all result codes for it to handlePatternResult.
     */
    public static final int REQUEST_CODE_PATTERN = 5001;
    /**
     * A successful result carries FINAL_STYLE_POS, which onActivityResult stores as the current
     * style.
     */
    public static final int REQUEST_CODE_BASE_PASSWORD = 1191;
    /**
     * Only the adapter uses this code, for style 0 when another style is active. Its result is
     * handled like REQUEST_CODE_BASE_PASSWORD.
     */
    private static final int REQUEST_CODE_STYLE = 1111;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.log("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.log("onRestoreInstanceState");
    }

    /**
     * Gap size passed to SpacingDecoration for the space between grid tiles.
     */
    private static final int SPACING = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_activity);
        // appConfig must be initialised before any result arrives, because every style-storing
        // branch of onActivityResult calls appConfig.refresh().
        appConfig = new AppConfig(this, false);
        appConfig.init();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.pass));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        // Two columns, matching the adapter, which sizes each preview to half the screen width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new StyleAdapter(PasswordStyleActivity.this);
        recyclerView.addItemDecoration(new SpacingDecoration(SPACING));
        recyclerView.setAdapter(adapter);
        activateSwitch = (MySwitch) findViewById(R.id.mySwitch_ActivateLock);
        activateSwitch.setOnClickListener(this);
        // The stored flag defaults to false when it is missing. onResume sets the switch again
        // from the same flag.
        activateSwitch.setChecked(SettingsManager.getInstance().getSettingPreferences().getBoolean("check_box", false));
        changePasswordButton = (RippleView) findViewById(R.id.DoiPassword);
        changePasswordButton.setOnClickListener(this);
        showLockerScreen = getIntent().getBooleanExtra("SHOW_LOCKER", showLockerScreen);
        if (showLockerScreen) {
            // The check and the set of screenOffHandled happen together under
            // ScreenStateReceiver.lock. Any other code that takes the same lock therefore sees the
            // flag already set, and the enter-password screen starts once until the flag is
            // cleared.
            synchronized (ScreenStateReceiver.lock) {
                if (!ScreenStateReceiver.screenOffHandled) {
                    ScreenStateReceiver.screenOffHandled = true;
                    launchEnterPassword();
                }
            }
        }

        // The stored flag defaults to true, so this runs when the key has never been written. It
        // is set to false before the click, so the automatic click is not repeated on later
        // creations.
        if(SettingsManager.getInstance().getBoolean("chay_lan_dau1",true)){
            SettingsManager.getInstance().putBoolean2("chay_lan_dau1",false);
            // performClick goes through onClick with the DoiPassword id. It opens the setup screen
            // for the current style, exactly as a user tap would.
            changePasswordButton.performClick();
        }
    }

    private void launchEnterPassword() {
        // A missing style counts as 0. Style 0 opens AE_Bitch, style 1 opens
        // PatternPasswordLollipopActivity, and any other value, including 2 and 3, uses
        // PasswordLockService.
        int style = SettingsManager.getInstance().getInt("KEY_CURRENT_PASS_STYLE",0);
        Intent i = null;
        if(style == 0)
        {
            i = new Intent(this, AE_Bitch.class);
            DebugLog.log("AE_Bitch");
        }else if(style == 1)
        {
            i = new Intent(this, PatternPasswordLollipopActivity.class);
            DebugLog.log("PatternPasswordLollipopActivity");
        }else
        {
            i = new Intent(this, PasswordLockService.class);
            DebugLog.log("PasswordLockService");
        }
        // Request code 4545 matches no branch of onActivityResult, so whatever this screen returns
        // is not acted on.
        i.putExtra("SHOW_ENTER_PASS",true);
        startActivityForResult(i,4545);
    }


    @Override
    public void onClick(View view) {
        // The style is read once per click, with 0 as the default. Both cases below branch on this
        // value.
        int style = SettingsManager.getInstance().getInt("KEY_CURRENT_PASS_STYLE",0);
        switch (view.getId()) {
            case R.id.mySwitch_ActivateLock:
                //check password exsited
                if (!PasswordRecoveryHelper.isPasswordConfigured(this)) {
                    // The stored flag becomes true while the switch is shown unchecked. onResume
                    // reloads the switch from the stored flag, so the switch shows checked on
                    // return once the password exists.
                    SettingsManager.getInstance().getSettingPreferences().edit().putBoolean("check_box", true).apply();
                    activateSwitch.setChecked(false);
                    //create password
                    {
                        // The style-to-screen choice here matches the change-password case below:
                        // 1 opens the pattern creator, 2 or 3 open SetPasswordActivity with the
                        // style, and anything else goes to startPasswordChange.
                        if (style == 1) {
                            LockPatternActivity.IntentBuilder.newPatternCreator(this).startForResult(this, REQUEST_CODE_PATTERN);
                        } else if(style == 2 || style==3){
                            Intent intent = new Intent(this, SetPasswordActivity.class);
                            intent.putExtra("FINAL_STYLE_POS", style);
                            startActivityForResult(intent, AE_MainActivity.REQUEST_CHANGE_PASSWORD);

                        }else {
                            startPasswordChange();
                        }
                    }

                } else {
                    // A password already exists here, so the flag simply follows the switch's
                    // state after the click. toggleLockService then acts on that stored flag.
                    SettingsManager.getInstance().getSettingPreferences().edit().putBoolean("check_box", activateSwitch.isChecked()).apply();
                    toggleLockService();
                }

                break;
            case R.id.DoiPassword: //change password
                // Same mapping as in the activation case, reached without checking whether a
                // password exists.
                if(style == 2 || style==3){
                    Intent intent = new Intent(this, SetPasswordActivity.class);
                    intent.putExtra("FINAL_STYLE_POS", style);
                    startActivityForResult(intent, AE_MainActivity.REQUEST_CHANGE_PASSWORD);
                } else if (style == 1) {
                    LockPatternActivity.IntentBuilder.newPatternCreator(this).startForResult(this, REQUEST_CODE_PATTERN);
                } else {
                    startPasswordChange();
                }
                break;

        }
    }

    /**
     * Decides from the stored "check_box" flag rather than from the switch itself, so callers must
     * write the flag first. Starting an already running service only delivers another start
     * command to it.
     */
    public void toggleLockService() {


        if (SettingsManager.getInstance().getSettingPreferences().getBoolean("check_box", false)) {

            startService(new Intent(this, LockScreenService.class));

        } else
            stopService(new Intent(this, LockScreenService.class));
    }

    /**
     * A null or empty "Pattern" both count as no pattern, giving REQUEST_NEW_PASSWORD; otherwise
     * the request is REQUEST_CHANGE_PASSWORD. onActivityResult handles neither code.
     */
    private void startPasswordChange() {
        DebugLog.log("change password click");
        Intent intent = new Intent(this, AE_SetPatternActivity.class);
        if (TextUtils.isEmpty(SettingsManager.getInstance().getSettingPreferences().getString("Pattern", null)))
            startActivityForResult(intent, AE_MainActivity.REQUEST_NEW_PASSWORD);
        else {
            startActivityForResult(intent, AE_MainActivity.REQUEST_CHANGE_PASSWORD);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first three branches act only on RESULT_OK, so a cancelled screen leaves the stored
        // style untouched.
        if (requestCode == REQUEST_CODE_BASE_PASSWORD && resultCode == RESULT_OK) {
            int finalStyle = data.getIntExtra("FINAL_STYLE_POS", 0);
            SettingsManager.getInstance().putInt2("KEY_CURRENT_PASS_STYLE", finalStyle);
            adapter.notifyDataSetChanged();
            appConfig.refresh();

        } else if (requestCode == SettingsActivity.REQUEST_SET_PASSWORD && resultCode == RESULT_OK) {
            int finalStyle = data.getIntExtra("FINAL_STYLE_POS", 0);
            Intent intent = new Intent(this, BasePasswordActivity.class);
            intent.putExtra("STYLE_POS", finalStyle - 2);
            intent.putExtra("FINAL_STYLE_POS", finalStyle);
            startActivityForResult(intent, REQUEST_CODE_BASE_PASSWORD);
        } else if (requestCode == REQUEST_CODE_STYLE && resultCode == RESULT_OK) {
            int finalStyle = data.getIntExtra("FINAL_STYLE_POS", 0);
            SettingsManager.getInstance().putInt2("KEY_CURRENT_PASS_STYLE", finalStyle);
            adapter.notifyDataSetChanged();
            appConfig.refresh();

        }else if (requestCode == PasswordStyleActivity.REQUEST_CODE_PATTERN) {
            handlePatternResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success the pattern's characters become a String stored under
     * KEY_CURRENT_PASS_PATTERN_LOLIPOP, and style 1 becomes current. The grid is then rebound so
     * the tick moves. Any other result code changes nothing.
     */
    private void handlePatternResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                final char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                String patStr = new String(pattern);
                DebugLog.log("pattern saved");
                SettingsManager.getInstance().putString2("KEY_CURRENT_PASS_PATTERN_LOLIPOP",patStr);
                SettingsManager.getInstance().putInt2("KEY_CURRENT_PASS_STYLE",1);
                adapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * The context must be a PasswordStyleActivity. The click listeners cast it in order to start
     * activities whose results reach that activity's onActivityResult.
     */
    public static class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {

        private Context context = null;
        int columnWidth = 200;
        int itemHeight = 400;
        Point screenSize;

        public StyleAdapter(Context context) {
            this.context = context;

            screenSize = DisplayUtils.getScreenSize(this.context);

            // Worked example: a screen 1080 pixels wide gives columnWidth 540 and itemHeight
            // (int)(1.70 * 540) = 918. These sizes are passed to Glide's override.
            columnWidth = screenSize.x / 2;
            itemHeight = (int) (1.70 * columnWidth);
        }

        @Override
        public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(StyleViewHolder holder, int position) {
            bindStyle(holder, position);
        }

        public StyleViewHolder inflateViewHolder(ViewGroup parent, int position) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.style_grid_item, parent, false);

            return new StyleViewHolder(itemView);

        }


        public void bindStyle(StyleViewHolder holder, final int position) {

            Glide.with(context).load(Uri.parse("file:///android_asset/" + "mainscreenstyle/" + STYLE_ASSETS[position])).centerCrop()
                    .error(R.color.colorPrimaryDark)
                    .override(columnWidth, itemHeight)
                    .into(holder.styleImage);

            // A missing stored style counts as 0 here, so tile 0 is ticked before any style has
            // been saved.
            if (position == SettingsManager.getInstance().getInt("KEY_CURRENT_PASS_STYLE", 0))
                holder.checkedIcon.setVisibility(View.VISIBLE);
            else holder.checkedIcon.setVisibility(View.GONE);

            holder.styleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is fixed when the tile is bound. Each notifyDataSetChanged
                    // rebinds every tile, so the listeners are rebuilt along with it.
                    int finalStyle = position;

                    // The default here is -1, not 0. With no stored style, none of the "already
                    // active" tests below match, so every tile opens its setup screen instead of
                    // being stored directly.
                    int currentStyle = SettingsManager.getInstance().getInt("KEY_CURRENT_PASS_STYLE", -1);

                    // Keypad styles (2 and 3) go straight to BasePasswordActivity only when a
                    // keypad style is already active. Otherwise a password is set first via
                    // REQUEST_SET_PASSWORD, which then chains to BasePasswordActivity.
                    if (finalStyle >= 2) {
                        if (currentStyle == 2 || currentStyle == 3) {
                            Intent intent = new Intent(context, BasePasswordActivity.class);
                            // The offset makes STYLE_POS 0 for style 2 and 1 for style 3, the same
                            // as the chained path in onActivityResult.
                            intent.putExtra("STYLE_POS", position - 2);
                            intent.putExtra("FINAL_STYLE_POS", finalStyle);
                            ((PasswordStyleActivity) context).startActivityForResult(intent, REQUEST_CODE_BASE_PASSWORD);
                        } else {
                            Intent intent = new Intent(context, SetPasswordActivity.class);
                            intent.putExtra("STYLE_POS", position);
                            intent.putExtra("FINAL_STYLE_POS", finalStyle);
                            ((PasswordStyleActivity) context).startActivityForResult(intent, SettingsActivity.REQUEST_SET_PASSWORD);
                        }
                    } else {

                        // When style 1 is already current, the value is rewritten and the grid
                        // refreshed. Otherwise the pattern creator opens, and handlePatternResult
                        // stores style 1 only if a pattern is saved.
                        if(finalStyle == 1)
                        {
                            if (currentStyle == 1) {
                                SettingsManager.getInstance().putInt2("KEY_CURRENT_PASS_STYLE", finalStyle);
                                StyleAdapter.this.notifyDataSetChanged();
                            } else {
                                LockPatternActivity.IntentBuilder.newPatternCreator((PasswordStyleActivity) context).startForResult((PasswordStyleActivity) context, REQUEST_CODE_PATTERN);
                            }
                        }
                        else {
                            // When style 0 is current, it is stored at once. Otherwise
                            // AE_SetPatternActivity opens, and the style is stored only when that
                            // screen returns RESULT_OK through REQUEST_CODE_STYLE.
                            if (currentStyle == 0) {
                                SettingsManager.getInstance().putInt2("KEY_CURRENT_PASS_STYLE", finalStyle);
                                StyleAdapter.this.notifyDataSetChanged();
                            }
                            else {
                                Intent intent = new Intent(context, AE_SetPatternActivity.class);
                                intent.putExtra("STYLE_POS", position);
                                intent.putExtra("FINAL_STYLE_POS", finalStyle);
                                ((PasswordStyleActivity) context).startActivityForResult(intent, REQUEST_CODE_STYLE);
                            }
                        }
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Four tiles, one for each entry in STYLE_ASSETS.
            return STYLE_ASSETS.length;
        }

        /**
         * Holds the preview image, which takes the click listener, and the tick icon, whose
         * visibility marks the current style.
         */
        public static class StyleViewHolder extends RecyclerView.ViewHolder {
            ImageView styleImage, checkedIcon;

            public StyleViewHolder(View itemView) {
                super(itemView);
                styleImage = (ImageView) itemView.findViewById(R.id.img_style);
                checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch is reloaded from the stored flag each time the activity resumes, so it
        // reflects any change made in other screens. A password creation that was cancelled
        // leaves no password, so the flag goes back off; one that was made starts the service.
        if (!PasswordRecoveryHelper.isPasswordConfigured(this))
            SettingsManager.getInstance().getSettingPreferences().edit().putBoolean("check_box", false).apply();
        else if (SettingsManager.getInstance().getSettingPreferences().getBoolean("check_box", false))
            toggleLockService();
        // This guards the switch reference before setting it. The flag written just above is the
        // value shown, so a cancelled password creation leaves the switch unchecked.
        if (activateSwitch != null)
            activateSwitch.setChecked(SettingsManager.getInstance().getSettingPreferences().getBoolean("check_box", false));
    }
}
