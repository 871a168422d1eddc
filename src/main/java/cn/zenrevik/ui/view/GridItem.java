/*
 * FrameLayout that lays itself and its children out as a square, taking the side from the offered
 * width when DeviceUtils.isVertical() is true and from the height otherwise.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.zenrevik.base.util.DeviceUtils;

public class GridItem extends FrameLayout {

    public GridItem(Context context) {
        super(context);
    }

    public GridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec's size for AT_MOST and EXACTLY, but 0 for
        // UNSPECIFIED, which gives a zero side.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        int lenSpec;
        if(DeviceUtils.isVertical()) {
            lenSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        } else {
            lenSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        }
        // The same EXACTLY spec for both axes forces a square. For example, an offer of 300x500 in
        // vertical mode measures 300x300.
        super.onMeasure(lenSpec, lenSpec);
    }
}
