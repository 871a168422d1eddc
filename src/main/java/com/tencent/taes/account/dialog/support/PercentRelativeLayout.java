/*
 * RelativeLayout whose children can be sized as percentages of the parent; the work is delegated
 * to one PercentLayoutHelper kept for the view's lifetime. In each measure pass the helper first
 * rewrites the children's layout params from their percent info, then the normal RelativeLayout
 * measure runs. That measure runs a second time if the helper reports a child measured too small.
 * After layout the helper puts the original params back.
 */
package com.tencent.taes.account.dialog.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

@Keep
public class PercentRelativeLayout extends RelativeLayout {

	private final PercentLayoutHelper mHelper = new PercentLayoutHelper(this);

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PercentRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Restored only after super.onLayout has placed the children, so the percent-derived sizes
		// never become the starting point of the next measure.
		mHelper.restoreOriginalParams();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The second pass runs only when the helper changed something for a child that measured
		// too small; otherwise one pass is enough.
		if (mHelper.handleMeasuredStateTooSmall()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Inflated children get this nested LayoutParams, which carries percent info; plain
		// RelativeLayout params would give the helper nothing to adjust.
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams
			implements PercentLayoutHelper.PercentInfoProvider {

		private PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			percentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
		}

		@Override
		public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
			return percentLayoutInfo;
		}

		@Override
		protected void setBaseAttributes(TypedArray a,
				int widthAttr, int heightAttr) {
			PercentLayoutHelper.applyBaseAttributes(this, a, widthAttr, heightAttr);
		}

	}

}
