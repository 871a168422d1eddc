/*
 * Draws a rounded bar filled with a gradient that slides between indicator options as the pager
 * scrolls. onLocationsChanged must supply the option boxes first. onPageScrolled then interpolates
 * the bar's left and right edges between the current and next box, fixes top and bottom once, and
 * invalidates so onDraw paints the bounds. Modes 2 and 3 follow content edges and any other mode
 * follows full box edges; mode 3 also centres the bar vertically and makes its corners
 * semicircular.
 */
package cn.zenrevik.kwmusiccar.ui.indicator.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.indicator.IPagerIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorParameter;
import cn.zenrevik.kwmusiccar.ui.indicator.model.LocationModel;
import cn.zenrevik.kwmusiccar.ui.indicator.utils.IndicatorHelper;
import app.skin.SkinManager;

import java.util.List;

/**
 * 直线及矩形指示器,注意指示器的位置(locations)等属性在外面设置
 *
 */
@SuppressLint("ViewConstructor")
public class SimpleLinearIndicatorView extends View implements IPagerIndicator {

    /**
     * Stays null until onLocationsChanged runs; while it is null or empty, scrolling does nothing.
     */
    private List<LocationModel> locations;
    private IndicatorParameter parameter;
    /**
     * Written by onPageScrolled and read by onDraw; it stays all zero until the first scroll, so
     * nothing visible is drawn before that.
     */
    private RectF bounds = new RectF();
    private Paint paint;
    private LinearGradient gradient;//线性渐变

    /**
     * Once this is true, top and bottom are never recomputed, so a later change in view height is
     * not picked up.
     */
    private boolean boundsInitialized;//上下边界只需要计算一次

    public SimpleLinearIndicatorView(Context context, @NonNull IndicatorParameter params) {
        super(context);
        this.parameter = params;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        updatePaintColor();
    }

    /**
     * onDraw later sets a gradient shader, which supplies the fill colours, while this paint
     * colour's alpha still applies.
     */
    private void updatePaintColor() {
        if (parameter.useHighlightColor) {
            paint.setColor(SkinManager.getInstance().getColor(R.color.text_color_highlight));
        } else {
            paint.setColor(getDefaultColor());
        }
    }

    @Override
    public void onLocationsChanged(List<LocationModel> locations) {
        this.locations = locations;
    }

    /**
     * Returns 0 (fully transparent) when parameter is null.
     */
    public int getDefaultColor() {
        if(parameter==null){
            return 0;
        }
        return parameter.color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Colours are read from the skin on every draw, so a skin change shows on the next redraw.
        // The gradient runs diagonally from the top-left to the bottom-right of bounds with three
        // evenly spaced stops, and is clamped beyond that.
        int indicatorStartColor =   SkinManager.getInstance().getColor(R.color.indicatorview_start);
        int indicatorCenterColor =   SkinManager.getInstance().getColor(R.color.indicatorview_center);
        int indicatorEndColor =   SkinManager.getInstance().getColor(R.color.indicatorview_end);
        gradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, new int[]{indicatorStartColor, indicatorCenterColor, indicatorEndColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRoundRect(bounds, parameter.roundRadius, parameter.roundRadius, paint);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (locations == null || locations.isEmpty()) {
            return;
        }
        // Indexes are clamped, so on the last page next equals current and the bar stays in place.
        LocationModel current = IndicatorHelper.getSafeLocation(locations, position);
        LocationModel next = IndicatorHelper.getSafeLocation(locations, position + 1);
        float left;
        float right;
        if (parameter.mode == 2) {//WRAP_CONTENT
            // With contentLeft going from 100 to 300, contentRight going from 180 to 380 and an
            // offset of 0.5, left is 100+200*0.5=200 and right is 180+200*0.75=330, because
            // Decelerate(0.5)=0.75. The bar therefore widens mid-swipe.
            left = current.contentLeft + (next.contentLeft - current.contentLeft) * parameter.startInterpolator.getInterpolation(positionOffset);
            right = current.contentRight + (next.contentRight - current.contentRight) * parameter.endInterpolator.getInterpolation(positionOffset);
        } else if (parameter.mode == 3) {
            left = current.contentLeft + (next.contentLeft - current.contentLeft) * parameter.startInterpolator.getInterpolation(positionOffset);
            right = current.contentRight + (next.contentRight - current.contentRight) * parameter.endInterpolator.getInterpolation(positionOffset);
            // 垂直居中，圆角半径取高度的一半
            int top = (getHeight() - current.getHeight()) / 2;
            // With verticalPadding 4, bounds run from 6 to 54 and the radius becomes 24. This
            // overwrites roundRadius in the shared parameter object.
            if (!boundsInitialized) {
                bounds.top = top - parameter.verticalPadding;
                bounds.bottom = getHeight() - top + parameter.verticalPadding;
                parameter.roundRadius = (int) ((bounds.bottom - bounds.top) / 2);
                boundsInitialized = true;
            }
        } else {
            left = current.left + (next.left - current.left) * parameter.startInterpolator.getInterpolation(positionOffset);
            right = current.right + (next.right - current.right) * parameter.endInterpolator.getInterpolation(positionOffset);
        }

        // Insets both edges by horizontalPadding, so the bar is narrower than the span it follows.
        bounds.left = left + parameter.horizontalPadding;
        bounds.right = right - parameter.horizontalPadding;
        // A gravity other than TOP or BOTTOM leaves top and bottom at 0 but still sets the flag.
        if (parameter.mode != 3 && !boundsInitialized) {
            if (parameter.gravity == Gravity.TOP) {
                bounds.top = parameter.yOffset;
                bounds.bottom = parameter.lineHeight + parameter.yOffset;
            } else if (parameter.gravity == Gravity.BOTTOM) {
                // For example, a view height of 60 with a 9px line and a 9px offset gives a top of
                // 42 and a bottom of 51.
                bounds.top = getHeight() - parameter.lineHeight - parameter.yOffset;
                bounds.bottom = getHeight() - parameter.yOffset;
            }
            boundsInitialized = true;
        }
        // Schedules onDraw so the new bounds are painted.
        invalidate();
    }

    /**
     * Empty on purpose: the bar moves only in response to scroll callbacks.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
