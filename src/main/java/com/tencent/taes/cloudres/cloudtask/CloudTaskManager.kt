/*
 * Polls a server on a fixed interval for a task list and hands each task to the listener
 * registered for that task's command. One shared request object holds app and device fields, which
 * init and the setters fill in, and session fields, which start fills in. Each poll stamps the
 * request with the time, serializes it to JSON and posts it. start disposes any running poll
 * before it begins a new one. A failed poll is logged and polling restarts with the same
 * arguments.
 */
package com.tencent.taes.cloudres.cloudtask

import android.content.Context
import android.os.Build
import com.tencent.lib.taacc.TaaClient
import com.tencent.taes.cloudres.CloudResManager
import com.tencent.taes.cloudres.log.LogUtils
import com.tencent.taes.cloudres.retrofit.CloudResRetrofitHelper
import com.tencent.taes.cloudres.retrofit.api.CloudResApi
import com.tencent.taes.cloudres.tools.GsonUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

object CloudTaskManager {
    const val TAG = "CloudTaskManager"
    /**
     * Reused by every poll and changed in place, so a setter call takes effect on the next request
     * sent.
     */
    private val req = TaskListReq()
    /**
     * Set in onSubscribe and read by stop to cancel the current polling stream.
     */
    private var task: Disposable? = null
    /**
     * Only one listener is kept per cmd; registering the same cmd again replaces the earlier
     * listener.
     */
    private val listeners = mutableMapOf<String, IPushListener>()

    private fun getRequestBody(): RequestBody {
        req.apply {
            // currTime and seqId come from two separate clock reads, so they can differ by a
            // millisecond.
            currTime = System.currentTimeMillis()
            seqId = System.currentTimeMillis().toString()
        }
        req.apply {
            val requestJson = GsonUtils.toJson(this)
            LogUtils.d(TAG, "getTaskList request:\n$requestJson")
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson)
        }
    }

    private fun pull(): Observable<List<Task>> {
        // The body is built when pull() runs, and pull() runs once per interval tick, so each
        // request carries a fresh timestamp.
        return Observable.just(getRequestBody())
            .flatMap {
                CloudResRetrofitHelper.getTaaHttpRetrofit().create(CloudResApi::class.java)
                    .getTaskList(it)
            }.map {
                LogUtils.d(TAG, "getTaskList response:\n${GsonUtils.toJson(it)}")
                // A failed call or a nonzero errCode throws, which ends the interval stream
                // through onError.
                if (it.isSuccess) {
                    when (it.data.errCode) {
                        0 -> it.data.taskList
                        else ->
                            throw Exception("err:${it.data.errCode} msg:${it.data.errMsg}")
                    }
                } else throw Exception("fail msg:${it.message}")
            }
    }

    fun init(context: Context) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        req.apply {
            taaVer = TaaClient.gGetVersion()
            osVer = Build.VERSION.SDK_INT.toString()
            modelName = "${Build.BRAND} ${Build.MODEL}"
            pkgVer = packageInfo.versionName
            platform = "android"
            pkgName = context.packageName
            appName = packageInfo.applicationInfo.loadLabel(context.packageManager).toString()
        }
    }

    fun registerPushListener(cmd: String, listener: IPushListener) {
        listeners[cmd] = listener
    }

    fun setBizVer(value: String?) {
        req.bizVer = value
    }

    fun setDeviceId(value: String?) {
        req.deviceId = value
    }

    fun setPanguVer(value: String?) {
        req.panguVer = value
    }

    fun setTxMapVer(value: String?) {
        req.txMapVer = value
    }

    fun setVin(value: String?) {
        req.vinVer = value
    }

    fun start(wecarId: String, channel: String, userId: String?) {
        LogUtils.d(TAG, "start")
        stop()
        req.apply {
            this.wecarId = wecarId
            this.userId = userId
            this.channel = channel
        }
        val resManager = CloudResManager.getInstance()
        // interval waits one full period before its first tick. For example, a value of 60 means
        // the first pull happens after 60 seconds. The period is read only when start is called.
        Observable.interval(resManager.cloudTaskPullInterval, TimeUnit.SECONDS)
            .flatMap { pull() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Task>> {
                override fun onNext(t: List<Task>) {
                    t.forEach {
                        // Tasks whose cmd has no registered listener are skipped.
                        listeners[it.cmdInfo.cmd]?.apply {
                            LogUtils.d(TAG, "onReceive: $this\n${GsonUtils.toJson(it)}")
                            onReceive(it)
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    task = d
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(TAG, "getTaskList ${e.javaClass.name}: ${e.message}")
                    // The errored stream has already terminated, so clearing task first keeps the
                    // stop() inside start from disposing it again.
                    task = null
                    // Restart polling after a failure
                    start(wecarId, channel, userId)
                }

                override fun onComplete() {
                }
            })
    }

    fun stop() {
        // task is not reset to null here.
        task?.apply {
            dispose()
            LogUtils.d(TAG, "stop")
        }
    }

    fun unregisterPushListener(cmd: String) {
        listeners.remove(cmd)
    }
}
