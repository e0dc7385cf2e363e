/*
 * Process-wide singleton wrapping two SharedPreferences files: one named after the package, which
 * the typed get and put methods use, and one named "SettingPreference", reachable only through its
 * getter. init(Context) must run before any read or write, since both references stay null until
 * then; later init calls change nothing. Writes go through apply(), so new values are visible in
 * memory at once and reach disk in the background. The key constants name entries that other code
 * stores here.
 */
package dallavan.com.lockscreen_newfree.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SettingsManager {

    public static final String FIRST_RUN_KEY = "KEY_APP_FRIST_RUN";

    public static final String CURRENT_FONTS_KEY = "KEY_CURRENT_FONTS";

    public static final String CURRENT_FRAMES_KEY = "KEY_CURRENT_FRAMES";

    public static final String CURRENT_COLORS_KEY = "KEY_CURRENT_COLORS";

    public static final String BREAK_IN_ALERT_KEY = "KEY_BaoRungMoKhoa";

    public static final String GRID_COLUMNS_KEY = "KEY_GRID_COL";

    public static final String TIMER_ON_OFF_KEY = "KEY_TIMER_ON_OFF";

    public static final String TIMER_DURATION_KEY = "KEY_TIMER_DURATION";

    public static final int SORT_OPTION_0 = 0;
    public static final int SORT_OPTION_1 = 1;
    public static final int SORT_OPTION_2 = 2;

    public static final String SELECTED_SORT_ITEM_KEY = "KEY_SELECTED_SORT_ITEM";
    public static final String IS_ASCENDING_KEY = "KEY_IS_ASCENDING";

    public static final String PRIMARY_COLOR_KEY = "KEY_PRIMARY_COLOR";
    public static final String PRIMARY_COLOR_INDEX_KEY = "KEY_PRIMARY_COLOR_INDEX";

    public static final String CURRENT_STYLE_KEY = "KEY_CURRENT_STYLE";

    public static final String CUSTOM_PHOTO_KEY = "KEY_CUSTOM_PHOTO";

    public static final String CURRENT_PUZZLE_FRAMES_KEY = "KEY_CURRENT_PUZZLE_FRAMES";
    public static final String CURRENT_PASS_STYLE_KEY = "KEY_CURRENT_PASS_STYLE";

    public static final String CURRENT_MASK_FRAMES_KEY = "KEY_CURRENT_MASK_FRAMES";

    public static final String SHOW_FRAME_KEY = "KEY_SHOW_FRAME";

    public static final String BORDER_ALPHA_KEY = "KEY_BORDER_ALPHA";
    public static final String BORDER_WIDTH_KEY = "KEY_BORDER_WIDTH";

    public static final String CURRENT_DEF_BUTTON_KEY = "KEY_CURRENT_DEF_BUTTON";

    public static final String REMOVED_ADS_KEY = "IS_REMOVED_ADS";

    public static final String CURRENT_PASS_PATTERN_LOLLIPOP_KEY = "KEY_CURRENT_PASS_PATTERN_LOLIPOP";

    public static final String TAKE_PHOTO_KEY = "KEY_TAKE_PHOTO";

    private SharedPreferences preferences = null;

    private SharedPreferences settingPreferences = null;

    private boolean initialized = false;

    /**
     * Created in init. addThread needs init to have run first, because it reaches this list
     * through the static instance.
     */
    private List<Thread> threads = null;

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    private static SettingsManager instance = null;
    /**
     * Created on the first call; every later call returns the same object.
     */
    public static SettingsManager getInstance()
    {
        if (instance == null)
            instance = new SettingsManager();

        return instance;
    }

    public static void init(Context context)
    {
        SettingsManager settingsManager = getInstance();
        // The flag keeps the preferences from the first init call. Later calls from other
        // components return without reopening anything.
        if (!settingsManager.isInitialized())
        {
            settingsManager.threads = new ArrayList<Thread>();
            settingsManager.setInitialized(true);
            // The file name is the app's package name, in private mode.
            settingsManager.setPreferences(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));

            settingsManager.settingPreferences = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        }
    }

    public void putString2(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean2(String key, boolean  value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * apply() updates memory now and writes to disk asynchronously, so no write failure is
     * reported to the caller.
     */
    public void putInt2(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String deValue)
    {
        return preferences.getString(key, deValue);
    }

    /**
     * Returns deValue when the key is absent. SharedPreferences throws ClassCastException if the
     * key holds a value of another type.
     */
    public int getInt(String key, int deValue)
    {
        return preferences.getInt(key, deValue);
    }

    public boolean getBoolean(String key, boolean  deValue)
    {
        return preferences.getBoolean(key, deValue);
    }

    public static int getPrimaryColor(Context context)
    {
        // Reads the colour ColorAdapter stores when a swatch is tapped, or -1 when none has been
        // stored.
        int color = getInstance().getInt(PRIMARY_COLOR_KEY, -1);

        return color;
    }

    /**
     * getGlideSignature returns "Signature" until setGlideSignature stores another string under
     * this key.
     */
    private static final String GLIDE_SIGNATURE = "GLIDE_Signature";

    public static String getGlideSignature()
    {
        return getInstance().getString(GLIDE_SIGNATURE, "Signature");
    }

    public static void setGlideSignature(String signatureStr)
    {
        getInstance().putString2(GLIDE_SIGNATURE, signatureStr);
    }

    /**
     * Null until init has run.
     */
    public SharedPreferences getSettingPreferences() {
        return settingPreferences;
    }

    public static void addThread(Thread th)
    {
        instance.threads.add(th);
    }
}
