/*
 * FrameLayout that draws its children with rounded corners: it paints them into an offscreen
 * layer, then erases the area outside each corner arc. Radii come from XML attributes when given.
 * Each corner is drawn by its own helper, which rebuilds the shared clipPath and paints it with
 * the DST_OUT mask paint.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.zenrevik.kwmusiccar.R;

public class RoundCornerLayout extends FrameLayout {
    // 四个角的圆角半径（单位：像素）
    private float topLeftRadius = 20f;
    private float topRightRadius = 20f;
    private float bottomLeftRadius = 20f;
    private float bottomRightRadius = 20f;
    
    // 用于绘制圆角的Path和Paint
    private final Path clipPath = new Path();
    private Paint maskPaint;
    private Paint layerPaint;

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, 
                    R.styleable.RoundCornerLayout);
            
            // Index 2 is the fallback radius for every corner. When attrs is given, a corner whose
            // own attribute is absent takes this fallback, or 0 if it is absent too, replacing the
            // 20px field defaults; those defaults survive only when attrs is null.
            float defaultRadius = typedArray.getDimension(2, 0f);
            
            topRightRadius = typedArray.getDimension(4, defaultRadius);
            topLeftRadius = typedArray.getDimension(3, defaultRadius);
            bottomRightRadius = typedArray.getDimension(1, defaultRadius);
            bottomLeftRadius = typedArray.getDimension(0, defaultRadius);
            
            typedArray.recycle();
        }
        
        // 初始化圆角遮罩画笔
        maskPaint = new Paint();
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination pixels wherever the path is painted, in proportion to the
        // paint's alpha; the fully opaque color makes the erase complete.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        // 初始化图层画笔
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        
        // 在离屏图层中绘制子视图，再用 DST_OUT 擦除四个角
        canvas.saveLayer(new RectF(0, 0, width, height), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        
        // 绘制四个角的圆角部分
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        
        canvas.restore();
    }
    
    // 绘制左上角圆角部分
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            clipPath.reset();
            // The shape runs from (0, r) up to the corner and across to (r, 0), then the arc
            // sweeps -90 degrees from the oval's top point back to (0, r). With r = 20 this leaves
            // a 20x20 patch minus the quarter circle, which is the area erased.
            clipPath.moveTo(0, topLeftRadius);
            clipPath.lineTo(0, 0);
            clipPath.lineTo(topLeftRadius, 0);
            clipPath.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            clipPath.close();
            canvas.drawPath(clipPath, maskPaint);
        }
    }
    
    // 绘制右上角圆角部分
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            clipPath.reset();
            clipPath.moveTo(width - topRightRadius, 0);
            clipPath.lineTo(width, 0);
            clipPath.lineTo(width, topRightRadius);
            // The arc starts at angle 0, the point (width, r), and sweeps -90 degrees to (width -
            // r, 0), closing the outer patch at the top right.
            clipPath.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            clipPath.close();
            canvas.drawPath(clipPath, maskPaint);
        }
    }
    
    // 绘制左下角圆角部分
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            clipPath.reset();
            clipPath.moveTo(0, height - bottomLeftRadius);
            clipPath.lineTo(0, height);
            clipPath.lineTo(bottomLeftRadius, height);
            // Start angle 90 is the oval's bottom point (r, height); sweeping 90 degrees reaches
            // its left point (0, height - r).
            clipPath.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            clipPath.close();
            canvas.drawPath(clipPath, maskPaint);
        }
    }
    
    // 绘制右下角圆角部分
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int width = getWidth();
            int height = getHeight();
            clipPath.reset();
            clipPath.moveTo(width - bottomRightRadius, height);
            clipPath.lineTo(width, height);
            clipPath.lineTo(width, height - bottomRightRadius);
            // From angle 0 at (width, height - r), the arc sweeps 90 degrees to (width - r,
            // height).
            clipPath.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            clipPath.close();
            canvas.drawPath(clipPath, maskPaint);
        }
    }
}
