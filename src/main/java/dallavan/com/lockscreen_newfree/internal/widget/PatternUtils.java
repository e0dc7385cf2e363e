package dallavan.com.lockscreen_newfree.internal.widget;

import java.util.List;

/**
 * Helpers for patterns drawn on LockPatternView.
 */
public final class PatternUtils {

    private PatternUtils() {
    }

    /**
     * Each cell in order as the digit row*3+column, e.g. "0125". Null for null, "" for empty.
     */
    public static String patternToString(List<? extends Point> pattern) {
        if (pattern == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Point p : pattern) {
            sb.append((char) ('0' + p.row * 3 + p.column));
        }
        return sb.toString();
    }
}
