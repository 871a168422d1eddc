/*
 * Drives a spectrum view's redraws through messages on the looper it is built with. Public calls
 * such as start, resume, pause and stop post message codes, and handleMessage does the work on
 * that looper. start drops the task and posts PREPARE, which retries until the view reports
 * layout, then installs a draw task and sets prepared. While the task is active or playing, each
 * UPDATE either registers a vsync callback that posts the next UPDATE or reposts itself after the
 * frame interval minus the measured draw time. state, stopped and prepared are written on the
 * caller's thread and read on the looper.
 */
package cn.zenrevik.ui.spectrum;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;

import app.log.LogUtil;
import app.bus.MessageManager;
import app.spectrum2.LineDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;
import spectrum.SpectrumLayout;

public class SpectrumHandler extends Handler {

    /**
     * Message codes for handleMessage; each public entry point posts one of these so the work runs
     * on the handler's looper.
     */
    private static final int START = 1;
    private static final int UPDATE = 2;
    private static final int RESUME = 3;
    private static final int PREPARE = 5;
    private static final int RECYCLE = 6;
    private static final int PAUSE = 7;
    private static final int REFRESH = 11;
    private static final int FOCUS_RENDER = 12;

    /**
     * Play states given to the draw task; UPDATE keeps drawing while the task reports STATE_PLAY,
     * even if it is not active.
     */
    private static final int STATE_PLAY = 1;
    private static final int STATE_STOP = 2;

    /**
     * RENDER_AUTO paces frames with Choreographer vsync callbacks, RENDER_MANUAL with delayed
     * messages; start switches to manual for only one device, and nothing here switches back.
     */
    private static final int RENDER_AUTO = 0;
    private static final int RENDER_MANUAL = 2;

    private final SpectrumTarget view;

    /**
     * Target frame period in milliseconds for RENDER_MANUAL: a frame that took 6 ms is followed by
     * an UPDATE delayed by 10 ms.
     */
    private long frameInterval = 16;
    private int renderMode = RENDER_AUTO;
    /**
     * Set from START's obj, or to 0 when it has none, and to the current time on PAUSE and
     * RECYCLE; PAUSE calls task.pause only while this is above 0.
     */
    private long lastTime;

    /**
     * Written by resume and pause on the caller's thread and read on the looper, hence volatile.
     */
    private volatile int state = STATE_STOP;
    private volatile boolean stopped;
    private volatile boolean prepared;
    /**
     * Created by start only in RENDER_AUTO; RECYCLE unregisters it and sets it to null.
     */
    private FrameTicker frameCallback;
    private ReadyCallback callback;
    private SpectrumLayout config;
    private SpectrumDrawTask drawTask;

    public SpectrumHandler(Looper looper, SpectrumTarget view) {
        super(looper);
        this.view = view;
    }

    /**
     * Makes sure a draw task exists before running the step. On first use it builds one from
     * config, or a LineDrawTask when config is null, seeds it with the current play state and
     * stores it. Otherwise it only reapplies config to the existing task. In both cases the
     * runnable runs synchronously.
     */
    private void runWithTask(Runnable runnable) {
        LogUtil.logInfo("FFTID", "初始化DrawTask:" + (config != null ? config.getType() : null));
        SpectrumDrawTask task = drawTask;
        if (task == null) {
            if (config != null) {
                task = config.createDrawTask();
                task.setModel(config);
            } else {
                task = new LineDrawTask();
            }

            task.setPlayState(state);

            drawTask = task;
            runnable.run();
            return;
        }

        task.setModel(config);
        runnable.run();
    }

    /**
     * Removing first leaves at most one UPDATE pending, so a burst of REFRESH messages collapses
     * into a single redraw.
     */
    private void scheduleUpdate() {
        removeMessages(UPDATE);
        sendEmptyMessage(UPDATE);
    }

