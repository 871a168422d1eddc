/*
 * Logs a user in with the phone, code and tm held in a UserInfo. It checks those fields and builds
 * a login URL, then starts a timeout watchdog and a cancellable GET request on the IO dispatcher.
 * The finished response is parsed by a LoginResultHandler, and its outcome goes to the listener
 * through the timeout proxy, posted as a MessageManager subscriber. cancel() shares the flag,
 * action and proxy fields with execute() and tears them down.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.text.TextUtils
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.NativeRequestBuilder
import cn.zenrevik.open.inner.ErrorCode
import app.http3.HttpSessionWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.LogManager
import app.bus.MessageManager
import app.log4.CgiLog
import user.BaseRequest
import app.user.LoginResultHandler
import app.user.LoginResultListener
import app.user.RequestCallback

class MobileLoginHandler(private val userInfo: UserInfo) : RequestCallback {
    /**
     * Only cancel() sets this and nothing resets it, so after a cancel every later execute() that
     * reaches the check below returns without calling the listener.
     */
    private var cancelled = false
    private var action: CancellableAction<HttpResult>? = null
    private var timeoutProxy: LoginHandlerListenerTimeoutProxy? = null

    override fun cancel() {
        cancelled = true
        action?.cancel()
        action = null
        timeoutProxy?.stopTimeoutCheck()
        timeoutProxy = null
        LogManager.debug(TAG, "LOGIN---MobileLoginHandler-cancel()")
    }

    override fun execute(listener: LoginResultListener) {
        LogManager.debug(TAG, "LOGIN---MobileLoginHandler-login()")
        val mobile = userInfo.getPhone()
        val code = userInfo.getCode()
        val tm = userInfo.getTm()
        // Null or empty values in any of the three fields fail at once: the listener gets false
        // with "0", PARAMERROR is reported, and no watchdog or request is started.
        if (mobile.isNullOrEmpty() || code.isNullOrEmpty() || tm.isNullOrEmpty()) {
            LogManager.info(TAG, "LOGIN---MobileLoginHandler-params-error")
            listener.onLoginResult(false, "LOGIN_TYPE_LOGIN_MOBILE-登录参数错误", "0", null)
            val errorCode = ErrorCode.LoginErrorCode.PARAMERROR
            BaseRequest.reportFailure(false, errorCode.getMessage(), errorCode.getCode())
            return
        }

        val login3RdWapUrl = NativeRequestBuilder.getMobileLoginUrl(mobile, code, tm)
        if (TextUtils.isEmpty(login3RdWapUrl)) {
            LogManager.info(TAG, "LOGIN---MobileLoginHandler-url-empty")
            listener.onLoginResult(false, "LOGIN_TYPE_LOGIN_MOBILE-url-empty", "0", null)
            val errorCode = ErrorCode.LoginErrorCode.PARAMERROR
            BaseRequest.reportFailure(false, errorCode.getMessage(), errorCode.getCode())
            return
        }
        // This check comes after the URL is built and before any watchdog or request exists, so
        // returning here leaves nothing to clean up, and the listener is not called.
        if (cancelled) {
            LogManager.info(TAG, "LOGIN---MobileLoginHandler-beforeDo-cancel")
            return
        }
        // Stops the watchdog left by an earlier execute() before it is replaced, so that only one
        // timeout check is active.
        timeoutProxy?.stopTimeoutCheck()
        // On timeout: cancel the running request and report an HTTP error
        timeoutProxy = LoginHandlerListenerTimeoutProxy(listener, {
            LogManager.debug(TAG, "LOGIN---MobileLoginHandler-login-timeout isActionRunning:" + (action?.isRunning() == true))
            action?.cancel()
            val errorCode = ErrorCode.LoginErrorCode.HTTPERROR
            BaseRequest.reportFailure(false, errorCode.getMessage(), errorCode.getCode())
        })
        timeoutProxy?.tag = TAG
        timeoutProxy?.startTimeoutCheck()
        // Any action left by an earlier execute() is cancelled before the new one replaces it in
        // the field.
        action?.cancel()
        action = CancellableAction()
        action!!.doAction {
            withContext(Dispatchers.IO) {
                val session = HttpSessionWrapper()
                // The HTTP session's own limit is 10,000 ms, which is 10 s, and it is set apart
                // from the proxy's timeout check.
                session.setTimeout(10_000L)
                val result = session.getSync(login3RdWapUrl)
                val log = CgiLog.CgiProperties("LOGIN").putHttpResult(result).putLoginType(6)
                CgiLog.report(log)
                result
            }
        }?.onFinish { result, cancelled ->
            timeoutProxy?.stopTimeoutCheck()
            // This is the lambda parameter from onFinish, which hides the class field of the same
            // name.
            if (cancelled) {
                LogManager.info(TAG, "LOGIN---MobileLoginHandler-cancel")
            } else {
                // The override keeps the base handling and then posts delivery through
                // MessageManager. timeoutProxy is read only when the subscriber runs, so if
                // cancel() has nulled it by then, nothing is delivered.
                val resultHandler = object : LoginResultHandler(userInfo, 6) {
                    override fun onLoginResult2(isSuccess: Boolean, url: String?, errorCode: String?) {
                        super.onLoginResult2(isSuccess, url, errorCode)
                        val handler = this
                        MessageManager.getInstance().addSubscriber(object : MessageManager.Subscriber() {
                            override fun call() {
                                timeoutProxy?.onLoginResult(isSuccess, url, errorCode, handler)
                            }
                        })
                    }
                }
                LogManager.info(TAG, "LOGIN---MobileLoginHandler-parse")
                resultHandler.parseResult2(result)
            }
        }
    }

    companion object {
        private const val TAG: String = "MobileLoginHandler"
    }
}
