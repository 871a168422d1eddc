/*
 * FrameLayout whose children may give sizes and margins as percentages. Each child's layout params
 * read the percent attributes when inflated. Before measuring, PercentLayoutHelper rewrites the
 * params in pixels against the parent's measure specs, and after layout it puts the originals
 * back.
 */
package com.tencent.sota.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that supports percentage-based dimensions and margins on its children.
 */
@Keep
public class PercentFrameLayout extends FrameLayout {

    private final PercentLayoutHelper mHelper = new PercentLayoutHelper(this);

    public PercentFrameLayout(Context context, AttributeSet attrs)

    {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyle)

    {
        super(context, attrs, defStyle);
    }

    public PercentFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Restoring after layout lets the next measure pass start again from the percentages
        // rather than from this pass's pixel sizes.
        mHelper.restoreOriginalParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children's params must hold pixel values before the frame measures them, so this has to
        // run before super.onMeasure.
        mHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When a child ended up too small for its content, the helper adjusts its params, and the
        // frame measures a second time.
        if (mHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public PercentFrameLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get PercentFrameLayoutParams, so their percent attributes are parsed.
        return new PercentFrameLayoutParams(getContext(), attrs);
    }

    public static class PercentFrameLayoutParams extends FrameLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutInfoProvider {

        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        public PercentFrameLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            layoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return layoutInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Delegating to the helper lets XML leave out width and height when percentages supply
            // them.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
