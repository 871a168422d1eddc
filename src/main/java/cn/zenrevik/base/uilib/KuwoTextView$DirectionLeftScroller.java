/*
 * Draws the view's text shifted left by a growing offset, with a second copy trailing it, so the
 * text moves left in an endless loop. The constructor fixes where the copy sits. scroll() moves
 * the offset and requests a redraw. draw() paints both copies at that offset, reusing the paints
 * returned by the outer view's draw helpers.
 */
package cn.zenrevik.base.uilib;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 文字向左滚动,无限制
 */
class KuwoTextView$DirectionLeftScroller implements KuwoTextView$Scroller {
	private String mText;
	private int speed;
	private KuwoTextView mTextView;
	private int mLeft;

	private int mGhostTextLeft;

	final KuwoTextView outerView;
	
	public KuwoTextView$DirectionLeftScroller(KuwoTextView outer, KuwoTextView textView) {
		super();
		outerView = outer;
		speed = 5;
		mLeft = 0;
		mGhostTextLeft = -1;
		mText = textView.getText().toString();
		// The copy starts half a view width after the text ends: 300 px of text in a 200 px view
		// puts it at 400.
		mGhostTextLeft = (int) outerView.getPaint().measureText(mText)
				+ (textView.getWidth() >> 1);
		mTextView = textView;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(mLeft,
				(outerView.fontHeight >> 1) + (mTextView.getHeight() >> 1)
						+ mTextView.getYPostition());

		// -1 equals Color.WHITE, which is also the view's default glow colour, so glow is drawn
		// only after another colour is set.
		if (mTextView.getOuterGlowColor() != -1) {
			// 绘制阴影
			Paint gPaint = outerView.drawShader(canvas, mText,
					mTextView.getOuterGlowColor());
			// Each helper has already drawn the main copy at the origin; its returned paint draws
			// the trailing copy in the same style.
			if (mGhostTextLeft > 0) {
				canvas.drawText(mText, mGhostTextLeft, 0, gPaint);
			}

			Paint sPaint = outerView.drawBorder(canvas, mText,
					mTextView.getOuterGlowColor());
			if (mGhostTextLeft > 0) {
				canvas.drawText(mText, mGhostTextLeft, 0, sPaint);
			}
		}

		// 绘制文字
		Paint tPaint = outerView.drawText(canvas, mText,
				mTextView.getTextColor());
		if (mGhostTextLeft > 0) {
			canvas.drawText(mText, mGhostTextLeft, 0, tPaint);
		}
		canvas.restore();
	}

	public boolean scroll() {
		boolean ret = true;
		String mtext = mTextView.getText().toString();
		mLeft -= speed;

		float textWidth = mLeft + mTextView.getPaint().measureText(mtext)
				+ (mTextView.getWidth() >> 1);
		// Once the offset passes minus that same distance (below -400 in the example), the copy
		// stands where the original began, so resetting to 0 swaps them with no visible jump.
		if (textWidth < 0) {
			mLeft = 0;
		}
		mTextView.postInvalidate();
		return ret;
	}
}
