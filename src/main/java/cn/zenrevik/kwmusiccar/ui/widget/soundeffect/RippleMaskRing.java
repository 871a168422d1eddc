/*
 * Draws two concentric stroked circles: a ring in ringColor and, on top of it, a thinner mask ring
 * in a skin background colour whose width grows with the square of scale. Each radius takes the
 * view's half-size inset by a stroke amount as the two legs of a right triangle, so the circles
 * reach out toward the corners. setThicknessAndScale changes the geometry after construction and
 * triggers a redraw.
 */
package cn.zenrevik.kwmusiccar.ui.widget.soundeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.kwmusiccar.ui.R;

import com.tencent.wecar.skin.res.SkinResources;

public class RippleMaskRing extends View {
    /**
     * 环的颜色
     */
    private int ringColor;
    private int bgColor;
    private Paint paint;
    /**
     * 环的粗细
     */
    private float thickness;

    private float scale = 1.0f;
    public RippleMaskRing(Context context) {
        this(context, null);
    }

    public void setThicknessAndScale(float thickness, float scale) {
        this.thickness = thickness;
        this.scale = scale; // based on the thickness, used to calculate the thickness of the mask
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int centreX = width / 2;
        int centreY = height / 2;
        // Example for a 100×100 view with thickness 10: m_x = m_y = 45, so ringRadius = √(45² +
        // 45²) ≈ 63.6, more than the half-width of 50.
        float m_x = centreX - thickness / 2;
        float m_y = centreY - thickness / 2;
        float ringRadius = (float) Math.sqrt(m_x * m_x + m_y * m_y);
        paint.setColor(ringColor);
        paint.setStrokeWidth(thickness);
        canvas.drawCircle(centreX, centreY, ringRadius, paint);

        // Continuing the example with scale 1: maskThickness ≈ 3.33, b_x = b_y ≈ 41.67 and
        // maskRadius ≈ 58.9. This stroke is drawn after the ring, so it paints over the ring's
        // inner edge in bgColor.
        float maskThickness = thickness * scale * scale / 3.0f;
        float b_x = m_x - maskThickness;
        float b_y = m_y - maskThickness;
        float maskRadius = (float) Math.sqrt(b_x * b_x + b_y * b_y);
        paint.setStrokeWidth(maskThickness);
        paint.setColor(bgColor);
        canvas.drawCircle(centreX, centreY, maskRadius, paint);
    }

    public RippleMaskRing(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RippleMaskRing(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleMaskRing);
        // The ring colour can come from the layout and otherwise falls back to a skin colour.
        // bgColor always comes from the skin.
        ringColor = typedArray.getColor(R.styleable.RippleMaskRing_ringColor, SkinResources.getColor(R.color.recommend_bg));
        bgColor = SkinResources.getColor(R.color.bg_select_car_model_whole);
        // Thickness is read in pixels and falls back to 1 pixel.
        thickness = typedArray.getDimensionPixelSize(R.styleable.RippleMaskRing_ringThickness, 1);
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }
}
