/*
 * Adds spacing pixels to the left, right and top of each RecyclerView item and nothing below, so
 * horizontal neighbours sit twice the spacing apart and rows sit one spacing apart.
 */
package dallavan.com.lockscreen_newfree.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public SpacingDecoration(int spacing)
    {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = 0;
        outRect.right = spacing;
        outRect.left = spacing;
        outRect.top = spacing;
    }
}
