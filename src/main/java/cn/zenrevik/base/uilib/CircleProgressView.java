/*
 * An ImageView that draws its image as a circle and adds a full background ring and a progress arc
 * on top. Setting an image converts it to a bitmap and calls updateShader. updateShader waits
 * until the constructor sets ready, then builds the BitmapShader, the bounds and the center-crop
 * matrix. The ring and arc paints are static, so all instances share the paints created first with
 * that instance's colors and border width. When the border attribute is set, the view registers
 * with CircleImageUtils, and drawing follows its shared rotation angle.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.log.LogManager;
import app.playback3.CircleImageUtils;
import app.skin.SkinManager;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.R;

public class CircleProgressView extends ImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Created once for the whole class; later instances reuse these colors and this stroke width.
     */
    private static Paint backPaint = null;
    private static Paint progressPaint = null;
    private final RectF innerBounds = new RectF();
    private final RectF arcBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private Long uniqueId;
    private float progress;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float radius;
    private float innerRadius;
    private int backColor = 0xffffff00;
    private int progressColor = 0xffffff00;
    private int borderWidth = 0;
    private boolean showBorder;
    private boolean ready;
    private boolean pendingUpdate;

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A BitmapDrawable gives back its own bitmap, and a ColorDrawable is painted into a 1x1
     * bitmap. Any other drawable is drawn at its intrinsic size. A non-positive size is logged and
     * returns null, and so does running out of memory.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;
                if (drawable instanceof ColorDrawable) {
                    bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    final int width = drawable.getIntrinsicWidth();
                    final int height = drawable.getIntrinsicHeight();
                    if (width > 0 && height > 0) {
                        bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
                    } else {
                        LogManager.error("CircleProgressView", "getBitmapFromDrawable error: width:"
                                + width + ", height:" + height);
                        return null;
                    }
                }
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
    }

    private void updateShader() {
        // The super constructor can set an image before ready is true; pendingUpdate records this
        // so the constructor runs the update once colors and borderWidth are loaded.
        if (!ready) {
            pendingUpdate = true;
        } else if (bitmap == null) {
            // With no bitmap, the previous shader and bounds are kept.
            ;
        } else {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setAntiAlias(true);
            imagePaint.setShader(shader);
            if (backPaint == null) {
                backPaint = new Paint();
                backPaint.setStyle(Paint.Style.STROKE);
                backPaint.setAntiAlias(true);
                backPaint.setColor(backColor);
                backPaint.setStrokeWidth(borderWidth);
            }
            if (progressPaint == null) {
                progressPaint = new Paint();
                progressPaint.setStyle(Paint.Style.STROKE);
                progressPaint.setAntiAlias(true);
                progressPaint.setColor(progressColor);
                progressPaint.setStrokeWidth(borderWidth);
            }
            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();
            // The arc is inset by half the border so its stroke stays inside the view. For a
            // 100x100 view with border 6, arcBounds is (3, 3, 97, 97). innerBounds is then (6, 6,
            // 94, 94), and radius is 50 - 6 = 44.
            arcBounds.set(borderWidth / 2f, borderWidth / 2f, getWidth() - borderWidth / 2f, getHeight() - borderWidth / 2f);
            innerRadius = Math.min((arcBounds.height() - borderWidth) / 2, (arcBounds.width() - borderWidth) / 2);
            innerBounds.set(borderWidth, borderWidth, arcBounds.width(), arcBounds.height());
            radius = Math.min(getWidth() >> 1, getHeight() >> 1) - borderWidth;
            updateMatrix();
            invalidate();
        }
    }

    /**
     * Center-crop scaling: the bitmap is scaled to cover innerBounds, and the overflow on one axis
     * is centered. A 200x100 bitmap in an 88x88 area takes the first branch: scale 88/100 = 0.88
     * and dx = (88 - 176) / 2 = -44, then rounded and offset by the border width.
     */
    private void updateMatrix() {
        // Resets to identity so scales from earlier calls do not add up.
        matrix.set(null);
        float scaleX;
        float scaleY;
        float dx = 0.0F;
        float dy = 0.0F;
        if (bitmapWidth * innerBounds.height() > innerBounds.width() * bitmapHeight) {
            scaleX = innerBounds.height() / bitmapHeight;
            scaleY = scaleX;
            dx = (innerBounds.width() - bitmapWidth * scaleX) * 0.5F;
        } else {
            scaleX = innerBounds.width() / bitmapWidth;
            scaleY = scaleX;
            dy = (innerBounds.height() - bitmapHeight * scaleX) * 0.5F;
        }
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate((int) (dx + 0.5F) + borderWidth, (int) (dy + 0.5F) + borderWidth);
        shader.setLocalMatrix(matrix);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Nothing is drawn without a drawable.
     */
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // The whole drawing turns about the center by the angle shared through CircleImageUtils.
        canvas.rotate(CircleImageUtils.rotationAngle, getWidth() >> 1, getHeight() >> 1);

        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius, imagePaint);
        canvas.drawArc(arcBounds, -90F, 360.0f, false, backPaint);
        // Subtracting the rotation angle cancels the canvas rotation, so the arc always starts at
        // the top. progress is a fraction: 0.25 sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90.0f - CircleImageUtils.rotationAngle, progress * 360.0f, false, progressPaint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change moves every bound, so the shader geometry is rebuilt.
        updateShader();
    }

    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        updateShader();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = toBitmap(drawable);
        updateShader();
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = toBitmap(getDrawable());
        updateShader();
    }

    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    /**
     * Only CENTER_CROP is accepted, matching updateMatrix; any other type throws.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(StringUtils.format("ScaleType %s not supported.", scaleType));
        }
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the parent directly because the override above does nothing for CENTER_CROP.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // With the first attribute true, the view takes a new id from
        // CircleImageUtils.lastFrameTime and registers itself there.
        showBorder = styledAttributes.getBoolean(0, false);
        if (showBorder) {
            uniqueId = ++CircleImageUtils.lastFrameTime;
            CircleImageUtils.addCircleView(uniqueId, this);
        }
        // Colors come from the current skin and borderWidth from a dimension resource; all are
        // read before ready is set so updateShader sees them.
        progressColor = SkinManager.getInstance().getColor(2131034557);
        backColor = SkinManager.getInstance().getColor(2131034556);
        borderWidth = getResources().getDimensionPixelOffset(2131100888);
        ready = true;
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * Returns the same id as getCircleId and getCacheKey, as a primitive long.
     */
    public long getUniqueId() {
        return uniqueId;
    }

    /** The id the view is registered under in CircleImageUtils; null when it does not turn. */
    public Long getCircleId() {
        return uniqueId;
    }

    public Long getCacheKey() {
        return uniqueId;
    }
}
