/*
 * Logs a user in over HTTP with the name and password from one UserInfo and reports the outcome to
 * a LoginResultListener. execute checks and encodes the credentials, builds the login URL, and
 * wraps the listener in a LoginHandlerListenerTimeoutProxy. It then runs a blocking GET on the IO
 * dispatcher inside a CancellableAction. A finished response is parsed by a LoginResultHandler
 * subclass, whose result is posted through MessageManager and reaches the listener only through
 * the timeout proxy. cancel() sets a flag, stops the action and the timeout, and clears both
 * fields.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.os.Build
import android.text.TextUtils
import app.bus.MessageManager
import app.crypt.Base64Util
import app.http3.HttpSessionWrapper
import app.log.LogManager
import app.log4.CgiLog
import user.BaseRequest
import app.user.LoginResultHandler
import app.user.LoginResultListener
import app.user.RequestCallback
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.NativeRequestBuilder
import cn.zenrevik.open.inner.ErrorCode.LoginErrorCode
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NPLoginHandler @JvmOverloads constructor(userInfo: UserInfo) : RequestCallback {
    companion object {
        private const val ERROR_STAGE = 2
        private const val TAG = "NPLoginHandler"
    }

    private val userInfo: UserInfo
    /**
     * Always ERROR_STAGE (2); it prefixes every error message and is logged to CgiLog as the login
     * type.
     */
    private val errorStage: Int
    /**
     * Each execute replaces this and the action, so they always describe the latest attempt.
     */
    private var timeoutProxy: LoginHandlerListenerTimeoutProxy? = null
    private var action: CancellableAction<HttpResult>? = null

    // Set once cancel() has been called; a later login attempt is ignored
    private var cancelled = false

    init {
        errorStage = ERROR_STAGE
        this.userInfo = userInfo
    }

    override fun execute(listener: LoginResultListener) {
        LogManager.debug(TAG, "LOGIN---NPLoginHandler-login()")
        var name = userInfo.userName
        var pwd = userInfo.password
        if (!TextUtils.isEmpty(userInfo.userName)) {
            name = URLEncoder.encode(userInfo.userName)
        }
        // The password is Base64-encoded and then URL-encoded, because Base64 output can contain
        // '+', '/' and '=', which are not safe in a query string.
        if (!TextUtils.isEmpty(userInfo.password)) {
            pwd = URLEncoder.encode(Base64Util.encode(userInfo.password))
        }
        // Empty or null credentials fail at once with result code "0". The listener is called
        // directly, not through the timeout proxy.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            LogManager.debug(TAG, "LOGIN---NPLoginHandler-login-登录参数错误")
            val code = LoginErrorCode.PARAMERROR
            val codeMsg =
                code.message + " " + errorStage + "-" + "登录参数错误"
            BaseRequest.reportError(
                false,
                codeMsg,
                code.code
            )
            listener.onLoginResult(
                false,
                "$errorStage-登录参数错误",
                "0",
                null
            )
            return
        }
        // Spaces are stripped from the device model before it goes into the URL, so "Pixel 7"
        // becomes "Pixel7".
        var mod = Build.MODEL
        if (mod.contains(" ")) {
            mod = mod.replace(" ".toRegex(), "")
        }
        val url = NativeRequestBuilder.buildLoginUrl(name, pwd, mod)
        if (TextUtils.isEmpty(url)) {
            LogManager.debug(TAG, "LOGIN---NPLoginHandler-login-url-empty")
            val code = LoginErrorCode.PARAMERROR
            val codeMsg =
                code.message + " " + errorStage + "-" + "登录参数错误" + "-" + "无法构建url"
            BaseRequest.reportError(
                false,
                codeMsg,
                code.code
            )
            listener.onLoginResult(
                false,
                "$errorStage-登录参数错误-无法构建url",
                "0",
                null
            )
            return
        }
        // The cancelled flag is checked only after validation. Invalid input still reaches the
        // listener after cancel(), while a valid attempt returns here without any callback.
        if (cancelled) {
            LogManager.debug("NPLoginHandler", "LOGIN---NPLoginHandler-login-before-cancel")
            return
        }
        // The previous proxy's timer is stopped first, so an earlier attempt cannot time out after
        // being replaced.
        if (timeoutProxy != null) {
            timeoutProxy!!.stopTimeoutCheck()
        }
        // When the timeout fires, it cancels the in-flight request and reports HTTPERROR.
        timeoutProxy = LoginHandlerListenerTimeoutProxy(listener) {
            LogManager.debug(
                TAG,
                "LOGIN---NPLoginHandler-login-timeout isActionRunning:" + (action != null && action!!
                    .isRunning())
            )
            if (action != null) {
                action!!.cancel()
            }
            val code = LoginErrorCode.HTTPERROR
            val codeMsg =
                code.message
            BaseRequest.reportError(
                false,
                codeMsg,
                code.code
            )
        }
        timeoutProxy!!.tag = "NPLoginHandler"
        timeoutProxy!!.startTimeoutCheck()
        // Any earlier request is cancelled, so at most one login request from this handler is in
        // flight.
        if (action != null) {
            action!!.cancel()
        }
        action = CancellableAction()
        action!!
            .doAction {
                withContext(Dispatchers.IO) {
                    val session = HttpSessionWrapper()
                    // The HTTP session gets its own 10000 ms timeout, separate from the proxy's
                    // timeout check.
                    session.setTimeout(10000L)
                    val result = session.getSync(
                            url
                        )
                    // Every completed response, successful or not, is reported to CgiLog under
                    // "LOGIN".
                    CgiLog.report(
                        CgiLog.CgiProperties("LOGIN").putHttpResult(result).putLoginType(
                            errorStage
                        )
                    )
                    return@withContext result
                }
            }?.onFinish { result: HttpResult?, isCancelled: Boolean ->
                if (timeoutProxy != null) {
                    timeoutProxy!!.stopTimeoutCheck()
                }
                // A cancelled request is not parsed, and no result is delivered here.
                if (isCancelled) {
                    LogManager.debug(
                        "NPLoginHandler",
                        "LOGIN---NPLoginHandler-cancel login"
                    )
                } else {
                    val parser = object : LoginResultHandler(
                        userInfo,
                        errorStage
                    ) {
                        override fun onLoginResult2(
                            success: Boolean,
                            errorCode: String,
                            errorMsg: String
                        ) {
                            // The base handling runs first. The result is then delivered later
                            // through a MessageManager subscriber. timeoutProxy is read at
                            // delivery time, so if cancel() has cleared it by then, the result is
                            // dropped.
                            super.onLoginResult2(
                                success,
                                errorCode,
                                errorMsg
                            )
                            val resultHandler = this
                            MessageManager.getInstance().addSubscriber(
                                object : MessageManager.Subscriber() {
                                    override fun call() {
                                        if (timeoutProxy != null) {
                                            timeoutProxy!!.onLoginResult(
                                                success,
                                                errorCode,
                                                errorMsg,
                                                resultHandler
                                            )
                                        }
                                    }
                                }
                            )
                        }
                    }
                    LogManager.debug(TAG, "LOGIN---NPLoginHandler-parse")
                    // Parsing drives onLoginResult2 above with the outcome taken from the HTTP
                    // result.
                    parser.parseResult2(result)
                }
            }
    }


    /**
     * Sets the flag before clearing anything, so a later execute with valid input stops before
     * sending a request. Nulling the fields also stops any pending parser callback from reaching
     * the listener.
     */
    override fun cancel() {
        cancelled = true
        if (action != null) {
            action!!.cancel()
        }
        action = null
        if (timeoutProxy != null) {
            timeoutProxy!!.stopTimeoutCheck()
        }
        timeoutProxy = null
        LogManager.debug(TAG, "LOGIN---NPLoginHandler-cancel()")
    }
}
