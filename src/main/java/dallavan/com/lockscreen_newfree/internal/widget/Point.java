package dallavan.com.lockscreen_newfree.internal.widget;

/**
 * One cell of the 3x3 pattern grid.
 */
public class Point {
    public final int row;
    public final int column;

    public Point(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Point)) {
            return false;
        }
        Point other = (Point) o;
        return row == other.row && column == other.column;
    }

    @Override
    public int hashCode() {
        return row * 31 + column;
    }

    @Override
    public String toString() {
        return "(" + row + "," + column + ")";
    }
}
