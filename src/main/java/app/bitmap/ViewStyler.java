package app.bitmap;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.blur.GaussianBlur;
import app.imageloader.skin.CustomGlideUrl;
import app.skin.SkinManager;

import com.bumptech.glide.load.model.Headers;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small view and image helpers shared by the screens. Every view helper ignores a null view.
 */
public class ViewStyler {

    /**
     * Radius of the background blur, the same one the screens give the native blur.
     */
    private static final float BLUR_RADIUS = 30f;

    /**
     * Each text view's colours from before setTextColor first changed them.
     */
    private static final Map<TextView, ColorStateList> ORIGINAL_COLORS = new WeakHashMap<>();

    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void showView(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    public static void hideView(View view) {
        setVisibility(view, View.GONE);
    }

    public static void invisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    public static void invisibleView(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Puts the view in the selected state while the skin is in deep mode, so that its selector
     * drawables and colours show the deep variant.
     */
    public static void apply(View view) {
        if (view != null) {
            view.setSelected(SkinManager.getInstance().isDeepMode());
        }
    }

    /**
     * Sets the text colour from a colour or colour-list resource; -1 restores the colour the view
     * had before its first change here.
     */
    public static void setTextColor(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        ColorStateList original = ORIGINAL_COLORS.get(textView);
        if (original == null) {
            original = textView.getTextColors();
            ORIGINAL_COLORS.put(textView, original);
        }
        if (resId == -1) {
            textView.setTextColor(original);
        } else {
            textView.setTextColor(ContextCompat.getColorStateList(textView.getContext(), resId));
        }
    }

    /**
     * Shows the skin's drawable at the right of the text; -1 removes it.
     */
    public static void setRightIcon(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        Drawable icon = resId == -1 ? null : SkinManager.getInstance().getDrawable(resId);
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawables[0], drawables[1], icon, drawables[3]);
    }

    /**
     * Lays a tab title out as one of count tabs: one centred line, cut at the end when too long.
     */
    public static void styleTab(TextView tab, int index, int count) {
        if (tab == null || index < 0 || index >= count) {
            return;
        }
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isBitmapInvalid(Bitmap bitmap) {
        return isRecycled(bitmap) || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    public static Bitmap blur(Bitmap bitmap) {
        return new GaussianBlur().blur(bitmap, BLUR_RADIUS);
    }

    public static CustomGlideUrl createRequest(String url) {
        return new CustomGlideUrl(url, Headers.DEFAULT);
    }

    public static CustomGlideUrl toGlideUrl(String url) {
        return createRequest(url);
    }
}
