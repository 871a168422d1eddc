/*
 * Keeps one or more ImageViews showing the same login QR code and reports a shared UI state code
 * to each view's listener. A fetch of a new code runs on the IO dispatcher through QrLoginManager,
 * and its result moves every attached view to state 2 or 3. A successful fetch starts polling of
 * checkLogin with the current token every 2000 ms on the main looper. Depending on the reply,
 * polling continues, the code is refreshed automatically up to expiredRefreshLimit, state 4 asks
 * for a manual refresh, or state 10 ends the flow. A successful share-detail message on typeSlot8
 * also ends the flow. qrBitmap, previousQrBitmap and token are shared by the fetch, the poll and
 * the views, and the pending poll and checkAction are cancelled before each new fetch or poll so
 * that only one chain runs.
 */
package cn.zenrevik.mod.userinfo.login

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import app.bus.MessageId
import app.bus.MessageManager
import cn.zenrevik.base.util.CancellableAction
import app.event.EmptyLoginListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.LogManager
import app.qrlogin.LoginCheckResult
import app.qrlogin.QrCodeResult
import app.qrlogin.QrLoginManager
import app.userinfo.UserInfoHelper

/**
 * 扫码登录的图片刷新 ui 辅助类
 */
class QrLoginViewHelper(private val mScanQrCodeMgr: QrLoginManager) {

    /**
     * 扫码登录中的图片更新状态回调
     */
    interface StateListener {

        /**
         * @param state 二维码 ui 状态：-1 未知，1 刷新中，2 等待扫码，3 获取二维码失败，4 二维码过期需手动刷新，10 登录成功
         */
        fun onStateChanged(state: Int)
    }

    /**
     * Pairs a view with its listener and the last state applied to it, so that repeated
     * notifications reach each listener only once.
     */
    class AttachedView(var view: ImageView?) {
        /**
         * 回调
         */
        var listener: StateListener? = null

        /**
         * 当前 ui 状态，取值同 [StateListener.onStateChanged]
         */
        var state = UIUnkown
            /**
             * Only updateState can change it after it starts at -1.
             */
            private set

        /**
         * The listener fires only on a real change; notifying state 2 twice calls onStateChanged
         * once.
         */
        fun updateState(state: Int) {
            if (this.state != state) {
                this.state = state
                listener?.onStateChanged(state)
            }
        }
    }

    private val TAG = "QrLoginViewHelper"

    /**
     * 需要显示二维码的 ui 集
     */
    private val attachedViews = ArrayList<AttachedView>()

    /**
     * The in-flight QR fetch; it is cancelled before a new fetch starts and in clearAll, and its
     * callback then sees isCancel and drops the stale result.
     */
    private var refreshAction: CancellableAction<QrCodeResult>? = null

    /**
     * The in-flight login check; it is cancelled by cancelPendingTasks and before every new check.
     */
    private var checkAction: CancellableAction<LoginCheckResult>? = null

    /**
     * 二维码对应的内存图片对象
     */
    private var qrBitmap: Bitmap? = null

    /**
     * 配合二维码的 token
     */
    private var token: String? = null

    /**
     * Holds the last real code image so that states -1, 1 and 3 can keep showing it while a new
     * code loads or after a fetch fails.
     */
    private var previousQrBitmap: Bitmap? = null

    /**
     * loginType对应的描述
     */
    private var loginTypeLabel: String? = null

    /**
     * 自动刷新过期二维码的最大次数限制数，不满足时都自动刷新二维码，一旦达到上限值则停止自动刷新二维码
     * <p>
     * 当次数为0时则表示不自动刷新，重新二维码由用户手动操作触发刷新二维码机制
     * <p>
     * 当次数为负时则表示不限制自动刷新次数
     * <p>
     * 当次数为正时则表示达到该次数时不再进行自动刷新二维码机制，需要用户手动操作触发才能再刷新二维码
     */
    private var expiredRefreshLimit = 0

    /**
     * Counts automatic refreshes after expiry and is compared with expiredRefreshLimit; attach and
     * forceRefresh set it back to 0.
     */
    private var expiredRefreshCount = 0

    /**
     * Guards addMessageListener and removeMessageListener so that the observer is registered at
     * most once and removed only if registered.
     */
    private var messageObsAttached = false

    /**
     * The last posted poll; cancelling it only sets its flag, so the runnable stays queued on the
     * handler and returns early when it runs.
     */
    private var pendingTask: CancelableTask? = null

