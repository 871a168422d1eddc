package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.playback3.CircleImageUtils;

import cn.zenrevik.kwmusiccar.R;

/**
 * An image cut to a circle (covers, avatars). With civShowBorder the view is registered with
 * CircleImageUtils and turns with its shared angle, as the playing cover does; CircleProgressView
 * is the same view with a progress ring.
 */
public class CircleImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Long circleId;
    /**
     * No initializers: ImageView's constructor may set the image (android:src) before this
     * class's fields are initialized, and an initializer would drop it.
     */
    private Bitmap bitmap;
    private Bitmap shaderBitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        boolean showBorder = a.getBoolean(R.styleable.CircleImageView_civShowBorder, false);
        a.recycle();
        if (showBorder) {
            circleId = ++CircleImageUtils.lastFrameTime;
            CircleImageUtils.addCircleView(circleId, this);
        }
    }

    /** The id the view is registered under in CircleImageUtils; null when it does not turn. */
    public Long getCircleId() {
        return circleId;
    }

    public Long getCacheKey() {
        return circleId;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            // Images that are not bitmaps are drawn as they are.
            super.onDraw(canvas);
            return;
        }
        if (shaderBitmap != bitmap) {
            shaderBitmap = bitmap;
            imagePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        int w = getWidth();
        int h = getHeight();
        float radius = Math.min(w, h) / 2f;
        // Center crop of the bitmap into the view, drawn through the circle.
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        imagePaint.getShader().setLocalMatrix(matrix);
        if (circleId != null) {
            canvas.rotate(CircleImageUtils.rotationAngle, w / 2f, h / 2f);
        }
        canvas.drawCircle(w / 2f, h / 2f, radius, imagePaint);
    }
}
