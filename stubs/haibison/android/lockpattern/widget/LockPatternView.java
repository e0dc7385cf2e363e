// Stand-in for the haibison android-lockpattern library (not served by any registry): its pattern
// view, built on the app's own internal LockPatternView. Only the members the app calls.
package haibison.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import dallavan.com.lockscreen_newfree.internal.widget.Point;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends dallavan.com.lockscreen_newfree.internal.widget.LockPatternView {

    /** A cell of the 3x3 grid. */
    public static class Cell extends Point {
        public Cell(int row, int column) {
            super(row, column);
        }
    }

    /** How the current pattern is shown: Correct in the regular colour, Wrong in red. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** Callbacks for a pattern being drawn, with Cells. */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener onPatternListener;
    private int regularColor = Color.WHITE;
    private DisplayMode displayMode = DisplayMode.Correct;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the internal listener forwards to onPatternListener, with Points turned into Cells
        setOnPatternListener(new PatternListener() {
            @Override
            public void onPatternStart() {
                setDisplayMode(DisplayMode.Correct);
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
            }

            @Override
            public void onPatternCleared() {
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {
                if (onPatternListener != null) {
                    onPatternListener.onPatternCellAdded(toCells(pattern));
                }
            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                if (onPatternListener != null) {
                    onPatternListener.onPatternDetected(toCells(pattern));
                }
            }
        });
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.onPatternListener = listener;
    }

    /** Colour of the dots, and of the path in Correct mode. */
    public void setRegularColor(int color) {
        regularColor = color;
        setDotColor(color);
        setDisplayMode(displayMode);
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        setPathColor(mode == DisplayMode.Wrong ? Color.RED : regularColor);
    }

    private static List<Cell> toCells(List<Point> points) {
        List<Cell> cells = new ArrayList<>(points.size());
        for (Point p : points) {
            cells.add(new Cell(p.row, p.column));
        }
        return cells;
    }
}
