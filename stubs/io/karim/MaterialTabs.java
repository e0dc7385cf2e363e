// Stand-in for the io.karim MaterialTabs library (not served by any registry): a scrollable row
// of tabs kept in step with a ViewPager, white labels and a white bar under the selected tab.
// Only the members the app calls.
package io.karim;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialTabs extends HorizontalScrollView {

    /** A pager adapter implementing this supplies its own tab views. */
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    private int selectedPosition;
    private final Paint indicatorPaint = new Paint();

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public MaterialTabs(Context context) {
        this(context, null);
    }

    /**
     * The attributes are passed to the superclass only. The library's own XML attributes for
     * indicator and text colours are never read here, so the labels and bar are always white.
     */
    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
    }

    /** Makes one tab per page of the pager's adapter and follows the pager's current page. */
    public void setViewPager(final ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(tabsContainer, i);
            } else {
                tab = makeTextTab(adapter.getPageTitle(i));
            }
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(pageListener);
        selectTab(pager.getCurrentItem());
    }

    /** Typeface for the text tabs, now and for tabs made later. */
    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTypeface(typeface, style);
            }
        }
    }

    private TextView makeTextTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, 0xB3FFFFFF}));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setPadding(pad, 0, pad, 0);
        if (typeface != null) {
            tab.setTypeface(typeface, typefaceStyle);
        }
        return tab;
    }

    /** Marks the tab at position as selected and scrolls it into view. */
    private void selectTab(int position) {
        selectedPosition = position;
        invalidate();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabsContainer.getChildAt(selectedPosition);
        if (tab != null) {
            float barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            canvas.drawRect(tab.getLeft(), getHeight() - barHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
