/*
 * A Service whose onBind returns null, so it can only be started and never bound. It holds
 * WindowManager and ViewGroup fields.
 */
package dallavan.com.lockscreen_newfree.Activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.WindowManager;

public class SlidePasswordService extends Service {
    private WindowManager windowManager;
    private ViewGroup layoutView;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
