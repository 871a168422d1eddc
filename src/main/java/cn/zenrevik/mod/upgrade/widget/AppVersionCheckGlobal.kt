/*
 * Coordinates the in-app update check from the main thread. Taps go through checkAndMoveToNext,
 * which picks an action from the stored AppVersionCheckState, while download callbacks move that
 * state forward. Each change is stored in AppVersionCheckState and then emitted to observers of
 * getCheckStateFlow. A failed download returns to INIT after two seconds.
 */
package cn.zenrevik.mod.upgrade.widget

import android.os.Looper
import app.download.DownloadTask
import app.log.LogManager
import app.playback3.ToastUtil
import cn.zenrevik.mod.upgrade.UserCheckImplV2
import cn.zenrevik.mod.upgrade.util.FileUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.shareIn
import upgrade.UpgradeReporter

object AppVersionCheckGlobal {
    private const val TAG = "AppVersionCheckGlobal"
    /**
     * Touched only by bindWidget and unBindWidget, whose main-thread check keeps this
     * unsynchronized set on one thread.
     */
    private val widgets = HashSet<DownloadTask>()

    private val mUserCheckImpl: UserCheckImplV2 by lazy {
        UserCheckImplV2()
    }

    private var checkJob: Job? = null
    /**
     * SupervisorJob stops one failed child from cancelling the others, and the handler logs
     * uncaught errors; Main.immediate runs a launch at once when already on the main thread.
     */
    private val scope: CoroutineScope =
        CoroutineScope(
            SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, throwable ->
                LogManager.error(
                    TAG, "coroutineException. $throwable"
                )
            }
        )
    /**
     * With no replay or buffer, a value emitted while nobody collects is dropped.
     */
    private val stateFlow = MutableSharedFlow<AppVersionCheckState.State>()
    /**
     * Upstream starts with the first collector and never stops; the key joins name and code, so
     * DOWNLOADING at 40 twice passes once, while 40 then 41 passes both.
     */
    private val checkStateFlow = stateFlow
        .shareIn(scope, SharingStarted.Lazily, 0)
        .distinctUntilChangedBy {
            "${it.name}_${it.code}"
        }

    private fun checkMainThread(caller: String) {
        check(Looper.getMainLooper() == Looper.myLooper()) {
            "Widget [$caller] should run in main thread"
        }
    }

    private fun doStartCheckVersion() {
        checkJob?.cancel()
        onStateChanged(AppVersionCheckState.State.CHECKING)
        // Runs on its own IO scope; once checkVersion returns, the state goes back to INIT.
        checkJob = CoroutineScope(Dispatchers.IO).launch {
            // 基于UserCheckImpl 开始检查更新
            requireUserCheckImpl().checkVersion()
            onStateChanged(AppVersionCheckState.State.INIT)
        }
    }

    private fun resetState() {
        // Clears progress so the next download starts at 0; INIT is stored without an emit, so
        // collectors see it only on the next emit, such as checkAndRefresh.
        AppVersionCheckState.State.DOWNLOADING.code = 0
        AppVersionCheckState.setState(AppVersionCheckState.State.INIT)
    }

    fun bindWidget(widget: DownloadTask?) {
        checkMainThread("bindWidget")
        LogManager.info(
            TAG, "$this bindWidget, widget: ${widget?.javaClass?.name}"
        )
        if (widget != null) {
            // bind runs even for a widget already in the set, which ignores the duplicate.
            widget.bind()
            widgets.add(widget)
        }
    }

    fun checkAndMoveToNext() {
        val state = AppVersionCheckState.getState()
        LogManager.info(
            TAG, "[checkAndMoveToNext] state: ${state.name}"
        )
        // INIT starts a check and DOWNLOAD_SUCCESS installs; the other states only show a toast.
        when (state) {
            AppVersionCheckState.State.INIT -> {
                doStartCheckVersion()
                UpgradeReporter.reportUpdateReminderClick("示例应用->关于我们->检查更新")
            }

            AppVersionCheckState.State.CHECKING -> {
                ToastUtil.postDefaultShow("正在检测中，请稍候")
            }

            AppVersionCheckState.State.DOWNLOADING -> {
                UpgradeReporter.reportUpdateReminderClick("示例应用->关于我们->下载中")
                ToastUtil.postDefaultShow("正在下载中，请稍候")
            }

            AppVersionCheckState.State.DOWNLOAD_SUCCESS -> {
                UpgradeReporter.reportUpdateReminderClick("示例应用->关于我们->立即安装")
                installUpdate()
            }

            AppVersionCheckState.State.DOWNLOAD_ERROR -> {
                ToastUtil.postDefaultShow("下载更新文件失败，请稍后重试")
            }

            AppVersionCheckState.State.CLEANING -> {
                ToastUtil.postDefaultShow("正在清理缓存目录，请稍后重试")
            }
        }
    }

    fun onDownloadComplete(success: Boolean) {
        LogManager.info(TAG, "[onDownloadComplete] success: $success")
        if (success) {
            onStateChanged(AppVersionCheckState.State.DOWNLOAD_SUCCESS)
        } else {
            onStateChanged(AppVersionCheckState.State.DOWNLOAD_ERROR)
            // On failure the APK cache is cleared and, 2000 ms later, the state returns to INIT so
            // the next tap can check again.
            FileUtil.cleanApkCache()
            scope.launch {
                delay(2000)
                resetState()
            }
        }
    }

    fun unBindWidget(widget: DownloadTask?) {
        checkMainThread("unBindWidget")
        LogManager.info(
            TAG, "$this unBindWidget, widget: ${widget?.javaClass?.name}"
        )
        if (widget != null) {
            widget.unbind()
            widgets.remove(widget)
        }
    }

    private fun installUpdate() {
        // 基于UserCheckImpl 安装更新
        requireUserCheckImpl().checkAgain()
    }

    private fun requireUserCheckImpl(): UserCheckImplV2 {
        return mUserCheckImpl
    }

    private fun onStateChanged(state: AppVersionCheckState.State) {
        scope.launch {
            // Stores before emitting, so a collector that calls getState sees the new value.
            AppVersionCheckState.setState(state)
            stateFlow.emit(state)
        }
    }

    fun checkAndRefresh() {
        scope.launch {
            val state = AppVersionCheckState.getState()
            LogManager.info(TAG, "refreshState: $state")
            // Re-emits the stored state for late collectors; the distinct filter drops it if it
            // matches the last value seen.
            stateFlow.emit(state)
        }
    }

    fun getCheckStateFlow() = checkStateFlow

    fun onDownloadProgress(progress: Int) {
        // Progress lives on the shared DOWNLOADING constant.
        AppVersionCheckState.State.DOWNLOADING.code = progress
        onStateChanged(AppVersionCheckState.State.DOWNLOADING)
    }

    fun onDownloadStart() {
        onStateChanged(AppVersionCheckState.State.DOWNLOADING)
    }
}