    /**
     * Ends the flow just like a poll result of 1, but only while at least one view is attached.
     */
    private val messageObserver = object : EmptyLoginListener() {
        override fun onShareDetail(success: Boolean, reason: String?, errorMsg: String?) {
            if (attachedViews.isEmpty()) {
                return
            }
            if (success) {
                LogManager.debug(
                        logTag,
                        "mUserInfoObs####################-登录成功"
                )
                notifyStateChanged(10)
                clearAll()
            }
        }
    }
    /**
     * Delayed polls are posted here, so checkScanResult is started on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    abstract class CancelableTask : Runnable {
        private var cancelled = false
        private var logTag = ""
        // A cancelled task still runs at its posted time but skips execute.
        final override fun run() {
            if (cancelled) {
                LogManager.debug(
                        logTag,
                        "checkScanResult####################-Runnable-cancel"
                )
                return
            }
            execute()
        }

        abstract fun execute()

        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }
    }

    /**
     * 扫码登录时显示二维码的 ui
     *
     * @param imageView
     * @param listener  二维码更新的 ui 状态回调
     */
    fun attach(imageView: ImageView?, listener: StateListener?) {
        LogManager.debug(logTag, "attach()-imageView:$imageView")
        if (imageView == null) {
            return
        }
        reset()
        //有登录就不用二维码
        if (UserInfoHelper.hasLocalSession()) {
            // A local session short-circuits attach: the listener gets 10 directly, the view is
            // not registered and no fetch starts.
            listener?.onStateChanged(10)
            LogManager.debug(logTag, "attach-have login")
            return
        }
        var notExist = true
        //一个刷新告诉所有view都一致刷新
        var state = -1
        // Each pass copies the state of the entry it visits, so a new view inherits the state of
        // the last listed view, or -1 if the list is empty.
        for (attachedView in attachedViews) {
            state = attachedView.state
            if (attachedView.view == imageView) {
                attachedView.listener = listener
                LogManager.debug(logTag, "attach-update listener")
                notExist = false
                break
            }
        }
        // A new view gets its image and state before it joins the list; for example, with two
        // views at state 2 it immediately shows qrBitmap.
        if (notExist) {
            LogManager.debug(logTag, "attach-add")
            val newView = AttachedView(imageView)
            newView.listener = listener
            //已经有稳定状态的直接更新
            applyStateToView(newView, state)
            attachedViews.add(newView)
        }
        LogManager.debug(logTag, "attach-size:${attachedViews.size}")
        expiredRefreshCount = 0
        // If a fetch is already running, the new view just joins it and receives its result
        // through notifyStateChanged.
        if (!(refreshAction != null && refreshAction!!.isRunning())) {
            //没有在刷新中则刷新二维码
            LogManager.debug(logTag, "attach-refreshQrCodeBitmapIfNeeded")
            refreshQrCodeBitmapIfNeeded()
        }
        attachMessageObsIfNeeded()
    }

    /**
     * 与 [attach] 中的刷新一样，但不检查是否刷新中，直接刷新
     */
    fun forceRefresh() {
        reset()
        LogManager.debug(logTag, "forceRefresh()")
        // With no views left there is nothing to show, so everything is torn down instead of
        // starting a fetch.
        if (attachedViews.isEmpty()) {
            LogManager.debug(logTag, "forceRefresh-empty")
            clearAll()
            return
        }
        //手动刷新时，自动刷新次数清0
        expiredRefreshCount = 0
        refreshQrCodeBitmapIfNeeded()
    }

    /**
     * 清除所有 view 及二维码状态
     */
    fun clearAll() {
        LogManager.debug(logTag, "clearAll()")
        reset()
        // Stops the poll chain so that no later check can notify views or start a refresh.
        cancelPendingTasks()
        attachedViews.clear()
        qrBitmap = null
        previousQrBitmap = null
        // Cancels a fetch still in flight so that its result is dropped rather than applied after
        // teardown.
        if (refreshAction != null) {
            refreshAction!!.cancel()
        }
        detachMessageObsIfNeeded()
    }

    fun detach(imageView: ImageView?) {
        LogManager.debug(logTag, "detach()-imageView:$imageView")
        if (imageView == null) {
            return
        }
        reset()
        // The loop breaks right after remove, so modifying the list during iteration ends the loop
        // before the iterator is used again.
        for (attachedView in attachedViews) {
            if (attachedView.view == imageView) {
                attachedView.listener = null
                attachedView.view = null
                attachedViews.remove(attachedView)
                break
            }
        }
        LogManager.debug(logTag, "detach-size:${attachedViews.size}")
        // Removing the last view releases the bitmaps, the in-flight work and the message
        // observer.
        if (attachedViews.isEmpty()) {
            LogManager.debug(logTag, "detach-clearAll")
            clearAll()
        }
    }

