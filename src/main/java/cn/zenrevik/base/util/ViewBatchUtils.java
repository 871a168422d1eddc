/*
 * Applies one property or listener to many views in a single call. Most batch methods follow the
 * same pattern: return early on an empty varargs array, then loop and skip null entries, so
 * callers can pass views that may be absent from the current layout. Several methods only forward
 * to others under different names, and setClickListenerGuarded wraps the listener so each click
 * must first pass ClickGuard.
 */
package cn.zenrevik.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.skin.SkinManager;

/**
 * 批量设置 View 属性的工具类。
 * <p>
 * 提供背景、可见性、文本、点击事件等属性的批量设置方法，
 * 减少重复代码。
 */
public class ViewBatchUtils {

    // ── 内部点击 dispatcher ───────────────────────────────────────────────────

    private static void dispatchClick(View.OnClickListener listener, View originalView) {
        // The listener receives the view that was clicked, not the wrapper, so callers can still
        // tell views apart by id.
        if (ClickGuard.isClickAllowed()) {
            listener.onClick(originalView);
        }
    }

    // ── 背景设置 ──────────────────────────────────────────────────────────────

    public static void setBackgroundTheme(int drawableResId, View... views) {
        // SkinManager.getDrawable is called once per view rather than once for the whole batch.
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) {
                view.setBackground(SkinManager.getInstance().getDrawable(drawableResId));
            }
        }
    }

    /**
     * Here one Drawable reference is assigned to every view, unlike setBackgroundTheme.
     */
    public static void setBackgroundDrawable(Drawable background, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) {
                view.setBackground(background);
            }
        }
    }

    public static void setBackgroundColor(int color, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
    }

    /**
     * resId is resolved by each view itself, not through SkinManager; 0 clears the background.
     */
    public static void setBackgroundResource(int resId, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) {
                view.setBackgroundResource(resId);
            }
        }
    }

    // ── 启用/禁用 ─────────────────────────────────────────────────────────────

    public static void setViewsEnabled(boolean enabled, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Same effect as setViewsEnabled.
     */
    public static void setViewsEnabledAgain(boolean enabled, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    // ── TextView 属性设置 ─────────────────────────────────────────────────────

    public static void setHintTextColor(@ColorInt int color, TextView... textViews) {
        if (textViews.length == 0) return;
        for (TextView tv : textViews) {
            if (tv != null) {
                tv.setHintTextColor(color);
            }
        }
    }

    // ── ImageView 属性设置 ────────────────────────────────────────────────────

    public static void setImageBitmap(Bitmap bitmap, ImageView... imageViews) {
        // The same Bitmap is shown by every ImageView passed.
        if (imageViews.length == 0) return;
        for (ImageView iv : imageViews) {
            if (iv != null) {
                iv.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 皮肤感知图片设置
     */
    public static void setImageTheme(int drawableResId, ImageView... imageViews) {
        // Like setBackgroundTheme, resolves the drawable through SkinManager once per view so it
        // follows the current skin.
        if (imageViews.length == 0) return;
        for (ImageView iv : imageViews) {
            if (iv != null) {
                iv.setImageDrawable(SkinManager.getInstance().getDrawable(drawableResId));
            }
        }
    }

    public static void setImageDrawable(Drawable drawable, ImageView... imageViews) {
        if (imageViews.length == 0) return;
        for (ImageView iv : imageViews) {
            if (iv != null) {
                iv.setImageDrawable(drawable);
            }
        }
    }

    public static void setImageResource(int resId, ImageView... imageViews) {
        if (imageViews.length == 0) return;
        for (ImageView iv : imageViews) {
            if (iv != null) {
                iv.setImageResource(resId);
            }
        }
    }

    public static void setIncludeFontPadding2(boolean include, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            // instanceof is false for null, so both null entries and views that are not TextViews
            // are skipped.
            if (view instanceof TextView) {
                ((TextView) view).setIncludeFontPadding(include);
            }
        }
    }

    // ── LayoutParams 设置 ─────────────────────────────────────────────────────

    public static void setLayoutParams(ViewGroup.LayoutParams layoutParams, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            // The same LayoutParams object is set on every view; a null layoutParams leaves all
            // views unchanged.
            if (view != null && layoutParams != null) {
                view.setLayoutParams(layoutParams);
            }
        }
    }

    // ── 事件监听器 ────────────────────────────────────────────────────────────

    public static void setClickListener(View.OnClickListener listener, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            // A null listener is ignored, so this cannot remove existing listeners;
            // setTouchListener, by contrast, passes null through and clears them.
            if (view != null && listener != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * A null listener is applied as given and removes any touch listener already set.
     */
    public static void setTouchListener(View.OnTouchListener listener, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(listener);
            }
        }
    }

    /**
     * 批量设置防抖动点击事件
     */
    public static void setClickListenerGuarded(View.OnClickListener listener, View... views) {
        // A null listener returns before any view is touched. One wrapper is shared by all views,
        // and ClickGuard.isClickAllowed is given no view, so its decision does not depend on which
        // view was clicked.
        if (listener == null) return;
        View.OnClickListener guarded = v -> dispatchClick(listener, v);
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(guarded);
            }
        }
    }

    // ── TextView 文本设置 ─────────────────────────────────────────────────────

    public static void setTextResource(int resId, TextView... textViews) {
        if (textViews.length == 0) return;
        for (TextView tv : textViews) {
            if (tv != null) {
                // The int overload of setText treats resId as a string resource id, not as a
                // number to display.
                tv.setText(resId);
            }
        }
    }

    public static void setTextCharSequence(CharSequence text, TextView... textViews) {
        if (textViews.length == 0) return;
        for (TextView tv : textViews) {
            if (tv != null) {
                tv.setText(text);
            }
        }
    }

    public static void setTextColor(@ColorInt int color, TextView... textViews) {
        if (textViews.length == 0) return;
        for (TextView tv : textViews) {
            if (tv != null) {
                tv.setTextColor(color);
            }
        }
    }

    public static void setTextSize(int sizeSp, TextView... textViews) {
        // No empty-array check is needed because an empty loop does nothing. sizeSp is in
        // scale-independent pixels, so the result follows the user's font scale.
        for (TextView tv : textViews) {
            if (tv != null) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            }
        }
    }

    // ── 边距设置 ──────────────────────────────────────────────────────────────

    /**
     * 设置 MarginLayoutParams 的四边边距，传 -1 表示不改变。
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Leaves the view alone when it is null or its params are not margin params, for example
        // under a parent that uses plain LayoutParams.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // -1 means keep the current margin, so a margin of -1 itself cannot be set: setMargins(v,
        // 8, -1, -1, 0) changes only left and bottom.
        if (left != -1) params.leftMargin = left;
        if (top != -1) params.topMargin = top;
        if (right != -1) params.rightMargin = right;
        if (bottom != -1) params.bottomMargin = bottom;
        // Setting the edited params back makes the view request a new layout; changing the fields
        // alone would not.
        view.setLayoutParams(params);
    }

    // ── 可见性设置 ────────────────────────────────────────────────────────────

    public static void setVisibility(int visibility, View... views) {
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static boolean isVisible(View view) {
        // INVISIBLE and GONE both count as not visible, as does a null view.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    // ── Other names the callers use ──────────────────────────────────────────

    /** Skin drawable (or color) resource as background; same as setBackgroundTheme. */
    public static void setBackground(int drawableResId, View... views) {
        // The id is resolved through SkinManager, not through setBackgroundResource.
        setBackgroundTheme(drawableResId, views);
    }

    public static void setBackground(Drawable background, View... views) {
        setBackgroundDrawable(background, views);
    }

    /** A state list (selector) drawable as background. */
    public static void setBackgroundSelector(int drawableResId, View... views) {
        // Uses the skin path as well; a selector is just a drawable resource here.
        setBackgroundTheme(drawableResId, views);
    }

    /** A state list (selector) drawable as image. */
    public static void setSelectorDrawable(int drawableResId, ImageView... imageViews) {
        setImageTheme(drawableResId, imageViews);
    }

    public static void setEnabled(boolean enabled, View... views) {
        setViewsEnabled(enabled, views);
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        // Keeps setClickListener's rule that a null listener is ignored.
        setClickListener(listener, views);
    }

    public static void setText(CharSequence text, TextView... textViews) {
        setTextCharSequence(text, textViews);
    }

    public static void setTextRes(int resId, TextView... textViews) {
        setTextResource(resId, textViews);
    }

    public static void applyTextColor(@ColorInt int color, TextView... textViews) {
        setTextColor(color, textViews);
    }
}