    /**
     * Auto-mode frame step. It re-registers the vsync callback so the next frame posts another
     * UPDATE, drops any queued UPDATE so frames do not double up, lets the task react to config,
     * then blocks in measureDrawTime until the view has drawn. Once stopped is set, no callback is
     * registered and the loop ends.
     */
    @TargetApi(16)
    private void drawOnFrame() {
        //当准备停止绘制的时候
        if (stopped) return;

        //注册vsync帧信号监听
        Choreographer.getInstance().postFrameCallback(frameCallback);

        //刷新
        removeMessages(UPDATE);

        SpectrumDrawTask task = currentTask();
        if (task != null) {
            task.onModelChanged(config);
        }

        view.measureDrawTime();
    }

    /**
     * Manual-mode frame step. The measured draw time is subtracted from frameInterval: with the
     * default 16 ms, a 10 ms frame reposts UPDATE after 6 ms and a 20 ms frame reposts at once.
     * measureDrawTime returns 0 before layout and -1 when hidden, which give delays of 16 and 17
     * ms.
     */
    private void drawDelayed() {
        if (stopped) return;

        removeMessages(UPDATE);
        long currentFrame = view.measureDrawTime();
        if (currentFrame < frameInterval) {
            sendEmptyMessageDelayed(UPDATE, frameInterval - currentFrame);
        } else {
            sendEmptyMessage(UPDATE);
        }
    }

    /**
     * 进行资源清理
     */
    public void releaseTask() {
        SpectrumDrawTask task = currentTask();
        if (task != null) {
            task.reset();
        }

    }

    /**
     * Called from the view's onDraw; it draws nothing until a task is installed.
     */
    public void drawCanvas(Canvas canvas) {
        SpectrumDrawTask task = currentTask();
        if (null != task) {
            task.draw(canvas, config);
        }
    }

