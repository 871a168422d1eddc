/*
 * Reports the gap in nanoseconds between consecutive Choreographer frames to a LongCallback. The
 * frame callback reposts itself on every frame, so it keeps running from restart until stop
 * removes it. restart first removes any pending callback so only one stays queued. It also resets
 * lastFrameTime, so the first gap is measured from that call.
 */
package app.fps

import android.view.Choreographer
import callback.LongCallback

class FpsMeter(private val listener: LongCallback) {
    private lateinit var frameCallback: Choreographer.FrameCallback
    private lateinit var choreographer: Choreographer
    private var lastFrameTime:Long = 0

    init {
        choreographer = Choreographer.getInstance()
        frameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                choreographer.postFrameCallback(frameCallback)
                val fpsTime = frameTimeNanos - lastFrameTime
                listener.onResult(Math.abs(fpsTime))
                lastFrameTime = frameTimeNanos
            }

        }
    }

    fun restart() {
        choreographer.removeFrameCallback(frameCallback)
        choreographer.postFrameCallback(frameCallback)
        lastFrameTime = System.nanoTime()
    }

    fun stop() {
        choreographer.removeFrameCallback(frameCallback)
    }
}
