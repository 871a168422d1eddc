/*
 * Bundles a stroke's bounds, width, angle and an enabled flag with a paint built on first use.
 * applyShader makes a white, antialiased, butt-cap paint only when none exists, so strokeWidth
 * counts only on that first call, and it swaps in any non-null shader.
 */
package spinner;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

public class GradientStroke extends SpinnerItem {

    public InsetRect outerBounds;
    public InsetRect innerBounds;

    public InsetRect startBounds;
    public InsetRect endBounds;
    public float strokeWidth;
    public double angle;
    public Paint paint;
    public boolean enabled;

    public void applyShader(Shader shader, float strokeWidth) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setAntiAlias(true);
        }
        if (shader != null && paint != null) {
            paint.setShader(null);
            paint.setShader(shader);
        }
    }
}
