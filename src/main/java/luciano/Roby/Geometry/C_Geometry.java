package luciano.Roby.Geometry;

/**
 * Plane geometry helpers on UTM metres.
 */
public class C_Geometry {

    /**
     * True when segment 1-2 and segment 3-4 cross, with 3-4 given in either order. A point 3 or 4
     * lying on line 1-2 counts to one side of it, so a path that crosses through a point exactly on
     * the line gives one crossing, not two or none. A segment 1-2 of no length is
     * crossed by nothing.
     */
    public static boolean isLineIntersectingLine(double x1, double y1, double x2, double y2,
                                                 double x3, double y3, double x4, double y4) {
        double side3 = side(x1, y1, x2, y2, x3, y3);
        double side4 = side(x1, y1, x2, y2, x4, y4);
        if ((side3 >= 0) == (side4 >= 0)) {
            return false;
        }
        return side(x3, y3, x4, y4, x1, y1) * side(x3, y3, x4, y4, x2, y2) <= 0;
    }

    // Sign of the point (x, y) against the line from a to b: > 0 left, < 0 right, 0 on it.
    private static double side(double xa, double ya, double xb, double yb, double x, double y) {
        return (xb - xa) * (y - ya) - (yb - ya) * (x - xa);
    }
}
