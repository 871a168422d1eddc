/*
 * A touch-driven seek bar on top of PlayerProgressView. A down starts a seek session and jumps to
 * the touched spot. Moves drag the position once they pass the touch slop, and an up ends the
 * session with a last seek. While a session runs, setProgress calls from outside are ignored, so
 * playback updates cannot fight the finger. Each seekTo clamps the value, resizes the cover view,
 * moves the thumbnail through layout params and then notifies the listener.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class PlayerSeekBarView extends PlayerProgressView {

    private SeekBarListener seekBarListener;
    private float downX;
    /**
     * True from beginSeek until endSeek; while true, setProgress does nothing.
     */
    protected boolean seeking;
    /**
     * Set on ACTION_DOWN and cleared only by resetTouchState, which runs on ACTION_UP.
     */
    private boolean downOnThumbnail;
    private boolean downOnBar;
    // 是否支持用户拖动
    private boolean seekable = true;
    protected View thumbnailView;
    /**
     * The platform's scaled touch slop in pixels; a drag must move farther than this from downX
     * before it seeks.
     */
    private float touchSlop;

    public PlayerSeekBarView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerSeekBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayerSeekBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The thumbnail and the two range boundary views are looked up by id among this view's
        // children; updateProgressWidth relies on them.
        thumbnailView = findViewById(R.id.player_progress_bar_thumbnail);
        tasteStartView = findViewById(R.id.player_progress_bar_real_start);
        tasteEndView = findViewById(R.id.player_progress_bar_real_end);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_seek_bar;
    }

    /**
     * This default accepts every down, so handleDown always returns true; subclasses can narrow
     * the hit area.
     */
    protected boolean isDownOnBar(MotionEvent event) {
        return true;
    }

    /**
     * This default also returns true, so every gesture expands the thumbnail and counts as a
     * thumbnail drag.
     */
    protected boolean isDownOnThumbnail(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When user seeking is off, the event is consumed so that no seek happens.
        if (!seekable) {
            Logger2.log("PlayerSeekBarView", "Cannot seek");
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return handleDown(event);
            case MotionEvent.ACTION_MOVE:
                return handleMove(event);
            case MotionEvent.ACTION_UP:
                return handleUp(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // endSeek fires onSeekStop only if a session is open, so a CANCEL after an UP does
                // not report twice.
                endSeek();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean handleDown(MotionEvent event) {
        // beginSeek runs before the hit tests, so onSeekStart reaches the listener even if the
        // down is later rejected.
        beginSeek();
        if (isDownOnThumbnail(event)) {
            expandThumbnail();
        }
        downX = event.getX();
        float x = event.getX();
        int progress = pixelToProgress(event.getX(), event.getY());
        Logger2.log("PlayerSeekBarView", "Down calculateProgressByLocation progress: " + progress + ", x: " + event.getX()
                + ", y: " + event.getY());
        seekTo(progress, true);
        downOnBar = isDownOnBar(event);
        downOnThumbnail = isDownOnThumbnail(event);
        // Returning false here would make the view get no more events for this gesture.
        return downOnBar || downOnThumbnail;
    }

    private boolean handleMove(MotionEvent event) {
        if (downOnThumbnail) {
            // The distance is measured from the down point, not the last move. With slop 8 and a
            // down at x=100, a move to 105 is ignored and a move to 110 seeks.
            if (Math.abs(event.getX() - downX) > touchSlop) {
                int progress = pixelToProgress(event.getX(), event.getY());
                seekTo(progress, true);
            }
        }
        return true;
    }

    private boolean handleUp(MotionEvent event) {
        Logger2.log("PlayerSeekBarView", "actionUp mDownOnThumbnail: " + downOnThumbnail);
        // endSeek must run before resetTouchState because it reads downOnThumbnail. The final
        // seekTo comes after seeking is false, so the listener gets onSeekStop before this last
        // onProgressChanged.
        endSeek();
        shrinkThumbnail();
        int progress = pixelToProgress(event.getX(), event.getY());
        Logger2.log("PlayerSeekBarView", "calculateProgressByLocation progress: " + progress + ", x: " + event.getX()
                + ", y: " + event.getY());
        seekTo(progress, true);
        resetTouchState();
        return true;
    }

    private void endSeek() {
        if (downOnThumbnail) {
            shrinkThumbnail();
        }
        if (seeking) {
            seeking = false;
            if (seekBarListener != null) {
                seekBarListener.onSeekStop(this);
            }
        }
    }

    private void resetTouchState() {
        downOnThumbnail = false;
        downOnBar = false;
        downX = 0;
    }

    /**
     * 放大seekbar
     */
    private void expandThumbnail() {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.constrainPercentHeight(R.id.player_progress_bar_thumbnail, 0.7f);
        set.applyTo(this);
    }

    /**
     * 缩小seekbar
     */
    private void shrinkThumbnail() {
        // 缩小
        ConstraintSet set = new ConstraintSet();
        set.clone(PlayerSeekBarView.this);
        set.constrainPercentHeight(R.id.player_progress_bar_thumbnail, 0.3f);
        set.applyTo(PlayerSeekBarView.this);
    }

    private void beginSeek() {
        seeking = true;
        if (seekBarListener != null) {
            seekBarListener.onSeekStart(this);
        }
    }

    @Override
    public void setProgress(int progress) {
        // Outside updates are dropped during a drag, so the thumbnail stays under the finger.
        if (seeking) return;
        seekTo(progress, false);
    }

    @Override
    protected void updateProgressWidth(int progress, boolean fromUser) {
        float rawFraction = progressToFraction(progress);
        float fraction = clampFraction(rawFraction);
        // Worked example with tasteStartProgress 30 and tasteEndProgress 90. Progress 100 gives
        // progressToFraction(60), progress 20 gives 0, and progress 50 gives
        // progressToFraction(20).
        if (fromUser && (tasteStartProgress > 0 || tasteEndProgress > 0)) {
            // 是用户拖动过来的，要根据试听区间计算进度
            if (tasteEndProgress > 0 && progress >= tasteEndProgress) {
                // 超过试听区间，进度停在试听区间末尾
                fraction = progressToFraction(tasteEndProgress - tasteStartProgress);
            } else if (progress <= tasteStartProgress) {
                fraction = 0;
            } else {
                // 在试听区间内，根据试听区间算进度
                fraction = progressToFraction(progress - tasteStartProgress);
            }
        }
        ConstraintLayout.LayoutParams traceParams = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
        // The cover view's width is a percent of the parent and follows fraction, not the
        // thumbnail's rawFraction.
        traceParams.matchConstraintPercentWidth = fraction;
        ConstraintSet set = new ConstraintSet();
        set.clone(PlayerSeekBarView.this);
        set.applyTo(PlayerSeekBarView.this);

        // When a start offset exists, the cover is anchored after the real_start view; otherwise
        // it is anchored to the parent start. In both cases -1 clears the constraint that is not
        // used.
        if (tasteStartProgress > 0) {
            traceParams.startToEnd = R.id.player_progress_bar_real_start;
            traceParams.startToStart = -1;
        } else {
            traceParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            traceParams.startToEnd = -1;
        }
        coverView.setLayoutParams(traceParams);

        ConstraintLayout.LayoutParams thumbParams = (ConstraintLayout.LayoutParams) thumbnailView.getLayoutParams();
        // Worked example for playback updates with maxProgress 200 and tasteStartProgress 40. A
        // rawFraction of 0.25 places the thumbnail at a bias of 0.45.
        if (fromUser) {
            // thumbnail跟用户触点的位置
            thumbParams.horizontalBias = rawFraction;
        } else {
            //  跟歌曲进度位置
            thumbParams.horizontalBias = rawFraction
                    + tasteStartProgress * 1f / maxProgress;
        }
        thumbnailView.setLayoutParams(thumbParams);
        requestLayout();
    }

    public void seekTo(int progress, boolean fromUser) {
        // Values are clamped to the range 0 to maxProgress: -5 becomes 0, and maxProgress+10
        // becomes maxProgress. The stored value, not the argument, is passed on.
        this.progress = progress;
        // Range check
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        updateProgressWidth(this.progress, fromUser);
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    public void setSeekBarListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public SeekBarListener getSeekBarListener() {
        return seekBarListener;
    }

    /**
     * Hiding the thumbnail does not stop touches; onTouchEvent still consumes them while seekable
     * is false.
     */
    public void setUserSeekable(boolean seekable) {
        this.seekable = seekable;
        if (this.seekable) {
            thumbnailView.setVisibility(VISIBLE);
        } else {
            thumbnailView.setVisibility(GONE);
        }
    }

    /**
     * Order per gesture is onSeekStart on down, then onProgressChanged for each seek with fromUser
     * true, and onSeekStop on up or cancel.
     */
    public interface SeekBarListener {
        void onProgressChanged(PlayerSeekBarView seekBar, int progress, boolean fromUser);

        void onSeekStart(PlayerSeekBarView seekBar);

        void onSeekStop(PlayerSeekBarView seekBar);
    }
}
