/*
 * Logs in with an app id and token through two HTTP requests on the IO dispatcher. The first
 * response is parsed into a ResultHolder holding a uid and sid. On success, a second request is
 * built from those values, the app uid and the device model. execute arms a
 * LoginHandlerListenerTimeoutProxy before starting the CancellableAction and stops its timer in
 * onFinish, so the caller's listener receives only the timeout or the finished result, whichever
 * comes first. Failures go both to BaseRequest.notifyLoginResult and to the proxy, while a success
 * is parsed by a LoginResultHandler whose outcome reaches the proxy through a MessageManager
 * subscriber.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.os.Build
import android.text.TextUtils
import app.bus.MessageManager
import app.http3.HttpSessionWrapper
import app.log.LogManager
import app.log4.CgiLog
import user.BaseRequest
import app.user.LoginResultHandler
import app.user.LoginResultListener
import app.user.RequestCallback
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.base.util.NativeRequestBuilder
import cn.zenrevik.base.util.UrlEncoder
import cn.zenrevik.open.inner.ErrorCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A non-empty key makes execute build the first URL with getTokenUrlWithKey; the two-argument
 * constructor passes an empty key, which selects getTokenUrl.
 */
class LoginByTokenHandler constructor(private val appId: String,
    private val token: String,
    private val key: String) : RequestCallback {

    companion object {
        private const val TAG = "LoginByTokenHandler"
    }

    /**
     * The defaults describe a failure with code "0" until parseResult or execute fills them in;
     * result holds only the second request's response.
     */
    public class ResultHolder {
        var userInfo: UserInfo? = null
        var result: HttpResult? = null
        var success = false
        var description = ""
        var code = "0"
    }

    private var currentAction: CancellableAction<ResultHolder>? = null
    private var timeoutProxy: LoginHandlerListenerTimeoutProxy? = null

    /**
     * The same value is reported to CgiLog as the login type for both requests and handed to
     * LoginResultHandler.
     */
    private val retryCount = 8

    constructor(appId: String, token: String) : this(appId, token, "")


    /**
     * Maps the first response to a holder. A null or not-ok result gives HTTPERROR, an empty body
     * or unparsable JSON gives TOKENERROR, and a missing "data" object gives SERVERERROR. Inside
     * data, a uid of 0 or less gives UIDERROR and an empty sid gives SIDERROR. For example,
     * {"data":{"uid":5,"sid":""}} yields SIDERROR, and only uid 5 with a non-empty sid succeeds.
     */
    private fun parseResult(result: HttpResult?): ResultHolder {
        val resultHolder = ResultHolder()
        if (result == null || !result!!.ok) {
            resultHolder.success = false
            resultHolder.code = ErrorCode.LoginErrorCode.HTTPERROR.code
            resultHolder.description = ErrorCode.LoginErrorCode.HTTPERROR.message
            return resultHolder
        }

        var jsonString = result.dataToString()
        LogManager.info(TAG, "LOGIN---LoginByTokenHandler-loginByToken json received")
        if (!TextUtils.isEmpty(jsonString)) {

            try {
                var jsonObject = JSONObject(jsonString)
                var obj = jsonObject.optJSONObject("data")
                if (obj != null) {
                    val userInfo = UserInfo()
                    // optInt returns 0 for a missing uid, so a response without one fails the
                    // check below with UIDERROR.
                    userInfo.setAuthState(obj.optInt("uid"))
                    userInfo.setSid(obj.optString("sid"))
                    if (userInfo.getAuthState() <= 0) {
                        resultHolder.success = false
                        resultHolder.code = ErrorCode.LoginErrorCode.UIDERROR.code
                        resultHolder.description = ErrorCode.LoginErrorCode.UIDERROR.message
                    } else if (TextUtils.isEmpty(userInfo.getSid())) {
                        resultHolder.success = false
                        resultHolder.code = ErrorCode.LoginErrorCode.SIDERROR.code
                        resultHolder.description = ErrorCode.LoginErrorCode.SIDERROR.message
                    } else {
                        userInfo.setUserId(0)
                        resultHolder.success = true
                        resultHolder.userInfo = userInfo
                    }
                } else {
                    // The server's code and msg are only logged; the holder always reports
                    // SERVERERROR.
                    val errorCode = jsonObject.optInt("code")
                    val msg = jsonObject.optString("msg")
                    LogManager.info(TAG, "loginByToken IHttpNotifyFinish errorCode: $errorCode msg:$msg")
                    resultHolder.success = false
                    resultHolder.code = ErrorCode.LoginErrorCode.SERVERERROR.code
                    resultHolder.description = ErrorCode.LoginErrorCode.SERVERERROR.message
                }
            } catch (e: Exception) {
                LogManager.info(TAG, "loginByToken IHttpNotifyFinish e $e")
                resultHolder.success = false
                resultHolder.code = ErrorCode.LoginErrorCode.TOKENERROR.code
                resultHolder.description = ErrorCode.LoginErrorCode.TOKENERROR.message
            }
        } else {
            resultHolder.success = false
            resultHolder.code = ErrorCode.LoginErrorCode.TOKENERROR.code
            resultHolder.description = ErrorCode.LoginErrorCode.TOKENERROR.message
        }

        return resultHolder
    }

    override fun execute(listener: LoginResultListener) {
        LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-login")

        // The old proxy's timer must be stopped before it is replaced. Its timeout lambda reads
        // currentAction when it fires, so a stale timer would otherwise cancel this new action and
        // report a timeout to the old listener.
        timeoutProxy?.stopTimeoutCheck()
        // Runs when the proxy's 10 s timer fires: it cancels the running action and reports
        // HTTPERROR, after which the proxy tells the listener "timeOut".
        timeoutProxy = LoginHandlerListenerTimeoutProxy(listener) {
            LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-login-timeout isActionRunning:" + (currentAction != null && currentAction!!.isRunning()))
            currentAction?.cancel()
            BaseRequest.notifyLoginResult(false, ErrorCode.LoginErrorCode.HTTPERROR.message,ErrorCode.LoginErrorCode.HTTPERROR.code)
        }

        timeoutProxy!!.tag = TAG
        timeoutProxy?.startTimeoutCheck()

        // A superseded action finishes as cancelled, so its onFinish returns without reporting
        // anything.
        currentAction?.cancel()
        currentAction = CancellableAction<LoginByTokenHandler.ResultHolder>()
        val future = currentAction!!.doAction {
            withContext(Dispatchers.IO) {

                //网络请求 获取sid
                var url = if (TextUtils.isEmpty(key)) UrlEncoder.getTokenUrl(appId, token, App.getInstance().isDebugServer()) else UrlEncoder.getTokenUrlWithKey(appId, token, App.getInstance().isDebugServer())
                LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-login-start getTokenUrl url:$url")
                var session = HttpSessionWrapper()
                // Each request may take up to 10 s, while the proxy's single 10 s timer covers
                // both requests together.
                session.setTimeout(10000L)

                var result = session.getSync(url)
                CgiLog.report(CgiLog.CgiProperties("LOGIN").putHttpResult(result).putLoginType(retryCount))

                val ret = parseResult(result)

                // parseResult sets userInfo only on success, so this returns every parse failure
                // with its code and description intact.
                if (ret.userInfo == null) {
                    ret.success = false
                    return@withContext ret;
                }

                if (ret.success) {
                    //获取uid
                    var uid = DeviceUtils2.getAppUid()
                    if (TextUtils.isEmpty(uid)) {
                        uid = "0"
                    }
                    var devModel = Build.MODEL
                    // Spaces are stripped from the model name, so "Pixel 7" is sent as "Pixel7".
                    if(devModel.contains(" "))
                        devModel = devModel.replace(" ".toRegex(),"")
                    val userInfo = ret.userInfo!!
                    url = NativeRequestBuilder.build(userInfo.getAuthState(), userInfo.getSid(), "", "", uid,devModel)

                    if (TextUtils.isEmpty(url)) {
                        LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-loginUrl = null")
                        ret.success = false
                        ret.code = ErrorCode.LoginErrorCode.PARAMERROR.code
                        ret.description = ErrorCode.LoginErrorCode.PARAMERROR.message
                        return@withContext ret
                    }

                    session = HttpSessionWrapper()
                    session.setTimeout(10000L)
                    result = session.getSync(url)
                    CgiLog.report(CgiLog.CgiProperties("LOGIN").putHttpResult(result).putLoginType(retryCount))

                    // The second response is not checked here; its status is left to
                    // LoginResultHandler.parseResult2.
                    ret.success = true
                    ret.result = result
                    ret.userInfo = userInfo

                    LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-login-http-result")
                }

                ret
            }
        }

        // The timer is stopped first so an action that has already finished cannot also be
        // reported as timed out.
        future?.onFinish { resultHolder, cancelled ->

            timeoutProxy?.stopTimeoutCheck()

            // Cancellation comes from cancel(), a newer execute, or the timeout, and each of those
            // paths does its own reporting, so nothing is sent here.
            if (cancelled) {
                LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-cancel")
                return@onFinish
            }
            // A missing holder is reported as HTTPERROR to BaseRequest, but with code "0" to the
            // proxy.
            if (resultHolder == null) {
                LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-resultHolder is null")
                BaseRequest.notifyLoginResult(false, ErrorCode.LoginErrorCode.HTTPERROR.message,ErrorCode.LoginErrorCode.HTTPERROR.code)
                timeoutProxy?.onLoginResult(false,"resultHolder is null","0" , null)
                return@onFinish
            }

            if (!resultHolder.success) {
                LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-resultHolder-code:${resultHolder.code} msg:${resultHolder.description}")
                BaseRequest.notifyLoginResult(false, resultHolder.description,resultHolder.code)
                timeoutProxy?.onLoginResult(false,resultHolder.description,resultHolder.code , null)
            }else{
                // The anonymous subclass forwards the final result to the proxy through a
                // MessageManager subscriber and passes itself as the resultHandler.
                val loginHandler = object: LoginResultHandler(resultHolder.userInfo!!, retryCount) {
                    override fun onLoginResult2(success: Boolean, description: String?, code:String?) {
                        super.onLoginResult2(success, description,code)

                        val resutlHandlerTag = this

                        // hand the final result to the timeout proxy via the message manager
                        MessageManager.getInstance().addSubscriber(object : MessageManager.Subscriber() {
                            override fun call() {

                                timeoutProxy?.onLoginResult(success,description,code , resutlHandlerTag)

                            }
                        })
                    }
                }
                // start is called before parseResult2 is given the second response.
                loginHandler.start(appId,token,key)
                LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-resultHolder-parse")
                loginHandler.parseResult2(resultHolder.result)
            }
        }
    }

    /**
     * Setting the proxy to null drops any later result, because onFinish and the subscriber both
     * reach it through a null-safe call.
     */
    override fun cancel() {
        currentAction?.cancel()
        currentAction = null
        timeoutProxy?.stopTimeoutCheck()
        timeoutProxy = null
        LogManager.debug(TAG, "LOGIN---LoginByTokenHandler-cancel()")
    }

}
