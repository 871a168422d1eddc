/*
 * Scrolls the text left and then turns back, within a limited number of direction changes. It then
 * snaps to the start and returns false, which makes the controller swap in a static scroller.
 */
package cn.zenrevik.base.uilib;

import android.graphics.Canvas;

/**
 * 来回滚动,并且有次数限制
 */
class KuwoTextView$DoubleDirectionScroller implements KuwoTextView$Scroller {
	private String mText;
	private int speed;
	private KuwoTextView mTextView;
	private int mLeft;
	private int maxScrolltime;
	private int curScrolltime;
	final KuwoTextView outerView;

	public KuwoTextView$DoubleDirectionScroller(KuwoTextView outer,KuwoTextView textView) {
		super();
		outerView = outer;
		speed = 10;
		mLeft = 0;
		maxScrolltime = 1;
		curScrolltime = 0;
		mTextView = textView;
		mText = mTextView.getText().toString();
		curScrolltime = 0;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(mLeft,
				(outerView.fontHeight >> 1) + (mTextView.getHeight() >> 1));

		if ( mTextView.getOuterGlowColor() != -1) {
			// 绘制阴影
			outerView.drawShader(canvas, mText,  mTextView.getOuterGlowColor());
			// 绘制边界文字
			outerView.drawBorder(canvas, mText,  mTextView.getOuterGlowColor());
		}
		// 绘制文字
		outerView.drawText(canvas, mText,  mTextView.getTextColor());
		canvas.restore();
	}

	public boolean scroll() {
		boolean ret = true;
		// With one allowed reversal, the tick right after the first reversal lands here, so the
		// text resets to offset 0 instead of travelling back.
		if (curScrolltime >= this.maxScrolltime) {
			ret = false;
			mLeft = 0;
			mTextView.postInvalidate();
			return false;
		}
		String mtext = mTextView.getText().toString();
		mLeft -= speed;
		float textWidth = mTextView.getPaint().measureText(mtext);
		int outwidth = mTextView.getWidth();
		// Reverses when the text's right edge moves left of the view's centre or, when moving
		// right, when its left edge passes the centre; with 500 px of text in a 200 px view,
		// leftward steps of 10 reach -410 before reversing.
		if ((speed > 0 && ((mLeft + textWidth) < outwidth / 2))
				|| (speed < 0 && ((mLeft - outwidth / 2) > 0))) {
			speed = -speed;
			curScrolltime++;
		}
		mTextView.postInvalidate();

		return ret;
	}

}
