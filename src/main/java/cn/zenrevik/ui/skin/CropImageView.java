package cn.zenrevik.ui.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Shows the picked picture under a crop frame of the output's aspect; the picture can be dragged,
 * turned by quarter turns and zoomed, and the framed part is cut out at the output size.
 */
public class CropImageView extends View {
    private static final float ZOOM_STEP = 1.25f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    private Bitmap bitmap;
    private String errorHint;
    private int outWidth;
    private int outHeight;
    private int rotation;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
        shadePaint.setColor(0x99000000);
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(28f);
    }

    /**
     * The output size sets the frame's aspect; the bitmap size is the decoded picture's.
     */
    public void setCropAndBmpSize(int outWidth, int outHeight, int bmpWidth, int bmpHeight) {
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        requestLayout();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.errorHint = null;
        rotation = 0;
        offsetX = 0;
        offsetY = 0;
        scale = 1f;
        invalidate();
    }

    public void setErrorHint(String hint) {
        this.errorHint = hint;
        invalidate();
    }

    public void setImageRotate(boolean toLeft) {
        rotation = (rotation + (toLeft ? 270 : 90)) % 360;
        invalidate();
    }

    public void setImageZoom(boolean zoomOut) {
        scale = zoomOut ? scale / ZOOM_STEP : scale * ZOOM_STEP;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    private void updateFrame() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float aspect = (outWidth > 0 && outHeight > 0) ? (float) outWidth / outHeight : (float) w / h;
        float frameW = w * 0.9f;
        float frameH = frameW / aspect;
        if (frameH > h * 0.9f) {
            frameH = h * 0.9f;
            frameW = frameH * aspect;
        }
        frame.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
    }

    /**
     * Picture to view: fitted to cover the frame, then zoomed, turned and moved about its centre.
     */
    private Matrix buildMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap == null) {
            return matrix;
        }
        boolean sideways = rotation % 180 != 0;
        float bw = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float bh = sideways ? bitmap.getWidth() : bitmap.getHeight();
        float cover = Math.max(frame.width() / bw, frame.height() / bh) * scale;
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(cover, cover);
        matrix.postTranslate(frame.centerX() + offsetX, frame.centerY() + offsetY);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            updateFrame();
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, buildMatrix(), bitmapPaint);
            canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        } else if (!TextUtils.isEmpty(errorHint)) {
            canvas.drawText(errorHint, getWidth() / 2f, getHeight() / 2f, hintPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * The part inside the frame at the output size, as PNG bytes; null without a picture.
     */
    public byte[] getCropImage() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        int width = outWidth > 0 ? outWidth : (int) frame.width();
        int height = outHeight > 0 ? outHeight : (int) frame.height();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = buildMatrix();
        matrix.postTranslate(-frame.left, -frame.top);
        matrix.postScale(width / frame.width(), height / frame.height());
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        out.recycle();
        return stream.toByteArray();
    }
}
