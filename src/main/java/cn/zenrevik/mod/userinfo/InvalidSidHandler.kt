/*
 * Decides on the main thread whether playback may continue after a session-id error and reports
 * the answer through CheckListener. A first SAME_SID error sets sidChecking, adjusts the login
 * state and stops at once if the user is not logged in. When VIP is enabled, the call only logs.
 * Any other call is limited to one login-service attempt per three seconds, and its result comes
 * from the LoginFlowListener callbacks. lastSidCheckTime and sidChecking carry over between calls
 * and are only touched inside runOnMain.
 */
package cn.zenrevik.mod.userinfo

import app.log.LogManager
import app.log.LogUtil
import app.player5.ToastHelper
import app.user.LoginFlowListener
import app.user.UserServiceHolder
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.util.MainThreadUtils
import cn.zenrevik.unkeep.service.downloader.sylalia.InvalidSidType

object InvalidSidHandler {
    /**
     * Milliseconds of the last attempt; 0 means no attempt yet, which turns the three-second
     * window off.
     */
    private var lastSidCheckTime: Long = 0
    /**
     * Once true, later SAME_SID errors skip the first branch and fall through to the VIP or
     * rate-limited branches.
     */
    private var sidChecking = false

    /**
     * Told whether playback may go on after the session check.
     */
    fun interface CheckListener {
        fun onResult(pass: Boolean)
    }

    /**
     * The listener is not called when the SAME_SID check finds a logged-in user, on the VIP
     * branch, or when the call is rate-limited.
     */
    fun sylaLiaCheck(sidErrType: Int, errCode: Int, listener: CheckListener) {
        MainThreadUtils.runOnMain {
            LogManager.warn("InvalidSidHandler", "SylaLia_InvalidSid sidType:$sidErrType  errCode:$errCode")
            when {
                // sidErrType is compared with the enum position of SAME_SID, not with a name.
                sidErrType == InvalidSidType.SAME_SID.ordinal && !sidChecking -> {
                    sidChecking = true
                    val info: UserInfo? = UserServiceHolder.getInstance().getUserInfo()
                    // A login state of 0 is left alone, and any other value is overwritten with 2.
                    if (info != null && info.getLoginState() != 0) {
                        info.setLoginState(2)
                    }

                    if (!UserServiceHolder.getInstance().isLoggedIn()) {
                        listener.onResult(false)
                        LogManager.debug("InvalidSidHandler", "type:$sidErrType  errCode:$errCode  msg:无法尝试自动登录逻辑更新sid，暂停播放")
                        ToastHelper.showToast("登录态信息失效，请重新登录。")
                        return@runOnMain Unit
                    }
                    lastSidCheckTime = System.currentTimeMillis()
                    LogManager.debug("InvalidSidHandler", "type:$sidErrType  errCode:$errCode  msg:尝试自动登录逻辑校验sid")
                }
                UserServiceHolder.getInstance().isVipEnabled() -> {
                    LogManager.debug("InvalidSidHandler", "type:$sidErrType  errCode:$errCode status:isLogining")
                }
                else -> {
                    // If the last attempt was at 10000 ms and now is 12500, then 2500 < 3000, so
                    // the call shows a toast and returns; at 13000 it goes on.
                    if (lastSidCheckTime > 0 && System.currentTimeMillis() - lastSidCheckTime < 3 * 1000) {
                        ToastHelper.showToast("自动登录中，请稍后重新尝试播放下！")
                        LogManager.debug("InvalidSidHandler", "type:$sidErrType  errCode:$errCode  msg:回调频率太频繁，先等待上次的")
                        return@runOnMain Unit
                    }
                    // The timestamp is set before handleEvent, so the next three seconds are
                    // throttled even if the service refuses.
                    lastSidCheckTime = System.currentTimeMillis()
                    // onStart and onFinish report false, while onStop and onEvent report true.
                    val enableServiceLogin = UserServiceHolder.getInstance().handleEvent(object : LoginFlowListener {
                        override fun onStart() {
                            listener.onResult(false)
                            LogManager.debug("InvalidSidHandler", "type:$sidErrType  errCode:$errCode msg:onLoginOutKicked stop play")
                        }

                        override fun onStop() {
                            listener.onResult(true)
                            LogUtil.logInfo("InvalidSidHandler", "type:$sidErrType  errCode:$errCode msg:onLoginCheckOK")
                        }

                        override fun onFinish() {
                            listener.onResult(false)
                            LogManager.debug("InvalidSidHandler", "type:$sidErrType  errCode:$errCode msg:onLoginOutCancelAccount stop play")
                        }

                        override fun onEvent(msg: String) {
                            listener.onResult(true)
                            LogUtil.logInfo("InvalidSidHandler", "type:$sidErrType  errCode:$errCode msg:onIgnoreFail:$msg")
                        }
                    })

                    // A false return reports false right away and shows a toast; a true return
                    // leaves the answer to the callbacks above.
                    if (!enableServiceLogin) {
                        listener.onResult(false)
                        LogManager.debug("InvalidSidHandler", "type:$sidErrType  errCode:$errCode  msg:无法调用登录态服务校验sid，暂停播放")
                        ToastHelper.showToast("登录态信息失效，请重新登录。")
                    } else {
                        LogManager.debug("InvalidSidHandler", "type:$sidErrType  errCode:$errCode  msg:调用登录态服务校验sid")
                    }
                }
            }
        }
    }
}
