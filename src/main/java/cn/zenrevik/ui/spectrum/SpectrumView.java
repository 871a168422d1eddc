/*
 * Draws the spectrum and lets its handler pace frames against real draws. The handler runs on a
 * looper from createLooper and calls measureDrawTime, which invalidates the view and blocks on
 * frameLock until onDraw signals a frame or the handler is gone, then returns the elapsed time.
 * onLayout records readiness and forwards the size, which lets the handler's PREPARE go ahead. The
 * public methods forward to the handler, and release stops the handler and its thread.
 */
package cn.zenrevik.ui.spectrum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.log.LogManager;
import app.log.LogUtil;
import spectrum.SpectrumLayout;
import spectrum.SpectrumRenderer;

public class SpectrumView extends View implements SpectrumTarget {

    /**
     * Set by signalFrameDone and consumed by waitForFrame, always under frameLock.
     */
    private boolean frameSignaled;
    private Object frameLock = new Object();

    protected boolean needsRedraw = false;
    /**
     * Looper choice for createLooper: 1 uses the main thread, 2 and 3 a dedicated thread at
     * urgent-display or lowest priority, and any other value a default-priority thread.
     */
    protected int drawMode = 0;
    private long threadId;
    private HandlerThread drawThread;
    /**
     * Set on the first layout and never cleared; isLayoutReady reports it.
     */
    private boolean laidOut;
    private boolean clearPending;
    private SpectrumHandler handler;
    private SpectrumHandler.ReadyCallback readyCallback;

