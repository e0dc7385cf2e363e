package dallavan.com.lockscreen_newfree;

import com.aes.aesadsnetwork.ads.AdLoaderTask;

import dallavan.com.lockscreen_newfree.screen.ScreenStateReceiver;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;

/**
 * Robolectric starts this in place of LockScreenApplication for every test: it clears the static
 * state a fresh process would not have, then starts the app as usual.
 */
public class TestLockScreenApplication extends LockScreenApplication {

    @Override
    public void onCreate() {
        SettingsManager.getInstance().setInitialized(false);
        ScreenStateReceiver.screenOffHandled = false;
        AdLoaderTask.ADS.clear();
        super.onCreate();
    }
}
