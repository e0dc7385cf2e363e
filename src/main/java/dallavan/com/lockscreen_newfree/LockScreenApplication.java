package dallavan.com.lockscreen_newfree;

import android.app.Application;

import dallavan.com.lockscreen_newfree.settings.SettingsManager;

/**
 * The app's start: opens the settings once, before any screen or service reads them.
 */
public class LockScreenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsManager.init(this);
    }
}