    public SpectrumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        threadId = Thread.currentThread().getId();
        setBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        SpectrumRenderer.setFlags(true, false);
    }

    /**
     * Marks a redraw as wanted so onDraw draws even when the view is hidden, then schedules
     * invalidation for the next animation frame.
     */
    @SuppressLint("NewApi")
    private void requestDraw() {
        needsRedraw = true;
        postInvalidateOnAnimation();
    }

    private void ensureHandler() {
        if (handler == null) {
            // Built lazily; unless drawMode is 1, this also starts a new draw thread.
            handler = new SpectrumHandler(createLooper(drawMode), this);
        }
    }

    /**
     * handler is cleared first and any waiter is woken, so the loop in waitForFrame, which checks
     * handler, exits. The old handler is then stopped, and its draw thread is joined and quit.
     */
    private synchronized void stopDrawing() {
        SpectrumHandler spectrumHandler = handler;
        if (spectrumHandler == null) {
            return;
        }
        handler = null;
        signalFrameDone();

        if (spectrumHandler != null) {
            spectrumHandler.stop();
        }

        HandlerThread oldThread = drawThread;
        drawThread = null;
        if (oldThread != null) {
            try {
                oldThread.join();
            } catch (Exception e) {
                LogManager.errorWithThrowable("SpectrumView", " m:stopDraw ", e);
            }
            oldThread.quit();
        }
    }

    private void signalFrameDone() {
        synchronized (frameLock) {
            frameSignaled = true;
            frameLock.notifyAll();
        }
    }

    @Override
    public long measureDrawTime() {
        if (!isLayoutReady()) {
            return 0;
        } else if (!isShown()) {
            return -1;
        } else {
            long time = System.currentTimeMillis();
            waitForFrame();
            return System.currentTimeMillis() - time;
        }
    }


    public void releaseTask() {
        if (null != handler) {
            handler.releaseTask();
        }
    }

    // 1: 在主线程绘制；其余取值在独立线程中按对应优先级绘制
    protected synchronized Looper createLooper(int drawMode) {
        // Any earlier draw thread is quit before a new looper is chosen, so at most one is kept.
        if (drawThread != null) {
            drawThread.quit();
            drawThread = null;
        }

        if (drawMode == 1) {
            return Looper.getMainLooper();
        } else {
            int prio = Process.THREAD_PRIORITY_DEFAULT;
            switch (drawMode) {

                //高
                case 2:
                    prio = Process.THREAD_PRIORITY_URGENT_DISPLAY;
                    break;
                //低
                case 3:
                    prio = Process.THREAD_PRIORITY_LOWEST;
                    break;
            }

            String threadName = "DFM Handler Thread #" + prio;
            drawThread = new HandlerThread(threadName, prio);
            drawThread.start();
            return drawThread.getLooper();
        }
    }

    protected void waitForFrame() {
        // A hidden view does not draw, so there would be no signal to wait for.
        if (!isShown()) return;

        // request a draw
        requestDraw();

        // wait for the frame
        synchronized (frameLock) {
            boolean interrupted = false;
            // wait(200) wakes periodically to recheck handler, so the wait also ends once
            // stopDrawing has cleared it.
            while (!frameSignaled && handler != null) {
                try {
                    frameLock.wait(200);
                } catch (InterruptedException ie) {
                    interrupted = true;
                    SpectrumHandler spectrumHandler = handler;
                    // On interrupt, the wait continues only while the view is hidden and the
                    // handler is not idle; otherwise it stops, and the interrupt flag is restored
                    // below.
                    if (!isShown() && spectrumHandler != null && !spectrumHandler.isIdle()) {
                        continue;
                    }
                    break;
                }
            }
            // The signal is consumed so the next frame waits afresh.
            frameSignaled = false;
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    //------------------------------------Handler进行操作--------------------------------

    public void pause() {
        SpectrumHandler spectrumHandler = handler;
        if (spectrumHandler != null) {
            spectrumHandler.pause();
            LogUtil.logInfo("SpectrumView", "pause" + this);
        }
    }

    public void attachConfig(SpectrumLayout layout) {
        // Order matters: config and callback go in before start, which drops the task and posts
        // PREPARE. setDrawTask then installs a task at once, so PREPARE's runWithTask reuses it
        // and only reapplies config.
        ensureHandler();
        if (handler != null) {
            handler.setConfig(layout);
            handler.setCallback(readyCallback);
            handler.start();
            handler.setDrawTask(layout.createDrawTask());
        }
    }

    public void release() {
        stopDrawing();
        readyCallback = null;
    }

    public void resume() {
        if (handler != null) {
            handler.resume();
            LogUtil.logInfo("SpectrumView", "resume" + this);
        }
    }

    public void setBitmap(Bitmap bitmap, boolean withDrawable) {
        if (null != handler) {
            handler.setBitmap(bitmap, withDrawable);
            // The immediate redraw shows the new bitmap even while the draw loop is idle.
            requestDraw();
        }
    }


    public void setReadyCallback(SpectrumHandler.ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
        if (null != handler) {
            handler.setCallback(readyCallback);
        }
    }

    public void setSmoothing(float progress) {
        if (null != handler) {
            handler.setSmoothing(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing only when hidden with no requested redraw; otherwise it draws and signals
        // frameLock, which releases a handler blocked in waitForFrame.
        if (!isShown() && !needsRedraw) {
            super.onDraw(canvas);
            return;
        }
        if (clearPending) {
            SpectrumRenderer.draw(canvas);
            clearPending = false;
        } else {
            SpectrumHandler spectrumHandler = handler;
            if (spectrumHandler != null) {
                spectrumHandler.drawCanvas(canvas);
            }
        }
        needsRedraw = false;
        signalFrameDone();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Readiness is recorded before the size is forwarded, so the PREPARE posted from
        // onSizeChanged finds isLayoutReady true.
        laidOut = true;
        if (handler != null) {
            handler.onSizeChanged(right - left, bottom - top);
        }
    }

    public void setWaveform(double[] waveform) {
        if (null != handler) {
            handler.setWaveform(waveform);
        }
    }

    @Override
    public void start() {
        // Called from the ready callback. With an existing handler, all of its queued messages are
        // dropped before startDrawing posts START and PAUSE or RESUME again.
        if (handler == null) {
            ensureHandler();
            LogUtil.logInfo("SpectrumView", "start prepare" + this);
        } else {
            handler.removeCallbacksAndMessages(null);
            LogUtil.logInfo("SpectrumView", "removeCallbacksAndMessages" + this);
        }
        handler.startDrawing();
    }

    @Override
    public boolean isLayoutReady() {
        return laidOut;
    }
}
