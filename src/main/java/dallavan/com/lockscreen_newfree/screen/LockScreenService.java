package dallavan.com.lockscreen_newfree.screen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import dallavan.com.lockscreen_newfree.utils.AppConfig;

/**
 * While it runs, screen off brings up the lock. Screen off reaches only receivers registered at
 * run time, so the receiver lives as long as the service.
 */
public class LockScreenService extends Service {
    private static LockScreenService instance = null;
    private ScreenStateReceiver screenStateReceiver = null;
    private AppConfig appConfig = null;

    /**
     * The running service, or null.
     */
    public static LockScreenService getInstance() {
        return instance;
    }

    /**
     * Has the running service load its ad; nothing when none runs.
     */
    public static void initAds() {
        if (instance != null) {
            instance.appConfig = new AppConfig(instance);
            instance.appConfig.init();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenStateReceiver);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
