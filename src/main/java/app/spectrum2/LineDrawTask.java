/*
 * Draws a ring of straight radial lines, one per spectrum sample, starting just outside the cover.
 * Each item is an InsetRect segment that createItem builds and updateItem moves outward by the
 * sample's magnitude times limit. refreshLayout recomputes the radius and empties the item list so
 * the segments are rebuilt at the new size. drawContent strokes every segment with rounded ends,
 * locking on the class object as refreshLayout does.
 */
package app.spectrum2;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;

import spinner.InsetRect;

import java.util.ArrayList;

public class LineDrawTask extends BaseDrawTask<InsetRect> {

    private Paint linePaint;
    private double threshold = 5d;
    private float angleStep;
    private int lineColor = 0;

    @Override
    public void onColorChanged(int color) {
        // Zero is ignored, so a set line colour is kept; while lineColor stays zero, drawContent
        // falls back to currentColor.
        if(color ==0) {
            return;
        }
        lineColor = color;
        linePaint.setColor(lineColor);
    }

    @Override
    public void refreshLayout() {
        if (model == null) {
            return;
        }

        // Lines start extraSize (7 dp, set in initItems) beyond the cover's edge.
        radius = model.getCoverHalfSize() + extraSize;

        super.refreshLayout();

        // Locking on the class object pairs with drawContent, so the list is never cleared
        // mid-iteration.
        synchronized (getClass()) {
            // Clearing the points makes them get rebuilt through createItem at the new radius.
            items.clear();
        }
    }

    @Override
    protected void initItems() {
        // Depends on sampleCount being set before initItems runs.
        angleStep = SafeMathUtils.safeDivideFloat(360, sampleCount);

        items = new ArrayList<>(sampleCount);

        extraSize = DensityUtils.dpToPx(7f);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setTextSize(28);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(2.5f));
    }

    @Override
    protected void onSpectrumBar(int index, double[] amplitudes) {
    }

    @Override
    protected InsetRect createItem(double value, int index) {
        InsetRect p = createLinePoints(radius, radius + Math.abs(value) * limit, index * angleStep);
        updateItem(p, value, index);

        return p;
    }

    @Override
    protected void onItemsUpdated() {
    }

    @Override
    protected void updateItem(InsetRect p, double value, int index) {
        // Values below 1, negatives included, are raised to 1, so every line reaches at least
        // radius + limit.
        if(value < 1.0d)
            value = 1.0d;
        positionPoint(p, radius + Math.abs(value) * limit, index * angleStep);
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (lineColor != 0) {
            linePaint.setColor(lineColor);
        } else {
            linePaint.setColor(currentColor);
        }
        synchronized (getClass()) {
            for (int i = 0; i < items.size(); i++) {
                InsetRect p = items.get(i);

                canvas.drawLine(p.getLeft(), p.getTop(), p.getRight(), p.getBottom(), linePaint);
            }
        }
    }
}
