/*
 * Measures a horizontal row of children and, when their summed widths plus margins exceed the
 * width it ends up with, re-measures them from the last child backwards. The trailing children
 * keep their widths, the first one that no longer fits is shrunk to the space left, and every
 * child before it gets width 0. It first lets LinearLayout measure, then re-measures each visible
 * child with the full specs to sum widths and find the tallest, then picks its own size from the
 * spec modes before the overflow pass; LinearLayout's layout then places children at these
 * measured widths.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 支持超出屏幕情况下，堆叠处理
 */
public class StackLayout extends LinearLayout {

    /**
     * Set on each measure pass to whether the summed child width exceeded the measured width.
     */
    private boolean overflowing = false;

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        int maxHeight = 0;
        int totalWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                // No used width is passed, so each child is measured as if it had the whole row to
                // itself.
                measureChildWithMargins(childAt, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams params = (LayoutParams) childAt.getLayoutParams();
                totalWidth += (childAt.getMeasuredWidth() + (params.leftMargin + params.rightMargin));
                // The comparison uses the bare measured height, while the stored value includes
                // the vertical margins.
                if (maxHeight < childAt.getMeasuredHeight()) {
                    maxHeight = (childAt.getMeasuredHeight() + (params.topMargin + params.bottomMargin));
                }
            }
        }
        int finalHeight = maxHeight + (getPaddingTop() + getPaddingBottom());
        int finalWidth = 0;
        // Padding is not added to the width: UNSPECIFIED takes the raw sum and AT_MOST caps that
        // sum at the spec size.
        if (modeWidth == MeasureSpec.UNSPECIFIED) {
            finalWidth = totalWidth;
        } else if (modeWidth == MeasureSpec.EXACTLY) {
            finalWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else if (modeWidth == MeasureSpec.AT_MOST) {
            finalWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), totalWidth);
        }

        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            // 不限制时使用子视图高度
        } else if (modeHeight == MeasureSpec.EXACTLY) {
            finalHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else if (modeHeight == MeasureSpec.AT_MOST) {
            finalHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), finalHeight);
        } else {
            finalHeight = 0;
        }
        setMeasuredDimension(finalWidth, finalHeight);

        int newWidth = this.getMeasuredWidth();

        // 堆叠
        if (totalWidth > newWidth) {
            overflowing = true;
            int lWidthMargin = 0;
            boolean adjusted = false; // 是否已经显示过部分了
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                int childMeasuredWidth = child.getMeasuredWidth();
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // Holds the widths and margins of the children already kept plus this child's own
                // margins, so the shrink below also subtracts those margins.
                lWidthMargin += params.leftMargin + params.rightMargin;
                int lestWidth = childMeasuredWidth + lWidthMargin;
                if (adjusted || lestWidth > newWidth) {
                    if (!adjusted) { // 第一次超出
                        // The height is pinned to the current measured height so only the width
                        // changes.
                        child.measure(MeasureSpec.makeMeasureSpec(newWidth - lWidthMargin, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                        adjusted = true;
                    } else { // 后面全不显示
                        // Every child left of the shrunk one gets an exact width of 0.
                        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                    }
                } else {
                    // 未超出时累计已占用宽度
                    lWidthMargin = lestWidth;
                }
            }
        } else {
            overflowing = false;
        }
    }
}
