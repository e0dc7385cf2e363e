/*
 * Exercises BaseStyleActivity, the lock style editor, through its three tabs, its photo
 * pick-and-crop flow and Save. The first test checks that each tab edit shows at once in the
 * preview: the font and colour of the name field, and the photo inside maskLayout. It then checks
 * that Save writes the font, colour, frame, custom-photo flag and name, and returns STYLE_POS. The
 * second test opens the editor for style 2, where Save writes only the puzzle frame key, and
 * compares each puzzle thumbnail's opacity with its frame image. Both tests read results back
 * through the SettingsManager singleton.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.style.BaseStyleActivity;
import dallavan.com.lockscreen_newfree.style.StyleOptionsFragment;
import dallavan.com.new_free_app.lockscreenpassword.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// Job 6: the style editor's tabs change the preview, the frame photo is picked and cropped, Save stores it all.
// NATIVE graphics: ImageView.setImageURI decodes the cropped file for real.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseStyleActivityTest {

    /**
     * Each call builds a fresh activity through create, start and resume. STYLE_POS picks the lock
     * style being edited and is echoed back in the result intent.
     */
    private BaseStyleActivity start(int stylePos) {
        return Robolectric.buildActivity(BaseStyleActivity.class,
                new Intent().putExtra("STYLE_POS", stylePos)).setup().get();
    }

    /** Taps tab i of the MaterialTabs strip and returns cell n of that page's grid. */
    private static View cell(BaseStyleActivity a, int tab, int n) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.material_tabs)).getChildAt(0)).getChildAt(tab).performClick();
        // Idling runs the ViewPager's pending fragment transaction so findFragmentByTag can see
        // the newly selected page.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView().findViewById(R.id.recycle_view);
        // The grid has no view holders until it is measured and laid out; 1080 by 2000 pixels is
        // enough for every cell index the tests ask for.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        return grid.findViewHolderForAdapterPosition(n).itemView;
    }

    @Test
    public void tabsChangePreviewPhotoIsCroppedAndSaveStoresStyle() throws Exception {
        BaseStyleActivity a = start(1);
        EditText name = a.findViewById(R.id.my_name);
        ViewGroup mask = a.findViewById(R.id.maskLayout);

        // Typefaces are compared by identity: font cell 3 must install a different instance, which
        // is enough to show that the preview reacted.
        Typeface before = name.getTypeface();
        cell(a, 0, 3).performClick();
        assertNotSame(before, name.getTypeface());
        int[] colors = a.getResources().getIntArray(R.array.color_picker);
        cell(a, 2, 4).findViewById(R.id.circle_view).performClick();
        assertEquals(colors[4], name.getCurrentTextColor());
        // Choosing a frame replaces the photo view inside maskLayout rather than restyling it, so
        // the child afterwards must be a different object.
        View oldPhoto = mask.getChildAt(0);
        cell(a, 1, 1).findViewById(R.id.rippleFrame).performClick();
        assertNotSame(oldPhoto, mask.getChildAt(0));
        // The typed name is checked after Save under MY_NAME.
        name.setText("Anna");

        mask.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        // Returning the picked URI starts the crop activity with that URI as its data, a 1:1
        // aspect ratio and the cache file named cropped as its output.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));
        File out = new File(a.getCacheDir(), "cropped");
        assertEquals(Uri.fromFile(out), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writes a solid red 20x20 PNG where the cropper's output would go, so the activity
        // decodes a real file when the crop result arrives.
        try (FileOutputStream os = new FileOutputStream(out)) {
            Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.RED);
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The crop result carries the output URI in EXTRA_OUTPUT. The activity loads that file
        // into the photo ImageView, and with native graphics the pixel at 5,5 decodes as red.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
        ImageView photo = (ImageView) mask.getChildAt(0);
        assertEquals(Color.RED, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));

        a.findViewById(R.id.rippleBtnSave).performClick();
        SettingsManager s = SettingsManager.getInstance();
        // Font cell 3 was tapped and the stored name is font4.otf, so cell n maps to
        // font(n+1).otf; colour cell 4 maps to color_picker[4], and frame cell 1 maps to
        // lock_style_normal_circle.
        assertEquals("font4.otf", s.getString("KEY_CURRENT_FONTS", null));
        assertEquals(colors[4], s.getInt("KEY_CURRENT_COLORS", 0));
        assertEquals(a.getResources().getIdentifier("lock_style_normal_circle", "drawable", a.getPackageName()),
                s.getInt("KEY_CURRENT_FRAMES", 0));
        // KEY_CUSTOM_PHOTO is true because a cropped photo was accepted before Save.
        assertTrue(s.getBoolean("KEY_CUSTOM_PHOTO", false));
        assertEquals("Anna", s.getSettingPreferences().getString("MY_NAME", null));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("STYLE_POS", -1));
    }

    @Test
    public void puzzleModeSavesPuzzleFrameOnly() {
        // Seeds the puzzle frame with the triangle, so the following Save with no taps shows that
        // an unchanged editor keeps it.
        SettingsManager.getInstance().putInt2("KEY_CURRENT_PUZZLE_FRAMES", R.drawable.ic_puzzle_triangle);
        start(2).findViewById(R.id.rippleBtnSave).performClick();
        assertEquals(R.drawable.ic_puzzle_triangle, SettingsManager.getInstance().getInt("KEY_CURRENT_PUZZLE_FRAMES", 0));
        // A second, fresh editor for style 2, where cell 2 of the frame page maps to
        // ic_puzzle_hexagon.
        BaseStyleActivity a = start(2);
        cell(a, 1, 2).findViewById(R.id.rippleFrame).performClick();
        a.findViewById(R.id.rippleBtnSave).performClick();
        assertEquals(R.drawable.ic_puzzle_hexagon, SettingsManager.getInstance().getInt("KEY_CURRENT_PUZZLE_FRAMES", 0));
        // In puzzle mode Save leaves KEY_CURRENT_FRAMES unwritten, so reading it with a default of
        // -1 returns -1.
        assertEquals(-1, SettingsManager.getInstance().getInt("KEY_CURRENT_FRAMES", -1));
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("STYLE_POS", -1));

        // Each puzzle thumbnail has the shape of the frame its tap sends.
        for (int i = 0; i < StyleOptionsFragment.PUZZLE_ITEM_RES.length; i++) {
            // PUZZLE_ITEM_RES and PUZZLE_FRAME_RES are parallel arrays. The loop samples every
            // fourth pixel both ways across the thumbnail and requires the frame to be opaque
            // (alpha above 127) exactly where the thumbnail is. The frame is read at the
            // thumbnail's coordinates, so it must be at least as large as the thumbnail or
            // getPixel throws.
            Bitmap item = BitmapFactory.decodeResource(a.getResources(), StyleOptionsFragment.PUZZLE_ITEM_RES[i]);
            Bitmap frame = BitmapFactory.decodeResource(a.getResources(), StyleOptionsFragment.PUZZLE_FRAME_RES[i]);
            for (int y = 0; y < item.getHeight(); y += 4)
                for (int x = 0; x < item.getWidth(); x += 4)
                    assertEquals("item " + i, Color.alpha(item.getPixel(x, y)) > 127, Color.alpha(frame.getPixel(x, y)) > 127);
        }
    }
}
