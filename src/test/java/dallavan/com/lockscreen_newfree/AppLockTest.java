/*
 * Checks under Robolectric that AppLockActivity and SlidePasswordService are declared to the
 * package manager, that the activity's app list lays out vertically, and that the service can be
 * created but not bound; the single test does these in order.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import dallavan.com.lockscreen_newfree.Activity.AppLockActivity;
import dallavan.com.lockscreen_newfree.Activity.SlidePasswordService;
import dallavan.com.new_free_app.lockscreenpassword.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App list screen and SlidePasswordService (job 21): registered in the manifest, they start. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void registeredAndStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // getActivityInfo and getServiceInfo throw PackageManager.NameNotFoundException when the
        // component is missing from the merged manifest, so these two calls are the registration
        // check and their return values are not needed.
        pm.getActivityInfo(new ComponentName(app, AppLockActivity.class), 0);
        pm.getServiceInfo(new ComponentName(app, SlidePasswordService.class), 0);

        // setup() runs create, start and resume, so the RecyclerView exists and has its layout
        // manager by the time it is looked up.
        RecyclerView list = Robolectric.buildActivity(AppLockActivity.class).setup().get().findViewById(R.id.AppLockList);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());

        SlidePasswordService s = Robolectric.buildService(SlidePasswordService.class).create().get();
        // A null binder from onBind means clients cannot bind to the service, and the test pins
        // that.
        assertNull(s.onBind(new Intent(app, SlidePasswordService.class)));
    }
}