    //频谱绘制处理器
    @SuppressWarnings("Duplicates")
    @Override
    public void handleMessage(Message msg) {
        int type = msg.what;
        SpectrumDrawTask task = currentTask();
        switch (type) {
            case START:
                LogUtil.logInfo("SpectrumDrawTask", state + "--CASE START-->");
                Object obj = msg.obj;
                if (null != obj) {
                    // START may carry a Long start time in obj; startDrawing posts it without one,
                    // so lastTime becomes 0 there.
                    this.lastTime = (Long) obj;
                } else {
                    this.lastTime = 0;
                }
                break;

            case PAUSE:
                LogUtil.logInfo("SpectrumDrawTask", state + "--CASE PAUSE-->" + prepared);
                // Drops any RESUME still queued so it cannot undo this pause.
                removeMessages(RESUME);
                if (null != task) {
                    //更新播放状态
                    LogUtil.logInfo("playState","---handler.msg.pause.task.setplaystate--");
                    task.changePlayState(state);
                    // An inactive task ends the redraw loop here, while an active one keeps
                    // animating, because UPDATE also accepts isActive.
                    if (!task.isActive()) {
                        removeMessages(UPDATE);
                    }

                    // lastTime is 0 right after START, so the first PAUSE following startDrawing
                    // skips task.pause and later pauses call it.
                    if (lastTime > 0) {
                        task.pause();
                    }

                    lastTime = System.currentTimeMillis();

                    // 重新进行绘制
                    if (null != config) {
                        task.onModelChanged(config);
                    }
                    if (null != view) {
                        view.measureDrawTime();
                    }
                }
                break;

            case RESUME:
                LogUtil.logInfo("SpectrumDrawTask", state + "--CASE RESUME-->");
                // Clearing stopped lets drawOnFrame and drawDelayed loop again; until prepared is
                // true, no UPDATE is posted.
                removeMessages(PAUSE);
                stopped = false;

                if (prepared) {
                    removeMessages(RESUME);
                    sendEmptyMessage(UPDATE);
                    if (null != task) {
                        task.changePlayState(state);
                    }
                }
                break;

            case PREPARE:
                LogUtil.logInfo("SpectrumDrawTask", state + "--CASE PREPARE-->" + prepared);
                //view 尚未布局完成时，延迟重试
                if (!view.isLayoutReady()) {
                    removeMessages(PREPARE);
                    sendEmptyMessageDelayed(PREPARE, 100);
                } else {
                    runWithTask(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.logInfo("SpectrumDrawTask", state + "--CASE PREPARE-->prepare run True");
                            // prepared turns true only here, after a task exists; startDrawing,
                            // RESUME and FOCUS_RENDER do nothing before that.
                            prepared = true;
                            if (null != callback) {
                                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                                    @Override
                                    public void call() {
                                        // callback is checked again when the subscriber runs,
                                        // because stop may have cleared it in the meantime; with
                                        // no callback left, the handler stops itself.
                                        if (null != callback) {
                                            callback.onReady(view);
                                        } else {
                                            SpectrumHandler.this.stop();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                break;

            case UPDATE:
                // Drawing goes on while the task animates by itself or is in STATE_PLAY; otherwise
                // the UPDATE is dropped and the loop idles until another UPDATE is posted.
                if (task != null && (task.isActive() || task.getPlayState() == STATE_PLAY)) {
                    //进行重绘间隔的处理
                    if (renderMode == RENDER_AUTO) {
                        drawOnFrame();
                    } else if (renderMode == RENDER_MANUAL) {
                        drawDelayed();
                    }
                } else {
                    LogUtil.logInfo("SpectrumDrawTask", state + "--CASE UPDATE-not run->");
                }

                break;

            case RECYCLE:
                if (type == RECYCLE) {
                    // Every queued message and callback is cleared before the handler is marked
                    // stopped.
                    removeCallbacksAndMessages(null);
                }

                stopped = true;
                lastTime = System.currentTimeMillis();

                // Unregistering the pending vsync callback keeps it from posting any further
                // UPDATE.
                if (null != frameCallback) {
                    Choreographer.getInstance().removeFrameCallback(frameCallback);
                    frameCallback = null;
                }

                // Only a dedicated looper is quit; the main looper is left running.
                if (type == RECYCLE && Looper.getMainLooper() != getLooper()) {
                    getLooper().quit();
                }
                break;
            case REFRESH:
                scheduleUpdate();
                break;
            case FOCUS_RENDER:
                LogUtil.logInfo("SpectrumDrawTask", state + "--FOCUS_RENDER-->" + prepared);
                // Draws a single frame without starting the loop, used when the size or the task
                // changes while idle. Before prepared it is discarded, and while there is no task
                // it retries every 200 ms.
                if (prepared) {
                    if (null != view && null != task) {
                        task.onModelChanged(config);
                        view.measureDrawTime();
                    } else {
                        sendEmptyMessageDelayed(FOCUS_RENDER, 200);
                    }
                }
                break;
        }
    }

    /**
     * Called from the view's onLayout with the new size. It pushes the size into config, relays
     * out the task when config reports a change, and redraws once if stopped. It also posts
     * PREPARE while not prepared, so the first layout is what lets preparation finish.
     */
    public void onSizeChanged(final int width, int height) {
        if (null != config) {
            config.setSize(width, height);
            SpectrumDrawTask task = currentTask();
            if (null != task && config.isSizeChanged()) {
                task.refreshLayout();
            }
            if (state == STATE_STOP) {
                sendEmptyMessage(FOCUS_RENDER);
            }
        }

        if (!prepared) {
            removeMessages(PREPARE);
            sendEmptyMessage(PREPARE);
        }
    }

    /**
     * Posts RESUME but sets state and the task's play state at once on the caller's thread, so the
     * task sees STATE_PLAY before the looper handles the message.
     */
    public void resume() {
        removeMessages(PAUSE);
        sendEmptyMessage(RESUME);
        state = STATE_PLAY;
        SpectrumDrawTask task = currentTask();
        if (task != null) {
            task.setPlayState(state);
        }
    }

    /**
     * Resets preparation: prepared goes false and the task is dropped, so the PREPARE posted here
     * builds a fresh task unless setDrawTask installs one first.
     */
    public void start() {
        prepared = false;

        // Manual frame pacing is forced for a single device matched by its manufacturer, model and
        // device strings; every other device keeps vsync pacing.
        if ("EEBBK".equals(Build.MANUFACTURER) && Build.MODEL.contains("S5") && "H7000".equals(Build.DEVICE)) {
            renderMode = RENDER_MANUAL;
        }
        if (renderMode == RENDER_AUTO) {
            frameCallback = new FrameTicker();
        }
        drawTask = null;
        sendEmptyMessage(PREPARE);
    }

    /**
     * stopped is set at once so a frame step already running stops rescheduling. The task is
     * reset, and the callback is cleared so a pending ready subscriber stops the handler instead;
     * the teardown itself runs in RECYCLE on the looper.
     */
    public void stop() {
        stopped = true;
        SpectrumDrawTask task = currentTask();
        if (null != task) {
            task.onReset();
        }

        callback = null;
        sendEmptyMessage(RECYCLE);
    }

    /**
     * Mirrors resume: the state changes immediately on the caller's thread and the redraw logic
     * runs later in PAUSE.
     */
    public void pause() {
        removeMessages(RESUME);
        sendEmptyMessage(PAUSE);
        state = STATE_STOP;

        SpectrumDrawTask task = currentTask();
        if (task != null) {
            task.setPlayState(state);
        }
    }

    public void setBitmap(Bitmap bitmap, boolean animate) {
        SpectrumDrawTask task = currentTask();
        if (task != null) {
            task.setBitmap(bitmap, animate);
        }
    }

    /**
     * Replaces the task at once on the caller's thread, giving it the current config and play
     * state and relaying it out. When idle, it posts one FOCUS_RENDER so the new task shows
     * without the loop running. A null task is ignored.
     */
    public void setDrawTask(SpectrumDrawTask task) {
        if (task != null) {
            task.setModel(config);
            drawTask = task;
            task.setPlayState(state);
            task.refreshLayout();

            if (isIdle()) {
                sendEmptyMessage(FOCUS_RENDER);
            }
        }
    }

    public void setSmoothing(float progress) {
        SpectrumDrawTask task = currentTask();
        if (null != task) {
            task.setOffset(progress);
        }
    }

    /**
     * Does nothing until PREPARE has finished. It posts START, which resets lastTime to 0, then
     * PAUSE or RESUME to match the current state, so the loop runs only while playing.
     */
    public void startDrawing() {
        if (prepared) {
            removeMessages(START);
            sendEmptyMessage(START);
            if (state == STATE_STOP) {
                sendEmptyMessage(PAUSE);
            } else {
                sendEmptyMessage(RESUME);
            }
        }
    }

    public void setWaveform(double[] waveform) {
        SpectrumDrawTask task = currentTask();
        if (null != task) {
            task.updateSpectrum(waveform);
        }
    }

    private SpectrumDrawTask currentTask() {
        return this.drawTask;
    }

    /**
     * True after stop or while paused; setDrawTask and the view's waitForFrame both consult it.
     */
    public boolean isIdle() {
        return stopped || state == STATE_STOP;
    }

    /**
     * Handed to MessageManager from PREPARE once a task is installed.
     */
    public interface ReadyCallback {

        void onReady(SpectrumTarget view);
    }

    public void setCallback(ReadyCallback callback) {

        this.callback = callback;
    }

    public void setConfig(SpectrumLayout config) {

        this.config = config;
    }

    /**
     * Vsync callback: each frame posts UPDATE, and drawOnFrame registers it again, so together
     * they form the auto-mode loop.
     */
    @TargetApi(16)
    private class FrameTicker implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            sendEmptyMessage(UPDATE);
        }
    }
}
