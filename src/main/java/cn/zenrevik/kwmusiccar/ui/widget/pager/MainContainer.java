/*
 * Hosts a player page and a list page in one FrameLayout and switches between them by vertical
 * swipes or by direct calls. The current page number (1 for player, 2 for list) lives in the
 * PageIndexStore singleton rather than in a field, so getCurrentIndex, the show methods and the
 * touch handlers all read and write that shared value. Touch events first pass through
 * onInterceptTouchEvent, which lets either hosted fragment claim the gesture and records the down
 * point. It may also switch pages mid-move through handleMove. Once a vertical drag is flagged,
 * onTouchEvent receives the rest of the gesture and handleUp decides on release. showPlayer and
 * showFinder store the index, notify the listener, then swap visibility at once or through a 300
 * ms alpha crossfade.
 */
package cn.zenrevik.kwmusiccar.ui.widget.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.base.fragment.TouchInterceptFragment;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.wecar.utils.ScreenUtils2;

/**
 * 播放页与列表页的容器，通过纵向滑动在两页之间切换
 */

public class MainContainer extends FrameLayout {

    private FrameLayout playerView; //播放页容器
    private FrameLayout finderView; //列表页容器

    /**
     * Called by showPlayer and showFinder right after the stored index changes and before any view
     * changes; may be null.
     */
    private PageChangeListener pageChangeListener;

    /**
     * Set only by the crossfade listeners, from animation start until end or cancel; while true
     * both show methods refuse to switch, and the non-animated paths never set it.
     */
    private boolean switching = false;  // 正在切换

    //触摸状态控制
    private float downX;
    private float downY;
    /**
     * Once true, onInterceptTouchEvent keeps taking every event of the gesture until the next down
     * resets it.
     */
    private boolean dragging;  // 是否正在纵向拖动

    /**
     * Set in the constructor to five times the platform touch slop, so a system slop of 8 px gives
     * 40 px.
     */
    private int touchSlop; //触发切换的阈值


    public interface PageChangeListener {
        /**
         * 页面切换回调
         * @param position 1 播放页，2 列表页
         */
        void onPageSelected(int position);
    }

    /**
     * Reads the PageIndexStore singleton, so any other user of that store sees the same value.
     */
    public int getCurrentIndex() {
         return PageIndexStore.getInstance().getIndex();
    }

    /**
     * The hosted fragments get first say. If the player fragment claims the event while page 1 is
     * current, or the finder fragment claims it while page 2 is current, this container does not
     * intercept. Because of short-circuit evaluation the player's interceptTouch is only called on
     * page 1, while the finder's is called on either page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //先判断播放页是否接管触摸事件
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        // Fragments are found by the same container ids the constructor inflates; the cast
        // requires this view to live in a FragmentActivity.
        Fragment playerFragment = fm.findFragmentById(R.id.main_activity_fragment_player);
        if (playerFragment instanceof TouchInterceptFragment) {
            //如果是播放， 那么先判断下播放页  如果已经让播放页接管了touchEvent， 那么我们不要再拦截
            if (getCurrentIndex() == 1 && ((TouchInterceptFragment) playerFragment).interceptTouch(ev)) {
                return false;
            }
        }
        Fragment finderFragment = fm.findFragmentById(R.id.main_activity_fragment_finder);
        if (finderFragment instanceof TouchInterceptFragment) {
            //如果是finderView ，判断是否让他接管touchEvent
            if (((TouchInterceptFragment) finderFragment).interceptTouch(ev)) {
                if(PageIndexStore.getInstance().getIndex() == 2){
                    return false;
                }
            }

        }

        // On release or cancel, intercept only if a drag was already flagged, so a tap reaches the
        // children unchanged.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            return dragging ? true : false;
        } else if (dragging && ev.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }


        switch (ev.getAction()) {
            // A fresh gesture resets dragging and stores the origin; the method then returns
            // false, so the children receive the down.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // handleMove both updates dragging and may switch pages at once; its result
                // becomes the intercept decision for this move.
                return handleMove(ev, finderFragment, playerFragment);
        }
        // Other actions, such as pointer events, follow the current drag flag.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for down and move keeps the rest of the gesture coming here after
        // interception or when no child consumed the down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            // Release only acts when swipe switching is enabled; handleUp's result is discarded
            // and the event still falls through to FrameLayout.
            case MotionEvent.ACTION_UP:
                if(ScreenUtils2.isSwipeSwitchEnabled(getContext())) {
                    handleUp(event);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public MainContainer(Context context) {
        this(context, null);
    }

    public MainContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public MainContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the two page containers into this view; their ids are the ones the fragments
        // are looked up by in onInterceptTouchEvent.
        LayoutInflater.from(context).inflate(R.layout.main_activity_fragment_container, this);
        playerView = (FrameLayout) findViewById(R.id.main_activity_fragment_player);
        finderView = (FrameLayout) findViewById(R.id.main_activity_fragment_finder);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 5;
        Logger2.debug("MainContainer", "MainActivityContainer mTouchSlop: " + touchSlop);
    }



    /**
     * 切换到指定页面，已在该页面时直接返回
     * @param index
     */
    public void setCurrentIndex(int index) {
        // Always passes false for anim, so any index other than 2 shows the player.
        selectPageAnimated(index, false);
    }


