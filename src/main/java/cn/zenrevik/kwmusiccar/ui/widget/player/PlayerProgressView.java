/*
 * Draws playback progress as two views whose percent widths add up to one: a coloured part for the
 * played fraction and a cover for the rest. Progress runs from 0 to maxProgress, and setProgress
 * shifts it by the start of a trial-listening window. Two optional marker views show that window's
 * start and end through horizontal bias. Fractions of exactly 0 or 1 are nudged inward by
 * clampFraction before being used as widths or biases.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.kwmusiccar.ui.R;

/**
 * 黑绿蓝进度条
 * 
 */
public class PlayerProgressView extends ConstraintLayout {

    protected View coverView;
    protected View colorfulView;

    protected View tasteStartView, tasteEndView;

    /**
     * Progress scale: 10000 units fill the whole bar, so 2500 is a quarter.
     */
    protected int maxProgress = 10000;
    protected int progress;
    protected int tasteEndProgress;
    protected int tasteStartProgress;

    public PlayerProgressView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayerProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        coverView = findViewById(R.id.player_progress_bar_cover_view);
        colorfulView = findViewById(R.id.player_progress_bar_colorful_view);
    }

    /**
     * For progress 2500 the coloured view gets percent width 0.25 and the cover 0.75; for 0 the
     * coloured fraction becomes 0.0001 and the cover 0.9999.
     */
    protected void updateProgressWidth(int progress, boolean animate) {
        float newProgress = progressToFraction(progress);
        float coverProgress = clampFraction(1f - newProgress);
        LayoutParams layoutParams = (LayoutParams) coverView.getLayoutParams();
        layoutParams.matchConstraintPercentWidth = coverProgress;
        coverView.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) colorfulView.getLayoutParams();
        layoutParams.matchConstraintPercentWidth = newProgress;
        colorfulView.setLayoutParams(layoutParams);
        requestLayout();
    }

    protected int getLayoutId() {
        return R.layout.layout_player_progress_bar;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getTasteEndProgress() {
        return tasteEndProgress;
    }

    public int getTasteStartProgress() {
        return tasteStartProgress;
    }

    /**
     * 设置进度
     * 
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        // Incoming progress is relative to the start of the trial window: with tasteStartProgress
        // 3000, a value of 1000 becomes 4000 before the stored value is clamped to 0..maxProgress.
        if (tasteStartProgress > 0) {
            progress += tasteStartProgress;
        }

        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        updateProgressWidth(progress, false);

    }

    /**
     * 设置结束听时间
     * 
     * @param tasteEndProgress 结束听时间
     */
    public void setTasteEndProgress(int tasteEndProgress) {
        // Values above maxProgress are capped; the end marker is moved and shown only for positive
        // values and when tasteEndView exists, and a value of 0 does not hide it, which reset
        // does.
        if (tasteEndProgress > maxProgress) {
            tasteEndProgress = maxProgress;
        }
        this.tasteEndProgress = tasteEndProgress;
        if (tasteEndProgress > 0 && tasteEndView != null) {
            float percent = progressToFraction(tasteEndProgress);
            LayoutParams layoutParams = (LayoutParams) tasteEndView.getLayoutParams();
            layoutParams.horizontalBias = percent;
            tasteEndView.setLayoutParams(layoutParams);

            tasteEndView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置开始试听时间
     * 
     * @param tasteStartProgress 开始试听时间
     */
    public void setTasteStartProgress(int tasteStartProgress) {
        this.tasteStartProgress = tasteStartProgress;
        // A start of 0 still positions the marker but hides it, while a negative value is stored
        // without touching the marker.
        if (this.tasteStartProgress >= 0 && tasteStartView != null) {
            float percent = progressToFraction(tasteStartProgress);
            LayoutParams layoutParams = (LayoutParams) tasteStartView.getLayoutParams();
            layoutParams.horizontalBias = percent;
            tasteStartView.setLayoutParams(layoutParams);
            if (this.tasteStartProgress > 0) {
                tasteStartView.setVisibility(VISIBLE);
            } else {
                tasteStartView.setVisibility(GONE);
            }
        }
    }

    /**
     * Converts a pixel distance to progress units against the measured width: 200 px on an 800 px
     * wide view gives 200 * 10000 / 800 = 2500. At zero width the float division yields infinity,
     * and the int cast turns that into Integer.MAX_VALUE.
     */
    protected int pixelToProgress(float distance, float progress) {

        int dragDistance = getMeasuredWidth();
        return (int) (distance * maxProgress / dragDistance);
    }

    protected float progressToFraction(int progress) {
        // 5000 maps to 0.5; values outside 0..maxProgress are not bounded here, and only exact 0
        // and 1 are changed.
        return clampFraction(progress * 1f / maxProgress);
    }

    /**
     * Comparisons are exact: 0.99995 passes through unchanged, while exactly 1f becomes 0.9999f
     * and 0f becomes 0.0001f.
     */
    protected float clampFraction(float fraction) {
        if (fraction == 1f) {
            return 0.9999f;
        } else if (fraction == 0f) {
            return 0.0001f;
        }
        return fraction;
    }

    /**
     * Clears the trial window and hides both markers, but leaves progress and the bar widths as
     * they are.
     */
    public void reset() {
        tasteEndProgress = tasteStartProgress = 0;
        if (tasteStartView != null) {
            tasteStartView.setVisibility(GONE);
        }
        if (tasteEndView != null) {
            tasteEndView.setVisibility(GONE);
        }
    }
}
