package dallavan.com.lockscreen_newfree;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import dallavan.com.new_free_app.lockscreenpassword.R;

/** The views the lock screens add through the application window manager. */
final class LockOverlays {

    static List<View> views() {
        Context app = RuntimeEnvironment.getApplication();
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The newest lock overlay (the one holding the lock pager). */
    static View overlay() {
        View found = null;
        for (View v : views()) if (v.findViewById(R.id.view_pager) != null) found = v;
        return found;
    }
}
