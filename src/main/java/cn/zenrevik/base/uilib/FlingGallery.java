package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages of an adapter side by side, swiped one at a time: a drag past the snap border (a share of
 * the width) moves to the neighbour page, a shorter one springs back. Without circular paging a
 * swipe past the last page reports the page after it, so a guide can move on from there.
 */
public class FlingGallery extends FrameLayout {
    private Adapter adapter;
    private ViewPager.OnPageChangeListener listener;
    private int paddingWidth;
    private boolean circular;
    private float snapBorderRatio = 0.5f;
    private int current;
    private float downX;
    private float dragOffset;
    private boolean dragging;

    public FlingGallery(Context context) {
        this(context, null);
    }

    public FlingGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaddingWidth(int paddingWidth) {
        this.paddingWidth = paddingWidth;
        layoutPages();
    }

    public void setIsGalleryCircular(boolean circular) {
        this.circular = circular;
    }

    public void setSnapBorderRatio(float ratio) {
        this.snapBorderRatio = ratio;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        current = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
        layoutPages();
    }

    public int getCurrentPosition() {
        return current;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onGalleryTouchEvent(event);
    }

    /** Handles a swipe anywhere; the activity hands its touches here. */
    public boolean onGalleryTouchEvent(MotionEvent event) {
        int count = getChildCount();
        if (count == 0 || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragOffset = 0;
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                dragOffset = event.getX() - downX;
                layoutPages();
                if (listener != null) {
                    float fraction = Math.abs(dragOffset) / getWidth();
                    if (dragOffset < 0) {
                        listener.onPageScrolled(current, fraction, (int) -dragOffset);
                    } else if (current > 0) {
                        listener.onPageScrolled(current - 1, 1f - fraction, (int) (getWidth() - dragOffset));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                int target = current;
                if (Math.abs(dragOffset) > getWidth() * snapBorderRatio) {
                    target = dragOffset < 0 ? current + 1 : current - 1;
                }
                dragOffset = 0;
                if (target != current) {
                    if (circular) {
                        target = (target + count) % count;
                    } else if (target < 0) {
                        target = current;
                    } else if (target >= count) {
                        // Past the last page: reported, the last page stays shown.
                        layoutPages();
                        if (listener != null) {
                            listener.onPageSelected(count);
                        }
                        return true;
                    }
                }
                boolean changed = target != current;
                current = target;
                layoutPages();
                if (changed && listener != null) {
                    listener.onPageSelected(current);
                }
                return true;
            default:
                return false;
        }
    }

    private void layoutPages() {
        int step = getWidth() + paddingWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX((i - current) * step + dragOffset);
        }
    }
}
