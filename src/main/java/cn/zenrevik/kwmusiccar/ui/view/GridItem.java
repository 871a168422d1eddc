/*
 * Frame layout that measures itself as a square whose side is the smaller of the width and height
 * it is offered.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridItem extends FrameLayout {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int realSize = Math.min(getMeasuredHeight(), childWidthSize);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(realSize, MeasureSpec.EXACTLY);
        // Example: offered 200 by 300, it passes an exact 200 spec for both dimensions.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    public GridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
