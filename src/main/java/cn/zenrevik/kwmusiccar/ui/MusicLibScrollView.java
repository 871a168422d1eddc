/*
 * A ScrollView that also takes over a gesture when a single vertical move goes beyond the system
 * touch slop. It keeps whatever the ScrollView itself decided to intercept.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView that intercepts vertical drags longer than the touch slop.
 */
public class MusicLibScrollView extends ScrollView {
    private int mTouchSlop;
    private float mLastY;

    public MusicLibScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs first so the ScrollView keeps its own drag tracking, and its result can only
        // be widened to true below.
        boolean shouldIntercept = super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                float dy = currentY - mLastY;
                // mLastY moves forward on every MOVE event, so each event's own delta is compared,
                // not the total. With a slop of 8, a move of 12 px intercepts, but steps of 5 px
                // each never do, however long the drag.
                if (Math.abs(dy) > mTouchSlop) {
                    shouldIntercept = true;
                }
                mLastY = currentY;
                break;
        }
        return shouldIntercept;
    }
}
