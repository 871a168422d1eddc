/*
 * Draws the text once without moving it, placed by the view's gravity and cut short with an
 * ellipsis when it is wider than the view; scroll() reports no motion, so the controller stops
 * ticking.
 */
package cn.zenrevik.base.uilib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

/**
 * 不滚动,比如文字长度没超过控件长度
 */
class KuwoTextView$NoScroller implements KuwoTextView$Scroller {
	private KuwoTextView mTextView;
	final KuwoTextView outerView;
	
	public KuwoTextView$NoScroller(KuwoTextView outer,KuwoTextView textView) {
		super();
		this.outerView = outer;
		mTextView = textView;
	}

	public void draw(Canvas canvas) {
		String text = mTextView.getText().toString();
		int width = mTextView.getWidth();
		Paint paint = mTextView.getPaint();
		float w = paint.measureText(mTextView.getText().toString());
		int mLeft = 0;
		// Only exact LEFT, CENTER or RIGHT values match; gravity combined with vertical flags
		// falls to the default of 0.
		switch (mTextView.getGravity()) {
		case Gravity.LEFT:
			mLeft = 0;
			break;
		case Gravity.CENTER:
			mLeft = (int) (width - w) / 2;
			break;
		case Gravity.RIGHT:
			mLeft = (int) (width - w);
			break;
		default:
			mLeft = 0;
			break;
		}

		if (w - width > 0) {
			// breakText gives how many characters fit in the width; one is dropped to make room
			// for the dots, so if 10 fit, the first 9 plus "..." are drawn.
			int punctos = paint.breakText(text, true, width, null);
			if (punctos > 1 && text != null) {
				text = text.substring(0, punctos - 1) + "...";
			}
		}
		canvas.save();
		// Overflowing text gives a negative offset under CENTER or RIGHT, so it is clamped to
		// start at the left edge.
		canvas.translate(mLeft < 0 ? 0 : mLeft,
				(outerView.fontHeight >> 1) + (mTextView.getHeight() >> 1));

		if (mTextView.getOuterGlowColor() != -1) {
			// 绘制阴影
			outerView.drawShader(canvas, text,  mTextView.getOuterGlowColor());
			// 绘制边界文字
			outerView.drawBorder(canvas, text,  mTextView.getOuterGlowColor());
		}
		// 绘制文字
		outerView.drawText(canvas, text,  mTextView.getTextColor());
		canvas.restore();
	}

	public boolean scroll() {
		return false;
	}
}