    /**
     * 开启刷新二维码的过程，并在过程中通知
     * 请用这个来刷新二维码
     */
    private fun refreshQrCodeBitmapIfNeeded() {
        LogManager.debug(logTag, "refreshQrCodeBitmapIfNeeded()")
        if (attachedViews.isEmpty()) {
            LogManager.debug(logTag, "refreshQrCodeBitmapIfNeeded-empty")
            clearAll()
            return
        }
        // Stops the poll of the old token before it is discarded.
        cancelPendingTasks()
        //二维码即将刷新前，使旧二维码过期
        invalidOldQrBitmap()
        //通知所有ui刷新等待二维码中
        notifyStateChanged(1)
        //通知过了刷新点，再也没有对应的有效token了
        token = null
        // Cancels a previous fetch so that only the newest request can update the views.
        if (refreshAction != null) {
            refreshAction!!.cancel()
        }
        refreshAction = CancellableAction()
        // The fetch runs on the IO dispatcher; if start returns null, no result handler is set and
        // the views stay at state 1.
        val callback = refreshAction!!.start {
            val result = withContext(Dispatchers.IO) {
                LogManager.debug(logTag, "refreshQrCodeBitmapIfNeeded-doing")
                return@withContext mScanQrCodeMgr.qrCode
            }
            result
        }
        callback?.onValue { result: QrCodeResult?, isCancel: Boolean ->
            if (isCancel) {
                LogManager.debug(
                        logTag,
                        "refreshQrCodeBitmapIfNeeded-result-isCancel"
                )
                return@onValue
            }
            LogManager.debug(
                    logTag,
                    "refreshQrCodeBitmapIfNeeded-result " + result?.code + " token:" + result?.token
            )
            // Code 0 means success: the new bitmap and token replace the old ones, the views show
            // the code and polling begins; any other code, or no result, gives state 3.
            if (result != null && result.code == 0) {
                LogManager.debug(logTag, "refreshQrCodeBitmapIfNeeded-result-ok")
                //更新所有ui资料到最新的二维码
                //立即通知所有 ui 过期旧二维码
                invalidOldQrBitmap()
                this@QrLoginViewHelper.token = result.token
                qrBitmap = result.bitmap
                notifyStateChanged(2)
                startCheckScan()
            } else {
                LogManager.debug(logTag, "refreshQrCodeBitmapIfNeeded-result-fail")
                invalidOldQrBitmap()
                notifyStateChanged(3)
            }
        }
    }

    private fun reset() {
    }

    /**
     * 在主线程等待一段时间然后检测二维码认证情况,如果没认证,则隔一段时间检测一次
     */
    private fun startCheckScan() {
        LogManager.debug(logTag, "startCheckScan()")
        // Replacing the pending task first keeps a single poll chain even when a refresh and a
        // poll overlap.
        cancelPendingTasks()
        if (attachedViews.isEmpty()) {
            LogManager.debug(logTag, "startCheckScan-empty")
            return
        }
        val task = object : CancelableTask() {
            override fun execute() {
                checkScanResult()
            }
        }
        pendingTask = task
        // Each round therefore takes 2000 ms plus the time of checkLogin before the next check.
        mainHandler.postDelayed(task, 2000)
    }

    private fun cancelPendingTasks() {
        if (pendingTask != null) {
            pendingTask!!.setCancelled(true)
        }
        checkAction?.cancel()
    }

