/*
 * Draws a rounded bar for the selected tab, filled with a three-color gradient taken from the
 * skin. onPageScrolled computes the bar's horizontal edges from the current and next tab
 * positions, blended by the configured interpolators, fixes its vertical band on the first call,
 * then invalidates. onDraw rebuilds the gradient across that rectangle and paints it. Scrolling
 * has no effect until setPositionData has supplied tab positions.
 */
package app.widget.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import app.skin.SkinManager;
import app.widget.model.PositionData;
import app.widget.navigator.IndicatorConfig;
import app.widget.navigator.PagerIndicator;
import util.layout.ViewUtil;

import java.util.List;

/**
 * 描述: 渐变指示器
 */
@SuppressLint("ViewConstructor")
public class GradientIndicatorView extends View implements PagerIndicator {
    private IndicatorConfig indicatorConfig;
    private List<PositionData> positions;
    private Paint paint;

    private LinearGradient gradient;

    /**
     * Set by the first onPageScrolled that fixes the bar's top and bottom; later height changes
     * are not picked up.
     */
    private boolean initialized;

    private int startColor;
    private int centerColor;
    private int endColor;

    private RectF lineRect = new RectF();

    public GradientIndicatorView(Context context, @NonNull IndicatorConfig indicatorConfig) {
        super(context);
        this.indicatorConfig = indicatorConfig;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        //填充式指示器
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The solid color is set first, but the shader installed in onDraw supplies the fill
        // colors.
        updatePaintColor();

        startColor = SkinManager.getInstance().getColor(2131034309);
        centerColor = SkinManager.getInstance().getColor(2131034307);
        endColor = SkinManager.getInstance().getColor(2131034308);
    }

    private void updatePaintColor() {
        if (indicatorConfig.useTitleColor) {    //使用标题色充当指示器
            paint.setColor(SkinManager.getInstance().getColor(2131034612));
        } else {
            paint.setColor(getIndicatorColor());
        }
    }

    public int getIndicatorColor() {
        if (indicatorConfig == null) {
            return Color.TRANSPARENT;
        }
        return indicatorConfig.color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recreated on each draw so the gradient runs from the bar's current top-left to
        // bottom-right corner; the null stops spread the three colors evenly, with the center
        // color midway.
        gradient = new LinearGradient(lineRect.left, lineRect.top, lineRect.right, lineRect.bottom,
                new int[]{startColor, centerColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRoundRect(lineRect, indicatorConfig.roundRadius, indicatorConfig.roundRadius, paint);
    }

    @Override
    public void setPositionData(List<PositionData> dataList) {
        this.positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without position data there is nothing to align to, so the rect keeps its last value.
        if (positions == null || positions.isEmpty()) {
            return;
        }
        PositionData current = ViewUtil.getClamped(positions, position);
        PositionData next = ViewUtil.getClamped(positions, position + 1);

        float leftX;
        float leftY;
        float rightX;
        float rightY;
        // In every branch leftX and rightX hold the left edges and leftY and rightY the right
        // edges of the current and next tab; mode 2 uses the content bounds.
        if (indicatorConfig.mode == 2) {
            leftX = current.contentLeft;
            rightX = next.contentLeft;
            leftY = current.contentRight;
            rightY = next.contentRight;
        } else if (indicatorConfig.mode == 3) {
            leftX = current.contentLeft;
            rightX = next.contentLeft;
            leftY = current.contentRight;
            rightY = next.contentRight;
            // Mode 3 centers a pill around the content: height 100, content height 40 and
            // verticalPadding 4 give yOffset 30, top 26, bottom 74, and a radius of 24 written
            // back into the config.
            int yOffset = (getHeight() - current.contentHeight()) / 2;
            if (!initialized) {
                lineRect.top = yOffset - indicatorConfig.verticalPadding;
                lineRect.bottom = getHeight() - yOffset + indicatorConfig.verticalPadding;
                indicatorConfig.roundRadius = (int) ((lineRect.bottom - lineRect
                        .top) / 2);
                initialized = true;
            }
        } else if (indicatorConfig.mode == 4) {
            int itemSpace = indicatorConfig.lineWidth;
            // Subtraction binds tighter than >>, so a tab at left 100 and width 80 with lineWidth
            // 7 gives edges 136 and 143, a 7-pixel bar near the tab's middle.
            leftX = current.left + (current.width() - itemSpace >> 1);
            rightX = next.left + (next.width() - itemSpace >> 1);
            leftY = current.left + (current.width() + itemSpace >> 1);
            rightY = next.left + (next.width() + itemSpace >> 1);
        } else if (indicatorConfig.mode == 5) {
            int itemSpace = indicatorConfig.lineWidth;
            int currentLeft = current.contentLeft;
            int currentRight = current.contentRight;
            int nextLeft = next.contentLeft;
            int nextRight = next.contentRight;
            // Centers the bar on the content midpoint: content from 10 to 50 with lineWidth 7
            // gives 53>>1=26 and 67>>1=33.
            leftY = (currentLeft + currentRight + itemSpace) >> 1;
            rightY = (nextLeft + nextRight + itemSpace) >> 1;
            leftX = (currentLeft + currentRight - itemSpace) >> 1;
            rightX = (nextLeft + nextRight - itemSpace) >> 1;
        } else {
            leftX = current.left;
            rightX = next.left;
            leftY = current.right;
            rightY = next.right;
        }

        // At offset 0 the bar sits on the current tab and at 1 on the next; the two interpolators
        // move the edges at different rates, and xOffset insets both sides.
        lineRect.left = leftX + (rightX - leftX) * indicatorConfig.startInterpolator.getInterpolation(positionOffset) + indicatorConfig.xOffset;
        lineRect.right = leftY + (rightY - leftY) * indicatorConfig.endInterpolator.getInterpolation(positionOffset) - indicatorConfig.xOffset;

        // Mode 3 has already set its band above; gravities other than TOP and BOTTOM leave top and
        // bottom at 0 but still mark the view initialized.
        if (indicatorConfig.mode != 3 && !initialized) {
            if (indicatorConfig.gravity == Gravity.TOP) {
                lineRect.top = indicatorConfig.yOffset;
                lineRect.bottom = lineRect.top + indicatorConfig.lineHeight;
            } else if (indicatorConfig.gravity == Gravity.BOTTOM) {
                lineRect.top = getHeight() - indicatorConfig.lineHeight - indicatorConfig.yOffset;
                lineRect.bottom = getHeight() - indicatorConfig.yOffset;
            }
            initialized = true;
        }

        invalidate();
    }

    /**
     * Selection changes need no handling; the bar follows only scroll callbacks.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