    /**
     * 设置页面切换 listener
     * @param pageChangeListener page change callback
     */
    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }


    /**
     *
     * @param position 2 列表页，其他为播放页
     * @param anim 仅用于日志，切换始终不带动画
     */
    public void selectPageAnimated(int position, boolean anim) {
        Logger2.debug("MainContainer", "setCurrentIndex, index: " + position + ", anim: " + anim);
        if (position == 2) {
            showFinder(false);
        } else {
            showPlayer(false);
        }
    }

    /**
     * @param position position
     */
    public void selectPage(int position) {
        // Unlike selectPageAnimated, positions other than 1 and 2 are ignored; selectPage(0)
        // changes nothing.
        if (position == 2) {
            showFinder(false);
        } else if (position == 1) {
            showPlayer(false);
        }
    }


    /**
     * The guards run in order: already on page 1 returns without notifying, then a running
     * crossfade blocks the switch. The index is stored and the listener called before any view
     * changes, so the listener already sees index 1 while an animation is still running.
     */
    public void showPlayer(boolean anim) {
        Logger2.debug("MainContaineranim", "showPlayer , anim: " + anim);
        if (PageIndexStore.getInstance().getIndex() == 1) {
            Logger2.debug("MainContainer", "already player");
            return;
        }

        if (switching) {
            Logger2.debug("MainContainer", "doingSwitchAnim, cannot switch");
            return;
        }

        PageIndexStore.getInstance().setIndex(1);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(1);
        }

        // A crossfade leaves the outgoing page at 0.7 alpha, so the immediate path resets the
        // player to full alpha before showing it and hides the finder at once.
        if (!anim) {
            playerView.setAlpha(1);
            playerView.setVisibility(VISIBLE);
            finderView.setVisibility(GONE);
            return;
        }

        // The finder fades from 1 to 0.7 while the player rises from 0.7 to 1 over 300 ms; the
        // finder is never faded out fully but set to GONE when the set ends.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1, 0.7f);
        ObjectAnimator left = ObjectAnimator.ofPropertyValuesHolder(finderView, holder1);

        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("alpha", 0.7f, 1);
        ObjectAnimator right = ObjectAnimator.ofPropertyValuesHolder(playerView, holder2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Start shows the player and sets switching; end and cancel both hide the finder
                // and clear the flag, so even a cancelled crossfade leaves one page visible and
                // switching unblocked.
                playerView.setVisibility(VISIBLE);
                switching = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finderView.setVisibility(GONE);
                switching = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finderView.setVisibility(GONE);
                switching = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(left, right);
        animatorSet.start();
    }


    /**
     * Mirrors showPlayer with the roles swapped: same guards, then index 2 and the listener, then
     * an immediate swap or a crossfade that leaves the player GONE at 0.7 alpha.
     */
    public void showFinder(boolean anim) {
        Logger2.debug("MainContainer", "showFinder anim: " + anim);
        if (PageIndexStore.getInstance().getIndex() == 2) {
            Logger2.debug("MainContainer", "already finder");
            return;
        }

        if (switching) {
            Logger2.debug("MainContainer", "doingSwitchAnim, cannot switch");
            return;
        }


        PageIndexStore.getInstance().setIndex(2);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(2);
        }

        if (!anim) {
            finderView.setAlpha(1);
            finderView.setVisibility(VISIBLE);
            playerView.setVisibility(GONE);
            return;
        }
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1, 0.7f);
        ObjectAnimator left = ObjectAnimator.ofPropertyValuesHolder(playerView, holder1);

        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("alpha", 0.7f, 1);
        ObjectAnimator right = ObjectAnimator.ofPropertyValuesHolder(finderView, holder2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switching = true;
                finderView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playerView.setVisibility(GONE);
                switching = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                playerView.setVisibility(GONE);
                switching = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // playTogether starts both animators at the same moment, so the argument order has no
        // effect.
        animatorSet.playTogether(right, left);
        animatorSet.start();
    }

    /**
     * 处理移动事件，满足切换条件时切换页面并返回 true
     */
    private boolean handleMove(MotionEvent ev, Fragment finderFragment, Fragment playerFragment) {
        if (ev == null) {
            return false;
        }

        float x = ev.getX();
        float y = ev.getY();

        // Despite the names these are signed totals since the down point; a negative y delta means
        // the finger moved up.
        float absDeltaX = x - downX;
        float absDeltaY = y - downY;
        //纵向移动超过touchSlop且大于横向移动时开始拖动
        dragging = Math.abs(absDeltaY) > touchSlop && Math.abs(absDeltaY) > Math.abs(absDeltaX) && ScreenUtils2.isSwipeSwitchEnabled(getContext());

        // When swipe switching is disabled, two edge gestures still switch pages immediately
        // during the move instead of waiting for release.
        int currentIndex = PageIndexStore.getInstance().getIndex();
        // From the list page: the press must start in the bottom 9% of the finder view and then
        // move up past the slop. For an 800 px tall view, downY must exceed 728.
        if (finderFragment != null && finderFragment.getView() != null && !ScreenUtils2.isSwipeSwitchEnabled(getContext()) && currentIndex == 2
                && downY > finderFragment.getView().getHeight() * 0.91 && absDeltaY < 0 && Math.abs(absDeltaY) > touchSlop
                && Math.abs(absDeltaY) > Math.abs(absDeltaX)) { //列表页底部上滑切换到播放页

            showPlayer(false);
            return true;
        } else if (playerFragment != null && playerFragment.getView() != null && !ScreenUtils2.isSwipeSwitchEnabled(getContext()) && currentIndex == 1
                && downY < playerFragment.getView().getHeight() * 0.5 && absDeltaY > 0 && Math.abs(absDeltaY) > touchSlop
                && Math.abs(absDeltaY) > Math.abs(absDeltaX)) { //播放页上半部下滑切换到列表页
            showFinder(false);
            return true;
        }

        // False keeps this move with the children even if dragging was just set; the next move
        // then hits the dragging branch in onInterceptTouchEvent and is taken.
        return false;
    }

    /**
     * handle up action
     * @param ev  up event
     * @return whether the page was switched
     */
    private boolean handleUp(MotionEvent ev) {
        int currentIndex = PageIndexStore.getInstance().getIndex();
        Logger2.debug("MainContainer", "doUp mCurrentIndex: " + currentIndex);
        float x = ev.getX();
        float y = ev.getY();
        float absDeltaX = x - downX;
        float absDeltaY = y - downY;

        if (absDeltaY < 0 && Math.abs(absDeltaY) > touchSlop && Math.abs(absDeltaY) > Math.abs(absDeltaX) && currentIndex == 2) {
            showPlayer(false);
            return true;
        } else if (absDeltaY > 0 && Math.abs(absDeltaY) > touchSlop && Math.abs(absDeltaY) > Math.abs(absDeltaX) && currentIndex == 1) {
            showFinder(false);
            return true;
        }

        return false;
    }

}
