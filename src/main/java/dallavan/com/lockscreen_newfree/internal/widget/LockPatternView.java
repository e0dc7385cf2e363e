package dallavan.com.lockscreen_newfree.internal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws an unlock pattern with one finger.
 * Listeners are called on the UI thread, straight from onTouchEvent, with copies of the pattern.
 */
public class LockPatternView extends View {

    /** Callbacks for a pattern being drawn. */
    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Point> pattern);

        void onPatternDetected(List<Point> pattern);
    }

    private static final int SIZE = 3;
    /** Dot radius and touch radius as fractions of the smaller cell side. */
    private static final float DOT_RADIUS = 0.1f;
    private static final float HIT_RADIUS = 0.35f;

    private final List<Point> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private PatternListener listener;
    private boolean practiceMode = true;
    private boolean tactileFeedback = false;
    private boolean inProgress = false;
    private boolean patternVisible = true;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /** True: the drawn path stays shown after release. False: it is hidden after release. */
    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
        invalidate();
    }

    /** When on, each added cell gives haptic feedback. */
    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedback = enabled;
    }

    /** Empties the pattern, tells the listener and redraws. */
    public void clearPattern() {
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
        invalidate();
    }

    /** Whether a pattern is currently shown (non-empty and visible). */
    public boolean isPatternDisplayed() {
        return !pattern.isEmpty() && patternVisible;
    }

    /** Colour of the path lines and of the selected dots. */
    protected void setPathColor(int color) {
        pathPaint.setColor(color);
        invalidate();
    }

    /** Colour of the unselected dots. */
    protected void setDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        patternVisible = true;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The cell whose dot is near (x, y), or null. */
    private Point hitCell(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= SIZE || row >= SIZE) {
            return null;
        }
        float radius = Math.min(w, h) * HIT_RADIUS;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? new Point(row, column) : null;
    }

    /** Adds the cell under (x, y) if it is not yet in the pattern. */
    private void addHit(float x, float y) {
        Point cell = hitCell(x, y);
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        if (pattern.isEmpty() && listener != null) {
            listener.onPatternStart();
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                inProgress = true;
                touchX = x;
                touchY = y;
                addHit(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) {
                    return false;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addHit(x, y);
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!inProgress) {
                    return false;
                }
                inProgress = false;
                patternVisible = practiceMode;
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = cellWidth();
        float h = cellHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float dotRadius = Math.min(w, h) * DOT_RADIUS;
        boolean showPath = inProgress || patternVisible;

        // path between selected cells, and on to the finger while drawing
        if (showPath && !pattern.isEmpty()) {
            path.rewind();
            Point first = pattern.get(0);
            path.moveTo(centerX(first.column), centerY(first.row));
            for (int i = 1; i < pattern.size(); i++) {
                Point p = pattern.get(i);
                path.lineTo(centerX(p.column), centerY(p.row));
            }
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeWidth(dotRadius * 0.6f);
            canvas.drawPath(path, pathPaint);
        }

        // dots: filled when selected and shown, hollow otherwise
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(dotRadius * 0.3f);
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                if (showPath && selected[row][column]) {
                    pathPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, dotRadius, pathPaint);
                } else {
                    canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                }
            }
        }
        pathPaint.setStyle(Paint.Style.STROKE);
    }
}
