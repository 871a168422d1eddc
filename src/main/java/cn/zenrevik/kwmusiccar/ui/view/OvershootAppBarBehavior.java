/*
 * Lets the app bar stretch past its resting height while a nested child is dragged, scaling an
 * image inside it, then animates it back. onMeasureChild takes minHeight from the summed child
 * heights and sets maxHeight to 1.4 times that. onStartNestedScroll finds the "OverShoot" view and
 * its first ImageView once, and stops any spring-back. onNestedPreScroll moves the bar's bottom
 * within those bounds, and onStopNestedScroll animates it back to minHeight.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class OvershootAppBarBehavior extends AppBarLayout.Behavior {
    private ViewGroup overshootView;
    private View imageView;
    private int minHeight;
    private int maxHeight;
    private int stickyHeight;

    public OvershootAppBarBehavior() {
    }

    /**
     * Sums each child's measured height plus its top and bottom margins; e.g. children of 240 and
     * 60 with no margins give 300. An empty app bar gives 0.
     */
    private int measureChildrenHeight(AppBarLayout appbarLayout) {
        int height = 0;
        final int childCount = appbarLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = appbarLayout.getChildAt(i);
            final LinearLayout.LayoutParams lp = (AppBarLayout.LayoutParams) child.getLayoutParams();
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        return Math.max(0, height);
    }

    /**
     * Spring-back animator, created on the first stop and reused; it is cancelled when a new
     * nested scroll starts so the drag and the animation don't both move the bottom.
     */
    private ValueAnimator animator;

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public OvershootAppBarBehavior(Context context, AttributeSet att) {
        super(context, att);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        boolean result = super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        boolean changed = false;
        View sticky = child.findViewWithTag("Sticky");
        if (sticky != null) {
            changed = stickyHeight != sticky.getMeasuredHeight();
            stickyHeight = sticky.getMeasuredHeight();
        }
        // 更新最小和最大高度
        if ((minHeight == 0 && child.getHeight() != 0) || changed) {
            // getHeight() is 0 until the first layout, so the bounds are first set on a later
            // measure pass and are redone whenever the sticky view's height changes; e.g. children
            // totalling 300 give minHeight 300 and maxHeight 420.
            minHeight = measureChildrenHeight(child);
            maxHeight = (int) (minHeight * 1.4f);
        }

        return result;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        // Type 0 is ViewCompat.TYPE_TOUCH, so only finger drags stretch the bar; fling pre-scrolls
        // go to the base behavior alone.
        if (type == 0) {
            final ViewGroup.LayoutParams lp = overshootView.getLayoutParams();
            int bottom = child.getBottom() - dy;
            // Positive dy lowers the bottom and negative dy raises it. A step that would leave
            // [minHeight, maxHeight] is dropped rather than clamped, so a large step near an edge
            // changes nothing.
            if (bottom < minHeight || bottom > maxHeight) {
                return;
            }
            // The overshoot view gets the bar height minus the sticky height, so the sticky part
            // keeps its size while the rest stretches.
            lp.height = bottom - stickyHeight;
            overshootView.setLayoutParams(lp);
            child.setBottom(bottom);
            // Ratio of current to resting overshoot height; e.g. minHeight 300, sticky 60, bottom
            // 360 gives 300 / 240 = 1.25.
            float s = (bottom - stickyHeight) * 1.0f / (minHeight - stickyHeight);
            imageView.setScaleY(clampScale(s));
            imageView.setScaleX(clampScale(s));
            target.setScrollY(0);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
        boolean started = false;
        if (overshootView == null) {
            // Looked up in the whole CoordinatorLayout only while the field is null; its first
            // direct ImageView child is the one that gets scaled.
            overshootView = (ViewGroup) parent.findViewWithTag("OverShoot");
            for (int i = 0; i < overshootView.getChildCount(); i++) {
                View view = overshootView.getChildAt(i);
                if (view instanceof ImageView) {
                    imageView = view;
                    break;
                }
            }
        }
        cancelAnimation();
        started = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        return started;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // The listener is built once and reads the fields on every frame, so later changes to
        // minHeight or stickyHeight are picked up.
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(200);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (overshootView == null || imageView == null) return;
                    final ViewGroup.LayoutParams lp = overshootView.getLayoutParams();
                    lp.height = (int) animation.getAnimatedValue() - stickyHeight;
                    overshootView.setLayoutParams(lp);
                    child.setBottom((int) animation.getAnimatedValue());
                    if (imageView != null) {
                        float s = lp.height * 1.0f / (minHeight - stickyHeight);
                        imageView.setScaleY(clampScale(s));
                        imageView.setScaleX(clampScale(s));
                    }
                }
            });
        }
        // Runs only when the bar is stretched; e.g. a bottom of 360 goes linearly to 300 over 200
        // ms, each frame applying the same height and scale rules as a drag.
        if (child.getBottom() > minHeight) {
            animator.setIntValues(child.getBottom(), minHeight);
            animator.start();

        }
    }

    /**
     * Keeps the scale in [1, 1.4], matching the 1.4 factor used for maxHeight, so the image never
     * shrinks below its natural size.
     */
    private float clampScale(float s) {
        if (s > 1.4f) {
            return 1.4f;
        } else if (s < 1) {
            return 1;
        }
        return s;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

}
