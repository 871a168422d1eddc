/*
 * Draws a bitmap clipped to a rounded rectangle or to a circle by filling those shapes with a
 * clamped BitmapShader, instead of copying pixels into a masked bitmap. The constructor can first
 * rescale the bitmap, and the circle diameter comes from its shorter side. setBounds must run
 * before a rounded-rectangle draw, because that path reads the stored bounds. setShape,
 * setRadiusPercent, setAlpha and setColorFilter change what the next draw produces.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 四个角圆角，或圆形ImageView的图片处理类
 */
public class CornerBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private RectF bounds;
    private Paint paint;
    private int size;
    /**
     * Corner radius in pixels, used whenever cornerRadius is 0.
     */
    private int radius = 30;
    private int circleRadius;
    private int shape = SHAPE_CORNER;
    private float cornerRadius = 0f;

    public static final int SHAPE_CORNER = 1;
    public static final int SHAPE_CIRCLE = 2;

    public CornerBitmapDrawable(Context context, int id) {
        // Passing scale 0 keeps the decoded bitmap at its own size.
        this(BitmapFactory.decodeResource(context.getResources(), id), 0, 0);
    }

    public CornerBitmapDrawable(Bitmap bitmap, int scale, int radius) {
        // The scale argument is the target width and the radius argument is the target height; a
        // 200x100 bitmap with (100, 50) gets factors 0.5 and 0.5 and becomes 100x50.
        if (0 != scale) {
            Matrix matrix = new Matrix();
            matrix.postScale((float)scale / bitmap.getWidth(), (float)radius / bitmap.getHeight());
            this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            this.bitmap = bitmap;
        }

        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        BitmapShader shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // A 300x200 bitmap gives size 200 and circleRadius 100.
        this.size = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());
        this.circleRadius = size/2;
    }

    public void draw(@NonNull Canvas canvas) {
        if (shape == SHAPE_CIRCLE) {
            // The circle is centred at (size/2, size/2) from the canvas origin, not from the
            // bounds.
            canvas.drawCircle(size / 2, size / 2, circleRadius, paint);
        } else {
            if (0 == cornerRadius) {
                canvas.drawRoundRect(this.bounds, radius, radius, this.paint);
            } else {
                canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, this.paint);
            }
        }
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        this.invalidateSelf();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.bounds = new RectF((float)left, (float)top, (float)right, (float)bottom);
    }

    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the clipped corners leave transparent pixels.
        return -3;
    }

    public int getIntrinsicWidth() {
        // Any shape value other than SHAPE_CIRCLE is drawn and measured as a rounded rectangle.
        return shape == SHAPE_CIRCLE?this.size:this.bitmap.getWidth();
    }

    public int getIntrinsicHeight() {
        return shape == SHAPE_CIRCLE?this.size:this.bitmap.getHeight();
    }

    public void setRadiusPercent(float percent) {
        // The percentage is of the bitmap width: 10 on a 300-pixel-wide bitmap gives a radius of
        // 30.
        this.radius = (int)(percent / 100.0F * (float)this.bitmap.getWidth());
    }

    public void setShape(int value) {
        this.shape = value;
    }
}
