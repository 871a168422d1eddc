/*
 * Wraps a LoginResultListener so it receives exactly one result: either the first onLoginResult
 * call, or a failure with description "timeOut" and code HTTPERROR once 10 s have passed since
 * startTimeoutCheck. The timeout runnable is posted to the main looper, and the other methods
 * check for the main thread, so the shared called flag is changed only on that thread.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.os.Handler
import android.os.Looper
import app.log.LogManager
import app.user.LoginResultHandler
import app.user.LoginResultListener
import cn.zenrevik.base.util.MainThreadUtils
import cn.zenrevik.open.inner.ErrorCode

internal class LoginHandlerListenerTimeoutProxy constructor(private val listener: LoginResultListener,
    timeoutCallback:() -> Unit) : LoginResultListener {
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutRunnable: Runnable
    var tag = ""
    companion object {
        private const val TAG = "LoginHandlerListenerTimeoutProxy"
        private const val TIME_OUT = 10000
    }
    /**
     * This flag is set once and never reset, so each proxy delivers a single result and then
     * ignores both paths.
     */
    private var called = false

    init {
        timeoutRunnable = Runnable { onTimeout(timeoutCallback) }
    }

    /**
     * The caller's callback runs before the listener is told; in LoginByTokenHandler that cancels
     * the action and notifies BaseRequest first.
     */
    private fun onTimeout(timeoutCallback:() -> Unit) {
        if (called) {
            LogManager.debug(TAG, "LOGIN---$tag " + "[timeout] callback - called return")
            return
        }
        called = true
        LogManager.debug(TAG, "LOGIN---$tag " + "[timeout] callback")
        timeoutCallback()
        listener.onLoginResult(false, "timeOut",ErrorCode.LoginErrorCode.HTTPERROR.code,null)
    }

    override fun onLoginResult(success: Boolean, description: String?, code: String?, resultHandler: LoginResultHandler?) {
        MainThreadUtils.checkMainThread { "MyHandlerListenerProxy-onResult() must run in MainThread" }
        if (called) {
            LogManager.debug(TAG, "LOGIN---$tag " + "[normal] callback - called return")
            return
        }
        LogManager.debug(TAG, "LOGIN---$tag " + "[normal] callback")
        called = true
        listener.onLoginResult(success, description, code,resultHandler)
    }

    fun startTimeoutCheck() {
        MainThreadUtils.checkMainThread { "MyHandlerListenerProxy-startTimeoutCheck() must run in MainThread" }
        LogManager.debug(TAG, "LOGIN---$tag " + "startTimeoutCheck")
        handler.postDelayed(timeoutRunnable, TIME_OUT.toLong())
    }

    /**
     * Removing the runnable leaves called unchanged, so a later onLoginResult still reaches the
     * listener.
     */
    fun stopTimeoutCheck() {
        MainThreadUtils.checkMainThread { "MyHandlerListenerProxy-cancel() must run in MainThread" }
        LogManager.debug(TAG, "LOGIN---$tag " + "stopTimeoutCheck isCalled:$called")
        handler.removeCallbacks(timeoutRunnable)
    }
}
