package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the main tabs. Pages hold horizontal lists and pagers of their own: a drag is left
 * to the child under the finger while that child can still scroll that way (ViewPager.canScroll
 * asks the children), so only a drag past the child's edge turns the tab.
 */
public class NestedParentViewPager extends ViewPager {

    public NestedParentViewPager(Context context) {
        super(context);
    }

    public NestedParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
