/*
 * Keeps four corner points both as public fields and in a list ordered top-left, top-right,
 * bottom-right, bottom-left, so getPoint(0..3) returns those same objects; other indexes throw.
 */
package spinner;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class CornerPoints extends SpinnerItem {
    public PointF topLeft = new PointF();
    public PointF topRight = new PointF();
    public PointF bottomRight = new PointF();
    public PointF bottomLeft = new PointF();
    List<PointF> points;

    public CornerPoints() {
        points = new ArrayList<PointF>();
        points.add(topLeft);
        points.add(topRight);
        points.add(bottomRight);
        points.add(bottomLeft);
    }

    public PointF getPoint(int i) {
        return points.get(i);
    }
}
