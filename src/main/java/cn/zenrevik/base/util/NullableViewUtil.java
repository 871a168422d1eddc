/*
 * Applies one view property (background, colour, image, text, layout params, click listener or
 * visibility) to any number of views in a single call, skipping null views so callers need no
 * per-view null checks. Each method takes the value first and the views as varargs, and applies it
 * to them in argument order. The varargs array itself must be non-null, since its length is read
 * first. Only setLayoutParamsOf and setClickListenerOf also skip when the value is null; the
 * others pass a null value straight to the view setter.
 */
package cn.zenrevik.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

//消除一些易出现的空指针异常
public class NullableViewUtil {

	public static void setBackgroundOf(Drawable background, View... vs) {
		if (vs.length == 0) {
			return;
		}
		for (View v : vs) {
			if (v != null) {
				v.setBackground(background);
			}
		}
	}

	public static void setBackgroundColorOf(int color, View... vs) {
		if (vs.length == 0) {
			return;
		}
		for (View v : vs) {
			if (v != null) {
				v.setBackgroundColor(color);
			}
		}
	}

	public static void setHintColorOf(@ColorInt int color, TextView... tvs) {
		if (tvs.length == 0) {
			return;
		}
		for (TextView tv : tvs) {
			if (tv != null) {
				tv.setHintTextColor(color);
			}
		}

	}

	public static void setImageBitmapOf(Bitmap bitmap, ImageView... images) {
		if (images.length == 0) {
			return;
		}
		for (ImageView image : images) {
			if (image != null) {
				image.setImageBitmap(bitmap);
			}
		}
	}

	public static void setImageDrawableOf(Drawable d, ImageView... images) {
		if (images.length == 0) {
			return;
		}
		for (ImageView image : images) {
			if (image != null) {
				image.setImageDrawable(d);
			}
		}
	}

	public static void setImageResourceOf(int resId, ImageView... images) {
		if (images.length == 0) {
			return;
		}
		for (ImageView image : images) {
			if (image != null) {
				image.setImageResource(resId);
			}
		}
	}

	/**
	 * A null params is skipped, so the views keep their current layout params instead of receiving
	 * null.
	 */
	public static void setLayoutParamsOf(ViewGroup.LayoutParams params, View... views) {
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			if (view != null && params != null) {
				view.setLayoutParams(params);
			}
		}
	}

	public static void setClickListenerOf(View.OnClickListener listener, View... views) {
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			// A null listener is skipped rather than passed on, so an existing click listener is
			// never cleared through this method.
			if (view != null && listener != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	/**
	 * res is handed to TextView.setText(int), so it is read as a string resource id, not as text.
	 */
	public static void setTextResOf(int res, TextView... textViews) {
		if (textViews.length == 0) {
			return;
		}
		for (TextView textView : textViews) {
			if (textView != null) {
				textView.setText(res);
			}
		}
	}

	public static void setTextOf(CharSequence text, TextView... textViews) {
		if (textViews.length == 0) {
			return;
		}
		for (TextView textView : textViews) {
			if (textView != null) {
				textView.setText(text);
			}
		}
	}

	public static void setTextColorOf(@ColorInt int textColor, TextView... textViews) {
		if (textViews.length == 0) {
			return;
		}
		for (TextView textView : textViews) {
			if (textView != null) {
				textView.setTextColor(textColor);
			}
		}
	}

	/**
	 * visibility goes straight to View.setVisibility, so it should be one of View.VISIBLE,
	 * INVISIBLE or GONE.
	 */
	public static void setVisibilityOf(int visibility, View... views) {
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}
}
