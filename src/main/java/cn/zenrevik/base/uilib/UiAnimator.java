package cn.zenrevik.base.uilib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A tip popup anchored to a view (the top bar's free-mode tips): the content layout is shown
 * below the anchor (Gravity.BOTTOM) or above it (any other gravity), moved sideways by the offset.
 */
public class UiAnimator extends PopupWindow {

    public UiAnimator(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    public void setContentLayout(View content) {
        setContentView(content);
    }

    /** Shows the tip at the anchor (the tip looks the same in every mode). */
    public void showAtAnchor(View anchor, int gravity, int offsetX, int mode) {
        if (gravity == Gravity.BOTTOM) {
            showAsDropDown(anchor, offsetX, 0);
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, offsetX, -(anchor.getHeight() + content.getMeasuredHeight()));
    }
}
