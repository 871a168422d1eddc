/*
 * Drives one shared QR login image across any number of attached ImageViews. attach registers a
 * view and, if no fetch is running, loads a QR bitmap off the main thread. On success a task
 * posted two seconds later checks the scan result, and each "waiting" answer schedules another
 * check. State codes pass through notifyStateChanged to every AttachedImageView, which tells its
 * listener only about changes. The pages list, both bitmaps, the pending actions and the observer
 * flag are shared object state, and clearAll drops all of it on login or when the last view
 * detaches.
 */
package cn.zenrevik.mod.userinfo.login

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import app.log.LogManager as Logger
import cn.zenrevik.base.util.CancellableAction
import app.bus.MessageId
import app.bus.MessageManager
import app.event.EmptyLoginListener
import app.userinfo.UserInfoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QrLoginViewMgr {

    /**
     * 空实现
     */
    private fun reserved() {}


    /**
     * 是否关注了消息回调 true 是 false 否
     */
    private var messageObserverAttached = false

    /**
     * Current QR code; null while a new one loads or after a failed fetch.
     */
    private var qrBitmap: Bitmap? = null

    /**
     * 旧的二维码，刷新成功之前显示
     */
    private var oldQrBitmap: Bitmap? = null

    /**
     * 保存绑定的所有页面
     */
    private val pages = ArrayList<AttachedImageView>()
    private val qrLoginRequest = BaseScanQrCodeMgr.getInstance()
    /**
     * Each new refresh or check cancels the previous action first, so only one of each is in
     * flight.
     */
    private var refreshAction: CancellableAction<QrCodeResult>? = null
    private var scanAction: CancellableAction<LoginResult>? = null
    /**
     * Bound to the main looper, so delayed scan checks start on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 二维码过期自动刷新次数上限，检测到登录二维码过期后，未超过上限时会主动刷新二维码
     */
    private var qrExpiredRefreshLimitCount = 0

    /**
     * Automatic refreshes since the last attach or forceRefresh.
     */
    private var qrExpiredRefreshCount = 0
    private var scanCheckTask: CancellableRunnable? = null

    /**
     * 关注用户信息回调，用来判断是否登录成功了
     */
    private val userInfoObserver = UserInfoObserver()

    /**
     * Matches the holder by view identity, clears its references and removes it; once no pages
     * remain, all work is cancelled and state dropped.
     */
    @JvmStatic
    fun detach(view: ImageView?) {
        Logger.info(TAG, "detach()-imageView:${view}")
        if (view == null) {
            return
        }
        reserved()
        // The break after remove stops the index loop from reading past the shrunk list.
        for (index in 0 until pages.size) {
            val imageView = pages[index]
            if (imageView.view == view) {
                imageView.listener = null
                imageView.view = null
                pages.remove(imageView)
                break
            }
        }
        Logger.info(TAG, "detach-size:${pages.size}")
        if (pages.isEmpty()) {
            Logger.info(TAG, "detach-clearAll")
            clearAll()
        }
        detachMessageObsIfNeeded()
    }

    /**
     * 关注消息回调
     */
    private fun attachMessageObsIfNeeded() {
        if (messageObserverAttached) {
            return
        }
        Logger.info(TAG, "attachMessageObsIfNeeded-attach")
        messageObserverAttached = true
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, userInfoObserver)
    }

    /**
     * 取消关注消息回调
     */
    private fun detachMessageObsIfNeeded() {
        if (!messageObserverAttached) {
            return
        }
        Logger.info(TAG, "detachMessageObsIfNeeded-detach")
        messageObserverAttached = false
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, userInfoObserver)
    }

    /**
     * 清理所有状态
     */
    fun clearAll() {
        Logger.info(TAG, "clearAll()")
        reserved()
        cancelPendingTasks()
        pages.clear()
        qrBitmap = null
        oldQrBitmap = null
        refreshAction?.cancel()
        detachMessageObsIfNeeded()
    }

    /**
     * 强制刷新二维码
     */
    @JvmStatic
    fun forceRefresh() {
        // Resetting the counter gives automatic expiry refreshes a fresh allowance.
        reserved()
        Logger.info(TAG, "forceRefresh()")
        if (pages.isEmpty()) {
            Logger.info(TAG, "forceRefresh-empty")
            clearAll()
            return
        }

        qrExpiredRefreshCount = 0
        refreshQrCodeBitmapIfNeeded()
    }

    /**
     * 失效原来的二维码
     */
    private fun invalidOldQrBitmap() {
        Logger.info(TAG, "invalidOldQrBitmap()")

        // Moves the current code into oldQrBitmap so views keep showing it until a new one
        // arrives; if only an old one exists it is kept.
        if (qrBitmap != null || oldQrBitmap != null) {
            if (qrBitmap != null) {
                oldQrBitmap = qrBitmap
            }
            qrBitmap = null
        }
    }

    /**
     * 向页面通知状态改变
     */
    private fun notifyStateChanged(state: Int) {
        Logger.info(TAG, "notifyStateChanged()-state:${state}")
        for (imageView in pages) {
            updateHolder(imageView, state)
        }
    }

    /**
     * 刷新图片
     * 如果是刷新成功后， 需要立即开启获取扫描结果
     */
    private fun refreshQrCodeBitmapIfNeeded() {
        Logger.info(TAG, "refreshQrCodeBitmapIfNeeded()")
        if (pages.isEmpty()) {
            Logger.info(TAG, "refreshQrCodeBitmapIfNeeded-empty")
            clearAll()
            return
        }
        // Stops polling for the code being replaced before asking for a new one.
        cancelPendingTasks()
        invalidOldQrBitmap()
        // State 1 makes views fall back to oldQrBitmap, since qrBitmap was just cleared.
        notifyStateChanged(1)
        refreshAction?.cancel()
        refreshAction = CancellableAction<QrCodeResult>().apply {
            execute {
                withContext(Dispatchers.IO) {
                    Logger.info(TAG, "refreshQrCodeBitmapIfNeeded-doing")
                    qrLoginRequest.getQrCodeImage()
                }
            }?.onResult { result, isCancel ->
                if (isCancel) {
                    Logger.info(TAG, "refreshQrCodeBitmapIfNeeded-result-isCancel")
                    return@onResult
                }
                Logger.info(TAG, "refreshQrCodeBitmapIfNeeded-result")
                // Code 0 means the fetch succeeded; only then does scan polling start.
                if (result != null && result.code == 0) {
                    Logger.info(TAG, "refreshQrCodeBitmapIfNeeded-result-ok")
                    invalidOldQrBitmap()
                    qrBitmap = result.bitmap
                    notifyStateChanged(2)
                    startCheckScan()
                } else {
                    Logger.info(TAG, "refreshQrCodeBitmapIfNeeded-result-fail")
                    // qrBitmap is already null here, so views keep showing the previous code with
                    // state 3.
                    invalidOldQrBitmap()
                    notifyStateChanged(3)
                }
            }
        }
    }

    /**
     * 开始获取扫描结果
     */
    private fun startCheckScan() {
        Logger.info(TAG, "startCheckScan()")
        cancelPendingTasks()
        if (pages.isEmpty()) {
            Logger.info(TAG, "startCheckScan-empty")
            return
        }
        // Kept in a field so cancelPendingTasks can flag it; the posted Runnable stays queued but
        // does nothing when flagged.
        scanCheckTask = ScanCheckTask()
        handler.postDelayed(scanCheckTask!!, 2000)
    }

    /**
     * 取消等待任务
     */
    private fun cancelPendingTasks() {
        // Setting the flag does not remove the callback from the handler; run checks the flag when
        // it fires.
        scanCheckTask?.setCancelled(true)
        scanAction?.cancel()
    }

    /**
     * 更新图片状态
     * 状态：-1 初始，1 加载中，2 二维码已获取，3 获取失败，4 停止检测，10 登录成功
     */
    private fun updateHolder(imageView: AttachedImageView, state: Int) {
        // For example, during an expiry refresh state 1 shows oldQrBitmap, then state 2 swaps in
        // the new qrBitmap.
        when (state) {
            -1,
            1,
            3 -> {
                // 显示当前二维码，没有时显示旧二维码
                val drawable = qrBitmap ?: oldQrBitmap
                imageView.view?.setImageBitmap(drawable)
                imageView.updateState(state)


            }
            2 -> {
                // 显示新图片
                if (imageView.view == null) {
                    // A holder without a view still records the state so its listener is told.
                    imageView.updateState(state)
                } else {
                    imageView.view!!.setImageBitmap(qrBitmap)
                    imageView.updateState(state)
                }
            }
            else -> {
                imageView.updateState(state)
            }
        }
    }

    /**
     * 检测扫描结果
     */
    fun checkScanResult() {
        Logger.info(TAG, "checkScanResult()####################")
        scanAction?.cancel()
        scanAction = CancellableAction<LoginResult>().apply {
            execute {
                withContext(Dispatchers.IO) {
                    qrLoginRequest.checkResult()
                }
            }?.onResult { result, isCancel ->
                if (isCancel) {
                    Logger.info(TAG, "checkScanResult####################-checkResult-isCancel-state:${result?.state}")
                    return@onResult
                }
                Logger.info(TAG, "checkScanResult####################-checkResult-state:${result?.state}")
                // A null result counts as 4, which stops polling. 1 is login, 3 is an expired
                // code, and any other value means still waiting, so another check is scheduled.
                when (result?.state ?: 4) {
                    1 -> {
                        Logger.info(TAG, "checkScanResult####################-checkResult-登录成功")
                        // Notify before clearAll, because clearAll empties pages.
                        notifyStateChanged(10)
                        clearAll()
                    }
                    3 -> {
                        Logger.info(TAG, "checkScanResult####################-checkResult-二维码过期-mQrExpiredRefreshCount:${qrExpiredRefreshCount} mQrExpiredRefreshLimitCount:${qrExpiredRefreshLimitCount}")
                        // With a limit of 2, the first two expiries refresh (count 0 and then 1)
                        // and the third, at count 2, stops with state 4.
                        if (qrExpiredRefreshLimitCount >= 0 && qrExpiredRefreshCount >= qrExpiredRefreshLimitCount) {
                            Logger.info(TAG, "checkScanResult####################-checkResult-二维码过期-超过自动刷新次数限制")
                            notifyStateChanged(4)
                        } else {
                            qrExpiredRefreshCount++
                            refreshQrCodeBitmapIfNeeded()
                        }
                    }
                    4 -> {
                        Logger.info(TAG, "checkScanResult####################-checkResult-检测失败-stop检测，需要用户手动刷新再来刷新二维码了")
                        notifyStateChanged(4)
                    }
                    else -> {
                        Logger.info(TAG, "checkScanResult####################-checkResult-scan-wait for scan")
                        startCheckScan()
                    }
                }
            }
        }
    }

    /**
     * 绑定页面
     * @param listener StateListener?
     */
    @JvmStatic
    fun attach(view: ImageView?, listener: StateListener?) {
        Logger.info(TAG, "attach()-imageView:${view}")
        if (view == null) {
            return
        }
        reserved()
        // An existing session reports 10 straight away and registers nothing.
        if (UserInfoHelper.hasLocalSession()) {
            listener?.onStateChanged(10)
            Logger.info(TAG, "attach-have login")
            return
        }
        var oldState = -1
        var isUpdate = false
        // oldState ends as the state of the last holder examined, so a new view starts at the
        // current shared state, or at -1 when no pages exist.
        for (imageView in pages) {
            oldState = imageView.state
            if (imageView.view == view) {
                imageView.listener = listener
                Logger.info(TAG, "attach-update listener")
                isUpdate = true
                break
            }
        }
        if (!isUpdate) {
            Logger.info(TAG, "attach-add")
            val state = AttachedImageView(view)
            state.listener = listener
            updateHolder(state, oldState)
            pages.add(state)
        }
        Logger.info(TAG, "attach-size:${pages.size}")
        qrExpiredRefreshCount = 0
        // If a fetch is already running, the new view gets its outcome through notifyStateChanged.
        if (refreshAction?.isRunning() != true) {
            Logger.info(TAG, "attach-refreshQrCodeBitmapIfNeeded")
            refreshQrCodeBitmapIfNeeded()
        }
        attachMessageObsIfNeeded()
    }

    /**
     * 封装后的imageView
     */
    class AttachedImageView(var view: ImageView?) {
        /**
         * Starts at -1, so a new holder given state -1 sends its listener nothing.
         */
        var state: Int = -1
            private set
        var listener: StateListener? = null
        /**
         * Only real changes reach the listener; a repeated state is not delivered again.
         */
        fun updateState(newState: Int) {
            if (state != newState) {
                state = newState
                listener?.onStateChanged(newState)
            }
        }
    }

    /**
     * 异步回调监听
     */
    interface StateListener {
        fun onStateChanged(newState: Int)
    }

    /**
     * 可取消的任务
     */
    abstract class CancellableRunnable : Runnable {
        private var cancelled = false
        fun setCancelled(cancel: Boolean) {
            this.cancelled = cancel
        }

        final override fun run() {
            if (this.cancelled) {
                Logger.info(TAG, "checkScanResult####################-Runnable-cancel")
                return
            }
            execute()
        }

        abstract fun execute()
    }

    /**
     * 监听到登录成功后，清理资源
     */
    private class UserInfoObserver : EmptyLoginListener() {
        override fun onShareDetail(success: Boolean, msg: String?, userName: String?) {
            if (pages.isEmpty()) {
                return
            }
            if (success) {
                Logger.info(TAG, "mUserInfoObs####################-登录成功")
                // Notify before clearAll, because clearAll empties pages.
                notifyStateChanged(10)
                clearAll()
            }
        }
    }


    private const val TAG = "QrLoginViewMgr"
}
