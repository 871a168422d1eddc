/*
 * Collapsing toolbar layout that, after drawing its children, paints a strip one corner radius
 * tall along its bottom edge with rounded top corners. The strip uses the widget fill color when
 * the lightStyle attribute is set or the skin is in deep mode, and is transparent otherwise. While
 * attached, it recomputes that color whenever its message listener's setRepeat is called.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.task.RepeatListener;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.skin.SkinManager;
import cn.zenrevik.kwmusiccar.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * 详情等页面可以实现撑开形状复杂图像的CollapsingLayout
 */
public class DetailPageCollapsingLayout extends CollapsingToolbarLayout {
    private boolean lightStyle;//是否为明亮主题状态
    private Paint fillPaint;
    private Paint clearPaint;
    private float cornerRadius;//圆角半径

    public DetailPageCollapsingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailPageCollapsingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DetailPageCollapsingLayout);
        lightStyle = a.getBoolean(R.styleable.DetailPageCollapsingLayout_lightStyle, false);
        a.recycle();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        updateColor();

        clearPaint = new Paint();
        clearPaint.setXfermode(null);
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.width_8px);
    }

    private void updateColor() {
        // Either flag selects the fill color; with neither set, the strip is transparent and
        // leaves the children unchanged.
        boolean imgLightStyle = lightStyle || SkinManager.getInstance().isDeepMode();
        fillPaint.setColor(SkinManager.getInstance().getColor(imgLightStyle ? R.color.widget_fill_color : R.color.transparent));
        fillPaint.setDither(true);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children and the strip are drawn into one offscreen layer covering the whole canvas,
        // which is composited when restore runs.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // The first four values are the top-left and top-right radii, so only the strip's top
        // corners are rounded.
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};//外圆半径
        Path path = new Path();
        // The strip spans the full width, from getHeight() minus cornerRadius down to the bottom
        // edge.
        path.addRoundRect(
                new RectF(0, getHeight() - cornerRadius, getWidth(), getHeight()),
                outerRadii,
                Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        canvas.restore();
    }

    /**
     * Only setRepeat reacts, and it ignores its argument and just re-reads the color.
     */
    private RepeatListener repeatListener = new RepeatListener() {
        @Override
        public void setRepeat(boolean isRepeat) {
            updateColor();
        }

        @Override
        public void onRepeatChanged() {

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach with the same key and listener instance, so
        // color updates reach only an attached view.
        MessageManager.getInstance().addMessageListener(SlotHolder.slotH, repeatListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotH, repeatListener);
    }
}
