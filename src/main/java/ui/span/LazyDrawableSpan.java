/*
 * Replacement span whose drawable is built on demand by a subclass and held only weakly, so it may
 * be rebuilt after collection. getSize and draw both go through getDrawable2 and read the
 * drawable's bounds for width, height and offset, so createDrawable must return a drawable with
 * its bounds set. getSize lifts the line's ascent to the drawable height, and draw places the
 * image by the chosen DynamicDrawableSpan alignment.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class LazyDrawableSpan extends ReplacementSpan {
    /**
     * Compared against DynamicDrawableSpan.ALIGN_BASELINE and ALIGN_CENTER; any other value draws
     * bottom-aligned.
     */
    protected final int alignment;
    private WeakReference<Drawable> drawableRef;

    protected LazyDrawableSpan(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Reuses the weakly held drawable while it lives; once collected, createDrawable runs again
     * and the new one replaces the reference.
     */
    private Drawable getDrawable2() {
        Drawable drawable = null;
        if (drawableRef != null) {
            drawable = drawableRef.get();
        }
        if (drawable == null) {
            drawable = createDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }

    public abstract Drawable createDrawable();

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start,
                     @IntRange(from = 0) int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable drawable = getDrawable2();
        canvas.save();

        // Default: drawable bottom on the line bottom.
        int transY = bottom - drawable.getBounds().bottom;
        if (alignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            // Baseline alignment lifts it by the descent so its bottom sits on the baseline.
            transY -= paint.getFontMetricsInt().descent;
        } else if (alignment == DynamicDrawableSpan.ALIGN_CENTER) {
            // Centers in the line box: top 0, bottom 60 and a 20px-high drawable give transY 20.
            transY = top + (bottom - top) / 2
                    - drawable.getBounds().height() / 2;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start,
                       @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        Rect rect = getDrawable2().getBounds();

        if (fm != null) {
            // The span claims the drawable's full height above the baseline and nothing below, so
            // the line grows to fit it.
            fm.top = fm.ascent = -rect.bottom;
            fm.descent = fm.bottom = 0;
        }

        // Width is the right edge of the bounds, which equals the width when bounds start at 0.
        return rect.right;
    }
}
