/*
 * Delays showing the progress bar. A request to become VISIBLE is queued on a handler and applied
 * after one second, while any other visibility is applied at once and cancels the queued show. The
 * handler holds the bar weakly and calls applyVisibility when the message arrives, and
 * setVisibilityNow skips the queue. Every message uses what 1, so removeMessages(1) clears all
 * pending shows.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.lang.ref.WeakReference;

/**
 * 描述: 可延迟更新 visibility 的 ProgressBar
 */
public class DelayVisibleProgressBar extends ProgressBar {
    /**
     * Created lazily on the first setVisibility call and null until then, which is why the other
     * methods check it for null.
     */
    private VisibilityHandler handler;

    public DelayVisibleProgressBar(Context context) {
        super(context);
    }

    public DelayVisibleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayVisibleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending show so it cannot fire after the view has left the window.
        if (handler != null && handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    @Override
    public void setVisibility(int v) {
        if (handler==null){
            handler = new VisibilityHandler(this);
        }

        // Each VISIBLE call queues its own message, so two calls within the same second produce
        // two delayed applications.
        if (v==View.VISIBLE){
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = v;
            handler.sendMessageDelayed(message, 1000);
        }else {
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            super.setVisibility(v);
        }
    }

    public void setVisibilityNow(int v) {
        // Pending delayed messages stay in the queue, so a queued show can still apply VISIBLE
        // after this call.
        super.setVisibility(v);
    }


    private void applyVisibility(int v) {
        Logger2.log("DelayVisibleProgressBar", "timeToChangeVisibility: "+v);
        super.setVisibility(v);
    }

    private static class VisibilityHandler extends Handler {
        private WeakReference<DelayVisibleProgressBar> barRef;
        public VisibilityHandler(DelayVisibleProgressBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            DelayVisibleProgressBar bar = barRef.get();
            if (bar==null) {
                Logger2.log("DelayVisibleProgressBar", "handleMessage progressBar is null");
                return;
            }

            if (msg.what==1){
                int v = msg.arg1;
                Logger2.log("DelayVisibleProgressBar", "setVisibility handleMessage: "+v);
                bar.applyVisibility(v);
            }
        }
    }
}
