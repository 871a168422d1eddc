/*
 * RecyclerView that decides, gesture by gesture, whether its parent may intercept touches, so a
 * list nested in a paging parent scrolls itself until it reaches an edge. dispatchTouchEvent
 * records the down point. On each move it compares horizontal with vertical travel from that
 * point, and lets the parent intercept once the list cannot scroll further in the dominant
 * direction.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAtViewPager2 extends RecyclerView {

    private int downX;
    private int downY;

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按下时禁止父布局拦截事件；移动时仅当本列表在主要滑动方向上还能滚动时才继续禁止拦截
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // Equal horizontal and vertical travel falls to the vertical branch.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    // downX - moveX is positive when the finger moves left. For example, a down at
                    // 300 and a move to 200 asks canScrollHorizontally(100); if no content remains
                    // that way, the parent may take the gesture.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - moveX));
                } else {
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(downY - moveY));
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
