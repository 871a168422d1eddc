/*
 * Deprecated RelativeLayout that keeps no fields and adds no methods. Its only constructor passes
 * the context and attributes to the parent and looks up three indicator dimension resources.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.zenrevik.kwmusiccar.ui.R;

/**
 * 描述: 指示器小圆点的Layout
 */
@Deprecated
public class IndicatorLayout extends RelativeLayout{
    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.getResources().getDimensionPixelOffset(R.dimen.m_indicator_height);
        context.getResources().getDimensionPixelOffset(R.dimen.m_indicator_width);
        context.getResources().getDimensionPixelOffset(R.dimen.m_indicator_margin);

    }


}