    /**
     * 检测二维码是否被认证
     *
     *
     * 1 扫码登录成功
     * 3 二维码过期
     * 4 检测失败
     * 其他 等待扫码
     */
    private fun checkScanResult() {
        LogManager.debug(logTag, "checkScanResult()#################### $token")
        if (checkAction != null) {
            checkAction!!.cancel()
        }
        checkAction = CancellableAction()
        val handler = checkAction!!.start {
            val checkResult = withContext(Dispatchers.IO) {
                // The token is whatever the last successful fetch stored; invalidOldQrBitmap sets
                // it to null.
                return@withContext mScanQrCodeMgr.checkLogin(token)
            }
            checkResult
        }
        handler?.onValue { result: LoginCheckResult?, isCancel: Boolean ->
            if (isCancel) {
                LogManager.debug(
                        logTag,
                        "checkScanResult####################-checkResult-isCancel-state:" + result?.code
                )
                return@onValue
            }
            LogManager.debug(
                    logTag,
                    "checkScanResult####################-checkResult-state:" + result?.code
            )
            // A null result is handled as code 4.
            when (if (result != null) result.code else 4) {
                4 -> {
                    LogManager.debug(
                            logTag,
                            "checkScanResult####################-checkResult-检测失败-stop检测，需要用户手动刷新再来刷新二维码了"
                    )
                    notifyStateChanged(4)
                }
                3 -> {
                    LogManager.debug(
                            logTag,
                            "checkScanResult####################-checkResult-二维码过期-" + "mQrExpiredRefreshCount:" + expiredRefreshCount + " mQrExpiredRefreshLimitCount:" + expiredRefreshLimit
                    )
                    //检查过期，可恶，无效，通知重新刷新
                    if (expiredRefreshLimit >= 0 && expiredRefreshCount >= expiredRefreshLimit) {
                        LogManager.debug(
                                logTag,
                                "checkScanResult####################-checkResult-二维码过期-超过自动刷新次数限制"
                        )
                        notifyStateChanged(4)
                    } else {
                        expiredRefreshCount++
                        refreshQrCodeBitmapIfNeeded()
                    }
                }
                1 -> {
                    LogManager.debug(
                            logTag,
                            "checkScanResult####################-checkResult-登录成功"
                    )
                    //登录成功.通知所有更新为已登录成功状态
                    notifyStateChanged(10)
                    clearAll()
                }
                else -> {
                    LogManager.debug(
                            logTag,
                            "checkScanResult####################-checkResult-scan-wait for scan"
                    )
                    // Any other code means the code has not been scanned yet, so another check is
                    // scheduled.
                    startCheckScan()
                }
            }
        }
    }

    /**
     * 过期或刷新时使旧二维码失效，保留为上一张图片
     */
    private fun invalidOldQrBitmap() {
        LogManager.debug(logTag, "invalidOldQrBitmap()")
        // Returns early when there are no images, so the token is cleared only if an image exists.
        if (qrBitmap == null && previousQrBitmap == null) {
            return
        }
        // A null qrBitmap keeps the existing previous image; a second call, as on the failure
        // path, therefore keeps the last code.
        if (qrBitmap != null) {
            previousQrBitmap = qrBitmap
        }
        token = null
        qrBitmap = null
    }

    private fun notifyStateChanged(state: Int) {
        //通知所有ui状态更新
        LogManager.debug(logTag, "notifyStateChanged()-state:$state")
        for (attachedView in attachedViews) {
            applyStateToView(attachedView, state)
        }
    }

    /**
     * States -1, 1 and 3 show the current image or fall back to the previous one; state 2 shows
     * only the current one; other states such as 4 and 10 leave the image as it is.
     */
    private fun applyStateToView(attachedView: AttachedView, state: Int) {
        when (state) {
            UIUnkown, 1, 3 -> {
                val bitmap = if (qrBitmap == null) previousQrBitmap else qrBitmap
                val view = attachedView.view
                view?.setImageBitmap(bitmap)
                attachedView.updateState(state)
            }
            2 -> {
                val view = attachedView.view
                view?.setImageBitmap(qrBitmap)
                attachedView.updateState(state)
            }
            else -> {
                attachedView.updateState(state)
            }
        }
    }

    private fun attachMessageObsIfNeeded() {
        if (messageObsAttached) {
            return
        }
        LogManager.debug(logTag, "attachMessageObsIfNeeded-attach")
        messageObsAttached = true
        MessageManager.getInstance()
                .addMessageListener(MessageId.typeSlot8, messageObserver)
    }

    private fun detachMessageObsIfNeeded() {
        if (!messageObsAttached) {
            return
        }
        LogManager.debug(logTag, "detachMessageObsIfNeeded-detach")
        messageObsAttached = false
        MessageManager.getInstance()
                .removeMessageListener(MessageId.typeSlot8, messageObserver)
    }

    /**
     * Built on each call, so every log line carries the cached login type label.
     */
    private val logTag: String
        get() = "$TAG-$loginType"

    private val loginType: String?
        get() {
            // The label is computed once from the manager's login type and then reused.
            if (loginTypeLabel == null) {
                loginTypeLabel = when (mScanQrCodeMgr.loginType) {
                    1 -> "WX"
                    3 -> "ALL"
                    else -> ""
                }
            }
            return loginTypeLabel
        }

    companion object {
        /**
         * The first state of every AttachedView and the value attach uses when no view exists yet.
         */
        private const val UIUnkown = -1
    }
}
