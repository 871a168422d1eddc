/*
 * Renders its own text with an optional glow and outline, and moves that text when it overflows a
 * marquee-ellipsized view. Each text change or width change goes through startScroll, which
 * cancels the old controller and builds a new one with the scroller that fits the text. onDraw
 * then hands all painting to that controller. The scrollers call back into the package-private
 * draw helpers and read fontHeight, so these stay visible to the nested classes.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可发光的字符,并提供了边界框.同时也是可滚动的
 */
public class KuwoTextView extends TextView {
	/** 字符无法滚动 */
	private static final int NOSCROLLER_SYTLE = 0;
	/** 字符可以向左滚动 */
	private static final int DIRECTIONLEFT_STYLE = 1;
	/** 字符可以向左和向右滚动 */
	private static final int DOUBLEDIRECTION_SYTLE = 2;

	/**
	 * Style used for overflowing marquee text; 2 selects the back-and-forth scroller.
	 */
	private int defultstyle = DOUBLEDIRECTION_SYTLE;
	/**
	 * Set by startScroll before any scroller draws; scrollers add half of it to half the view
	 * height to place the baseline.
	 */
	int fontHeight;
	/**
	 * Text the current controller was built for; lets onTextChanged skip repeats and lets a width
	 * change rebuild with the same text.
	 */
	private String mLastText;
	/**
	 * Color.WHITE equals -1, the value the scrollers treat as no glow, so glow stays off until
	 * another colour is set.
	 */
	private int mOuterGlowColor = Color.WHITE;
	/**
	 * Replaced on every text change and width change; draws nothing until the first text change
	 * creates it.
	 */
	private KuwoTextView$ScrollerController mScrollerController;

	public KuwoTextView(Context context) {
		super(context);
	}

	public KuwoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KuwoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 绘制描边效果
	 */
	final Paint drawBorder(Canvas canvas, String text, int color) {
		// A blurred outline two pixels wider than the text stroke, drawn at the origin of the
		// already translated canvas; the paint is returned so a scroller can draw a second copy
		// with it.
		Paint sPaint = new Paint();
		sPaint.setStyle(Paint.Style.STROKE);
		sPaint.setStrokeJoin(Paint.Join.ROUND);
		sPaint.setStrokeCap(Paint.Cap.ROUND);
		BlurMaskFilter blur = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
		sPaint.setMaskFilter(blur);
		sPaint.setAntiAlias(true);
		sPaint.setStrokeWidth(getPaint().getStrokeWidth() + 2);
		sPaint.setColor(color);
		sPaint.setTextSize(getTextSize());
		sPaint.setAlpha(245);

		canvas.drawText(text, 0, 0, sPaint);
		return sPaint;
	}

	final Paint drawShader(Canvas canvas, String text, int color) {
		// Wider (+5) and softer (normal blur) than the outline, so it spreads past it as a halo;
		// callers draw it first so the outline and text sit on top.
		Paint mShadowPaint = new Paint();
		mShadowPaint.setStyle(Paint.Style.STROKE);
		mShadowPaint.setStrokeJoin(Paint.Join.ROUND);
		mShadowPaint.setStrokeCap(Paint.Cap.ROUND);
		BlurMaskFilter blur = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);
		mShadowPaint.setMaskFilter(blur);
		mShadowPaint.setAntiAlias(true);
		mShadowPaint.setStrokeWidth(getPaint().getStrokeWidth() + 5);
		mShadowPaint.setColor(color);
		mShadowPaint.setTextSize(getTextSize());
		mShadowPaint.setAlpha(245);

		canvas.drawText(text, 0, 0, mShadowPaint);
		return mShadowPaint;
	}

	final Paint drawText(Canvas canvas, String text, int color) {
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(color);
		textPaint.setTextSize(getTextSize());
		canvas.drawText(text, 0, 0, textPaint);
		return textPaint;
	}

	/**
	 * 获取文本高度
	 */
	private int getFontHeight() {
		// Uses the advance width of "H" at the current text size as the height estimate.
		Paint paint = new Paint();
		paint.setTextSize(getTextSize());
		return (int) paint.measureText("H");
	}

	/**
	 * 判断当前文字是否需要滚动
	 */
	private boolean isNeedScroller() {
		boolean ret = false;
		String text = getText().toString();
		Paint paint = getPaint();
		// Before the first layout this is 0, so any non-empty marquee text counts as overflowing
		// until onSizeChanged checks again.
		int width = getWidth();
		// Both conditions must hold; text that overflows without marquee ellipsize gets the static
		// scroller, which truncates it with dots.
		if (paint.measureText(text) > width
				&& getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 文本改变时,需要把之前的停止,开启新的文本滚动
	 */
	private void startScroll(String text) {
		mLastText = text.toString();
		fontHeight = getFontHeight();
		// Cancels the old controller's pending ticks; otherwise it would keep advancing and
		// invalidating after being replaced.
		if (mScrollerController != null) {
			mScrollerController.stopScroll();
		}

		// Empty text or text that fits gets the static style; a fresh controller always replaces
		// the old one, so scrolling restarts from offset 0.
		if (!TextUtils.isEmpty(text) && isNeedScroller()) {
			mScrollerController = new KuwoTextView$ScrollerController(this, this,
					defultstyle);
		} else {
			mScrollerController = new KuwoTextView$ScrollerController(this, this,
					NOSCROLLER_SYTLE);
		}
	}

	/**
	 * 获取描边效果的颜色
	 */
	public int getOuterGlowColor() {
		return mOuterGlowColor;
	}

	/**
	 * 获取文本颜色
	 */
	public int getTextColor() {
		return getCurrentTextColor();
	}

	/**
	 * 获取绘制文字时的Y位置
	 */
	public int getYPostition() {
		// Only the left-scrolling style adds this to its vertical offset.
		return 0;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops ticks so the handler no longer posts redraws for a detached view.
		mScrollerController.stopScroll();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Overflow depends on width, so only a width change rebuilds; height changes keep the
		// current scroller.
		if (mLastText != null && w != oldw) {
			startScroll(mLastText);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so TextView's own text rendering is skipped and everything
		// visible comes from the scroller.
		if (mScrollerController != null) {
			mScrollerController.onDraw(canvas);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if (mLastText != null) {
			// String.equals matches only another String with equal content, so styled or other
			// CharSequence text always restarts.
			if (mLastText.equals(text)) {
				return;
			}
		}
		startScroll(text.toString());
	}

	/**
	 * 设置描边效果的颜色
	 */
	public void setOuterGlowColor(int color) {
		// Does not invalidate; the colour is read on the next draw.
		mOuterGlowColor = color;
	}

	public void startScroll() {
		// Restarts with the remembered text, resetting the scroll position.
		startScroll(mLastText);
	}

}
