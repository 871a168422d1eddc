/*
 * A single-line text view whose text scrolls in an endless marquee, because the constructor sets
 * marquee ellipsizing, single-line mode and an unlimited repeat count. Marquee scrolling needs
 * focus, so isFocused reports the focusEnabled flag instead of real focus, and setMarquee switches
 * that flag.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    /**
     * Starts true, so the view counts as focused from construction without any call to setMarquee.
     */
    private boolean focusEnabled = true;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee(context);
    }

    private void setupMarquee(Context context) {
        // 设置滚动模式为MARQUEE（跑马灯效果）
        setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // 单行模式
        setSingleLine(true);

        // 滚动重复次数：-1表示无限循环
        setMarqueeRepeatLimit(-1);
    }

    // 覆写isFocused()方法，跑马灯需要TextView处于焦点状态才能滚动
    @Override
    public boolean isFocused() {
        return focusEnabled;
    }

    // 外部动态设置是否允许滚动的方法
    public void setMarquee(boolean enable) {
        this.focusEnabled = enable;
    }
}
