/*
 * A text view that always reports itself as focused, so marquee scrolling of long text keeps
 * running even when the view does not hold input focus.
 */
package cn.zenrevik.kwmusiccar.ui.details.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(final Context context) {
        super(context);
    }

    public MarqueeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // 只需要重写该函数，并保证返回值真，即表示该TextView处于已获取焦点的状态， 然后走马灯
        return true;
    }
}
