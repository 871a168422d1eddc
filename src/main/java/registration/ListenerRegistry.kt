package registration

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import callback.IntCallback
import callback.LongCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Hands the duration of every frame to the frame-time listeners (and to the monitor handler while
 * there is one), and the number of frames of each second to the frame-rate listeners. Frames are
 * counted only while some listener is attached.
 */
class ListenerRegistry(private val frameTimeMonitor: LongCallback) {

    /**
     * Copy-on-write lists let attach and detach run while a frame is being dispatched.
     */
    private val frameRateListeners = CopyOnWriteArrayList<IntCallback>()
    private val frameTimeListeners = CopyOnWriteArrayList<LongCallback>()

    /**
     * Durations (ns) of the frames of the current second.
     */
    private val frameDurations = arrayListOf<Long>()
    private var secondNanos = 0L

    private val mainHandler = Handler(Looper.getMainLooper())
    private var running = false
    private var lastFrameNanos = 0L

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!running) {
                return
            }
            if (lastFrameNanos != 0L) {
                onFrameTime(frameTimeNanos - lastFrameNanos)
            }
            lastFrameNanos = frameTimeNanos
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    private fun onFrameTime(duration: Long) {
        frameTimeListeners.forEach { it.onResult(duration) }
        if (frameTimeListeners.isNotEmpty()) {
            frameTimeMonitor.onResult(duration)
        }
        frameDurations.add(duration)
        secondNanos += duration
        // The frames counted in one second are the frame rate.
        if (secondNanos >= TimeUnit.SECONDS.toNanos(1)) {
            val fps = frameDurations.size
            frameRateListeners.forEach { it.onResult(fps) }
            frameDurations.clear()
            secondNanos = 0L
        }
    }

    fun attachIntCallback(listener: IntCallback) {
        if (!frameRateListeners.contains(listener)) {
            frameRateListeners.add(listener)
        }
        updateRunning()
    }

    fun attachLongCallback(listener: LongCallback) {
        if (!frameTimeListeners.contains(listener)) {
            frameTimeListeners.add(listener)
        }
        updateRunning()
    }

    fun detachIntCallback(listener: IntCallback) {
        frameRateListeners.remove(listener)
        updateRunning()
    }

    fun detachLongCallback(listener: LongCallback) {
        frameTimeListeners.remove(listener)
        updateRunning()
    }

    /**
     * Frame callbacks are posted on the main thread, whatever thread attaches or detaches.
     */
    private fun updateRunning() {
        mainHandler.post {
            val wanted = frameRateListeners.isNotEmpty() || frameTimeListeners.isNotEmpty()
            if (wanted && !running) {
                running = true
                lastFrameNanos = 0L
                Choreographer.getInstance().postFrameCallback(frameCallback)
            } else if (!wanted && running) {
                running = false
                Choreographer.getInstance().removeFrameCallback(frameCallback)
                frameDurations.clear()
                secondNanos = 0L
            }
        }
    }
}
