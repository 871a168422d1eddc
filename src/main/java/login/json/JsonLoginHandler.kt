/*
 * Runs a login from a JSON response that has already been received. execute parses it through a
 * LoginResultHandler subclass, and the parsed outcome reaches the caller's LoginResultListener
 * through a MessageManager subscriber. cancel stops parsing only if it runs before execute checks
 * the flag.
 */
package login.json

import app.bus.MessageManager
import app.log.LogManager
import app.user.LoginResultHandler
import app.user.LoginResultListener
import app.user.RequestCallback
import cn.zenrevik.base.bean.UserInfo
import org.json.JSONObject

class JsonLoginHandler(
    private val json: JSONObject,
    private val useWxQr: Boolean
) : RequestCallback {

    private val ActionTAG = "JsonLoginHandler"

    /**
     * Volatile so that a cancel from another thread is seen by execute.
     */
    @Volatile
    private var cancelled = false

    override fun execute(listener: LoginResultListener) {
        LogManager.info(ActionTAG, "LOGIN---JsonLoginHandler-login-useWXQR:$useWxQr")
        if (cancelled) {
            LogManager.info(ActionTAG, "LOGIN---JsonLoginHandler-login-cancel-useWXQR:$useWxQr")
            return
        }
        val userInfo = UserInfo()
        val callback = LoginParseCallback(listener, userInfo)
        LogManager.info(ActionTAG, "LOGIN---JsonLoginHandler-login-parse-useWXQR:$useWxQr")
        // useWxQr selects setWXJsonLoginResult2 instead of setJsonLoginResult2.
        if (useWxQr) {
            callback.setWXJsonLoginResult2(json)
        } else {
            callback.setJsonLoginResult2(json)
        }
    }

    override fun cancel() {
        cancelled = true
        LogManager.info(ActionTAG, "LOGIN---JsonLoginHandler-cancel()-useWXQR:$useWxQr")
    }

    private class LoginParseCallback(
        private val listener: LoginResultListener,
        userInfo: UserInfo
    ) : LoginResultHandler(userInfo, LOGIN_TYPE_AUTOQQ) {

        override fun onLoginResult2(
            success: Boolean,
            token: String?,
            uid: String?
        ) {
            // The parent handling runs first. The result is then queued through MessageManager
            // instead of being passed to the listener directly here.
            super.onLoginResult2(success, token, uid)
            MessageManager.getInstance().addSubscriber(
                LoginResultTask(listener, success, token, uid, this)
            )
        }

        private class LoginResultTask(
            private val listener: LoginResultListener,
            private val success: Boolean,
            private val token: String?,
            private val uid: String?,
            private val callback: LoginResultHandler
        ) : MessageManager.Subscriber() {
            override fun call() {
                // Also passes the handler instance, which holds the UserInfo created in execute.
                listener.onLoginResult(success, token, uid, callback)
            }
        }
    }

    companion object {
        /**
         * The same login type is given to every LoginParseCallback, whatever useWxQr is.
         */
        private const val LOGIN_TYPE_AUTOQQ = 14
    }
}
