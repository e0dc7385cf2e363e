/*
 * Checks ThemesActivity's three-tile grid. Tapping tile 2 starts BaseStyleActivity for a result
 * with STYLE_POS 2. A cancelled result leaves KEY_CURRENT_STYLE at 0, and an OK result saves 2 and
 * moves the check mark. assertChecked lays the grid out at a fixed size so all three view holders
 * exist before their check icons are read.
 */
package dallavan.com.lockscreen_newfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import dallavan.com.lockscreen_newfree.Activity.ThemesActivity;
import dallavan.com.lockscreen_newfree.settings.SettingsManager;
import dallavan.com.lockscreen_newfree.style.BaseStyleActivity;
import dallavan.com.new_free_app.lockscreenpassword.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Job 5: a style tile opens the style editor; a confirmed result saves the style and moves the check.
@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    @Test
    public void tileOpensEditorAndConfirmedResultMovesCheck() {
        ThemesActivity a = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycle_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        // With no style saved, tile 0 carries the check.
        assertChecked(grid, 0);

        // getChildAt(2) equals adapter position 2 only because assertChecked has just laid out all
        // three tiles in order.
        grid.getChildAt(2).findViewById(R.id.img_style).performClick();
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BaseStyleActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(2, sent.getIntExtra("STYLE_POS", -1));

        // A cancelled result must leave KEY_CURRENT_STYLE unchanged.
        shadowOf(a).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals(0, SettingsManager.getInstance().getInt("KEY_CURRENT_STYLE", 0));

        // Copying the sent intent hands STYLE_POS 2 back with the OK result. The idle lets the
        // grid refresh before the check moves.
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, new Intent(sent));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SettingsManager.getInstance().getInt("KEY_CURRENT_STYLE", 0));
        assertChecked(grid, 2);
    }

    private static void assertChecked(RecyclerView grid, int pos) {
        // The 5000-pixel exact height fits all three tiles, so findViewHolderForAdapterPosition
        // returns a holder for each.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 5000);
        for (int i = 0; i < 3; i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("tile " + i, i == pos ? View.VISIBLE : View.GONE,
                    cell.findViewById(R.id.img_checked).getVisibility());
        }
    }
}
