/*
 * Drives BasePasswordActivity through one end-to-end scenario. The settings tab's frame switch and
 * seek bars write to SettingsManager, and the shuffle menu item cycles the default button
 * drawable. Tapping a keypad key starts an image pick and then a crop, and picking a colour then
 * Save stores it and finishes with RESULT_OK. The helper page selects a tab and returns its
 * fragment's view, and laidOut forces a measure and layout pass, because the pager and
 * RecyclerView create those views lazily. Every assertion reads back from the shared
 * SettingsManager singleton.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import dallavan.com.lockscreen_newfree.password.BasePasswordActivity;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.new_free_app.lockscreenpassword.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

// Job 9: the photo-keypad look screen as PasswordStyleActivity opens it (STYLE_POS 1, FINAL_STYLE_POS 3).
@RunWith(RobolectricTestRunner.class)
public class BasePasswordActivityTest {

    /**
     * Clicks the tab view inside the tab strip's first child, then idles the main looper so the
     * ViewPager's fragment transaction runs. The fragment is then found under the tag format
     * FragmentPagerAdapter uses, android:switcher:<pager id>:<position>.
     */
    private static View page(BasePasswordActivity a, int tab) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.material_tabs)).getChildAt(0)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView();
    }

    /**
     * Until it is measured and laid out the RecyclerView has no view holders, so
     * findViewHolderForAdapterPosition would return null; 1080 by 2000 pixels leaves room for the
     * positions the test reads.
     */
    private static RecyclerView laidOut(RecyclerView r) {
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 2000);
        return r;
    }

    @Test
    public void colourFrameSettingsShuffleDigitPhotoAndSave() {
        Intent start = new Intent().putExtra("STYLE_POS", 1).putExtra("FINAL_STYLE_POS", 3);
        BasePasswordActivity a = Robolectric.buildActivity(BasePasswordActivity.class, start).setup().get();
        SettingsManager s = SettingsManager.getInstance();

        View settings = page(a, 1);
        CompoundButton sw = settings.findViewById(R.id.show_frame_switch);
        SeekBar alpha = settings.findViewById(R.id.border_alpha_seek_bar);
        SeekBar width = settings.findViewById(R.id.border_width_seek_bar);
        // The frame starts on, so the first click turns it off. KEY_SHOW_FRAME is then read with a
        // true default to prove it was really written as false, and after the second click with a
        // false default for the opposite reason.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(s.getBoolean("KEY_SHOW_FRAME", true));
        // Both seek bars follow the switch: they are disabled while the frame is off and enabled
        // again once it is back on.
        assertFalse(alpha.isEnabled());
        assertFalse(width.isEnabled());
        sw.performClick();
        assertTrue(s.getBoolean("KEY_SHOW_FRAME", false));
        assertTrue(alpha.isEnabled() && width.isEnabled());
        // setProgress runs the change listener, so the values land in KEY_BORDER_ALPHA and
        // KEY_BORDER_WIDTH straight away without a Save.
        alpha.setProgress(200);
        width.setProgress(7);
        assertEquals(200, s.getInt("KEY_BORDER_ALPHA", 0));
        assertEquals(7, s.getInt("KEY_BORDER_WIDTH", 0));

        // Three shuffles from the starting button give add_pic1, add_pic2, then picture_add, and
        // each tap stores the new drawable id at once.
        int[] expected = {R.drawable.add_pic1, R.drawable.add_pic2, R.drawable.picture_add};
        for (int res : expected) {
            shadowOf(a).clickMenuItem(R.id.action_shuffle);
            assertEquals(res, s.getInt("KEY_CURRENT_DEF_BUTTON", 0));
        }

        RecyclerView keypad = laidOut(a.findViewById(R.id.recycle_view));
        keypad.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.numpad3).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked content URI is fed back as the result, which makes the activity start the
        // crop step. With the URI ending in 9, the expected crop output is the cache file
        // numpad_cropped9 at a 1:1 aspect.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/9")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(Uri.fromFile(new File(a.getCacheDir(), "numpad_cropped9")), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Rebinding holder 3 to position 0 imitates RecyclerView recycling, and checks that the
        // bind sets numpad1 to VISIBLE whatever that holder showed before.
        RecyclerView.ViewHolder recycled = keypad.findViewHolderForAdapterPosition(3);
        keypad.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.numpad1).getVisibility());

        int[] colors = a.getResources().getIntArray(R.array.color_picker);
        // Cell 5 of the colour tab's grid corresponds to entry 5 of the color_picker array, which
        // Save then writes as KEY_PRIMARY_COLOR.
        laidOut(page(a, 0).findViewById(R.id.recycle_view)).findViewHolderForAdapterPosition(5)
                .itemView.findViewById(R.id.circle_view).performClick();
        a.findViewById(R.id.rippleBtnSave).performClick();
        assertEquals(colors[5], s.getInt("KEY_PRIMARY_COLOR", 0));
        // Save both stores and closes the screen, finishing with RESULT_OK for the caller.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
