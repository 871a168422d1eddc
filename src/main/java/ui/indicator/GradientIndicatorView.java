/*
 * Draws a pager tab indicator as a rounded rectangle filled with a three-stop linear gradient. The
 * gradient runs from the top-left to the bottom-right corner of bounds. setItems supplies the tab
 * positions. onPageScrolled takes the current and next item, derives their left and right edges
 * according to options.mode, and interpolates between them by the scroll offset. It also sets the
 * vertical extent once, then invalidates so onDraw paints the new bounds.
 */
package ui.indicator;

import pager.IndicatorOptions;
import pager.PagerIndicator;

import app.skin.SkinManager;

import position.PositionData;

import util.layout.ViewUtil;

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

import java.util.List;

@SuppressLint("ViewConstructor")
public class GradientIndicatorView extends View implements PagerIndicator {

    private Paint paint;
    private LinearGradient gradient;
    private int startColor;
    private int centerColor;
    private int endColor;
    private IndicatorOptions options;
    private RectF bounds = new RectF();
    private List<PositionData> items;
    private boolean laidOut;

    public GradientIndicatorView(Context context, @NonNull IndicatorOptions options) {
        super(context);
        this.options = options;
        init();
    }

    /**
     * updateColor runs before the three gradient colors are read from the skin. Once onDraw sets
     * the shader, the shader supplies the fill.
     */
    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        updateColor();


        startColor = SkinManager.getInstance().getColor(2131034667);
        centerColor = SkinManager.getInstance().getColor(2131034667);
        endColor = SkinManager.getInstance().getColor(2131034667);
    }

    /**
     * Uses a skin color when useCustomColor is set, and options.fillColor through getColor
     * otherwise.
     */
    private void updateColor() {
        if (options.useCustomColor) {
            paint.setColor(SkinManager.getInstance().getColor(2131034612));
        } else {
            paint.setColor(getColor());
        }
    }

    public int getColor() {
        return options == null ? 0 : options.fillColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient depends on bounds, which change with every scroll, so it is rebuilt on each
        // draw. Null positions spread the three colors evenly.
        gradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, new int[]{startColor, centerColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        // In mode 3, radius is overwritten by onPageScrolled so the bar's ends are fully rounded.
        canvas.drawRoundRect(bounds, options.radius, options.radius, paint);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (items == null || items.isEmpty()) {
            return;
        }
        float nextLeft;
        float currentLeft;
        float nextRight;
        float currentRight;
        PositionData current = ViewUtil.getClamped(items, position);
        // position + 1 is the item being scrolled toward, and positionOffset runs from it at 0
        // toward it at 1.
        PositionData next = ViewUtil.getClamped(items, position + 1);

        switch (options.mode) {
            case 2:
                // content bounds
                currentLeft = current.contentLeft;
                nextLeft = next.contentLeft;
                currentRight = current.contentRight;
                nextRight = next.contentRight;
                break;
            case 3:
                // content bounds, vertically centered with rounded ends (see below)
                currentLeft = current.contentLeft;
                nextLeft = next.contentLeft;
                currentRight = current.contentRight;
                nextRight = next.contentRight;
                break;
            case 4:
                // fixed line width centered in the item
                currentLeft = current.left + (current.width() - options.lineWidth >> 1);
                nextLeft = next.left + (next.width() - options.lineWidth >> 1);
                currentRight = current.left + (current.width() + options.lineWidth >> 1);
                nextRight = next.left + (next.width() + options.lineWidth >> 1);
                break;
            case 5:
                // fixed line width centered on the content
                currentLeft = current.contentLeft + current.contentRight - options.lineWidth >> 1;
                nextLeft = next.contentLeft + next.contentRight - options.lineWidth >> 1;
                currentRight = current.contentLeft + current.contentRight + options.lineWidth >> 1;
                nextRight = next.contentLeft + next.contentRight + options.lineWidth >> 1;
                break;
            default:
                // full item bounds
                currentLeft = current.left;
                nextLeft = next.left;
                currentRight = current.right;
                nextRight = next.right;
                break;
        }
        // The two edges use separate interpolators, so they can move at different rates and the
        // bar changes width mid-scroll. xOffset insets both edges by the same amount.
        bounds.left = currentLeft + (nextLeft - currentLeft) * options.startInterpolator.getInterpolation(positionOffset) + options.xOffset;
        bounds.right = currentRight + (nextRight - currentRight) * options.endInterpolator.getInterpolation(positionOffset) - options.xOffset;
        if (options.mode != 3) {
            // The vertical extent is computed only on the first scroll event and then kept.
            // Gravities other than TOP and BOTTOM leave top and bottom at 0.
            if (!laidOut) {
                switch (options.gravity) {
                    case Gravity.TOP:
                        bounds.top = options.margin;
                        bounds.bottom = options.margin + options.height;
                        break;
                    case Gravity.BOTTOM:
                        bounds.top = getHeight() - options.height - options.margin;
                        bounds.bottom = getHeight() - options.margin;
                        break;
                }
                laidOut = true;
            }
        } else {
            if (!laidOut) {
                // Centers the bar on the current item's height, extends it by yOffset on each
                // side, and sets radius to half its height. With view height 100, item height 60
                // and yOffset 4: top is 20, bounds span 16 to 84, and radius is 34. This writes
                // into the options object.
                int top = (getHeight() - current.height()) / 2;
                bounds.top = top - options.yOffset;
                bounds.bottom = getHeight() - top + options.yOffset;
                options.radius = (int) ((bounds.bottom - bounds.top) / 2);
                laidOut = true;
            }
        }
        invalidate();
    }

    @Override
    public void setItems(List<PositionData> items) {
        this.items = items;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
