/*
 * Performs an automatic login: it takes credentials from the given UserInfo, falls back to the
 * last locally stored account for an empty name or password, encodes them and builds a request URL
 * with NativeRequestBuilder. The request runs on the IO dispatcher inside a CancellableAction kept
 * in `action`, and each response is reported to CgiLog. When the request finishes without being
 * cancelled, a LoginResultHandler subclass parses the result and passes the outcome to the
 * listener through a MessageManager subscriber. loginType is read only when the request and
 * parsing run, so updateLoginType affects any request whose logging or parsing happens after the
 * call.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.os.Build
import android.text.TextUtils
import app.bus.MessageManager
import app.config2.PreferenceStore
import app.crypt.Base64Util
import app.http3.HttpSessionWrapper
import app.log.LogManager
import app.log4.CgiLog
import app.user.LoginResultHandler
import app.user.LoginResultListener
import app.user.RequestCallback
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.base.util.NativeRequestBuilder
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

class AutoLoginHandler(private val userInfo: UserInfo) : RequestCallback {
    /**
     * Set only by cancel() and never reset, so once cancel() runs, every later execute returns
     * before sending anything.
     */
    private var cancelled = false
    private var action: CancellableAction<HttpResult>? = null
    /**
     * Starts at 1 and is passed both to CgiLog and to LoginResultHandler.
     */
    private var loginType = 1

    override fun execute(listener: LoginResultListener) {
        var username = userInfo.username
        var password = userInfo.password
        val userIdentity = userInfo.authState

        var localUserInfo: UserInfo? = null
        // The local account is loaded only when either field is empty. oriLoginType is used only
        // in the debug message.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            // Fall back to the locally stored account when credentials are missing
            localUserInfo = UserInfoDataRWHelper.getLastLocalUserInfo2()
            val oriLoginType = "" + PreferenceStore.getString(
                "",
                "login_original_type",
                ""
            )
            val localUserIdentity = localUserInfo!!.authState
            LogManager.debug(
                "AutoLoginHandler",
                "AutoLoginHandler-login-[empty name or password]"
                        + "-oriLoginType:" + oriLoginType + "-useLoginUid:"
                        + userIdentity + " localUid:" + localUserIdentity
            )
        }
        // Each field is filled on its own, so a name given in userInfo can be paired with the
        // locally stored password.
        if (TextUtils.isEmpty(username)) {
            username = localUserInfo?.username
        }
        if (TextUtils.isEmpty(password)) {
            password = localUserInfo?.password
        }

        if (!TextUtils.isEmpty(username)) {
            username = URLEncoder.encode(username)
        }

        // The password is Base64-encoded and then URL-encoded, while the username is only
        // URL-encoded. A field that is still empty stays as it is.
        if (!TextUtils.isEmpty(password)) {
            val base64Password = Base64Util.encode(password!!)
            password = URLEncoder.encode(base64Password)
        }

        var aid = DeviceUtils2.getAppUid()
        // An empty app uid is sent as "0".
        if (TextUtils.isEmpty(aid)) {
            aid = "0"
        }

        var phoneModel: String? = Build.MODEL
        // Spaces are removed from the model name, so "Pixel 7" becomes "Pixel7".
        if (phoneModel!!.contains(" ")) {
            phoneModel = phoneModel.replace(" ".toRegex(), "")
        }
        val url = NativeRequestBuilder.build(
            userIdentity,
            userInfo.sid,
            username,
            password,
            aid,
            phoneModel
        )
        val listener_ = listener
        // This check comes after the URL is built but before any network call is made.
        if (cancelled) {
            LogManager.info("AutoLoginHandler", "LOGIN---AutoLoginHandler-beforeDo-cancel")
            return
        }
        // Cancelling the earlier action means only the latest request reaches the result handling.
        action?.cancel()
        val ac =
            CancellableAction<HttpResult>()
        action = ac
        ac.doAction {
            // The session timeout is 10 * 1000, and the report is made for every response,
            // including failures.
            withContext(Dispatchers.IO) {
                HttpSessionWrapper().apply {
                    setTimeout(10 * 1000L)
                }.getSync(url).also {
                    CgiLog.report(CgiLog.CgiProperties("LOGIN").putHttpResult(it).putLoginType(loginType))
                }
            }
        }?.onFinish { result: HttpResult?, isCancelled: Boolean ->
            if (isCancelled) {
                LogManager.debug("AutoLoginHandler", "LOGIN---AutoLoginHandler cancel login")
                return@onFinish
            }
            val oo = object : LoginResultHandler(userInfo, loginType) {
                override fun onLoginResult2(success: Boolean, errorCode: String?, errorDesc: String?) {
                    // The base handling runs first. The listener is then called from a
                    // MessageManager subscriber rather than directly, and it receives this handler
                    // as its last argument.
                    super.onLoginResult2(success, errorCode, errorDesc)
                    val self = this
                    MessageManager.getInstance()
                        .addSubscriber(object : MessageManager.Subscriber() {
                            override fun call() {
                                listener_.onLoginResult(success, errorCode, errorDesc, self)
                            }
                        })
                }
            }
            LogManager.debug("AutoLoginHandler", "LOGIN---AutoLoginHandler parseResult")
            oo.parseResult2(result)
        }
    }

    override fun cancel() {
        // Setting the flag covers an execute call that has not sent its request yet, and
        // cancelling the action covers a request that is already running.
        cancelled = true
        action?.cancel()
        action=null
        LogManager.debug("AutoLoginHandler", "LOGIN---AutoLoginHandler cancel()")
    }

    fun updateLoginType(loginType: Int) {
        this.loginType = loginType
    }

    companion object
}
