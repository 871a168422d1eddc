package cn.zenrevik.base.uilib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of the player pages (the spectrum picker): shown below its anchor, moved down by the
 * vertical offset, with the animation style set on it; a tap outside closes it.
 */
public class KwPopupWindow extends PopupWindow {
    /** The platform's default popup animation. */
    public static final int ANIM_DEFAULT = -1;

    public int animationStyle = ANIM_DEFAULT;
    private int offsetY;

    public KwPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setPopupView(View view) {
        setContentView(view);
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void showAsDropDown(View anchor) {
        setAnimationStyle(animationStyle);
        super.showAsDropDown(anchor, 0, offsetY);
    }
}
