/*
 * Owns the active scroller and drives it with delayed messages on the handler's thread: each tick
 * calls scroll(), and the view's onDraw forwards to the scroller's draw. Only the back-and-forth
 * style posts the first tick itself.
 */
package cn.zenrevik.base.uilib;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

/**
 * 滚动控制器
 */
class KuwoTextView$ScrollerController extends Handler {

	private static final int OP_SCROLLER = 1;
	private KuwoTextView mKuwoTextView;
	private KuwoTextView$Scroller mScroller;
	final KuwoTextView outerView;

	public KuwoTextView$ScrollerController(KuwoTextView outer,KuwoTextView textView, int style) {
		super();
		outerView = outer;
		mKuwoTextView = textView;
		switch (style) {
		case 2:
			mScroller = new KuwoTextView$DoubleDirectionScroller(outer,mKuwoTextView);
			sendEmptyMessageDelayed(OP_SCROLLER, 200);
			break;
		case 1:
			mScroller = new KuwoTextView$DirectionLeftScroller(outer,mKuwoTextView);
			break;
		case 0:
			mScroller = new KuwoTextView$NoScroller(outer,mKuwoTextView);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case OP_SCROLLER:
			// Drops any other pending tick so at most one stays queued.
			removeMessages(msg.what);
			if (!mScroller.scroll()) {
				if (!(mScroller instanceof KuwoTextView$NoScroller)) {
					// 如果滚动结束,那么就变成没有滚动的
					mScroller = new KuwoTextView$NoScroller(outerView,mKuwoTextView);
				} else {
					break;
				}
			}
			sendEmptyMessageDelayed(OP_SCROLLER, 200);
			break;
		}
	}

	public void onDraw(Canvas canvas) {
		this.mScroller.draw(canvas);
	}

	/**
	 * Cancels pending ticks only; the scroller keeps its current position.
	 */
	public void stopScroll() {
		removeMessages(OP_SCROLLER);
	}

}
