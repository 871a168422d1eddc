/*
 * Builds and schedules daily-active-user reports: each report wraps one UserInfoBean in a protocol
 * request, serializes it, and posts a PerfUVReportUpload carrying those bytes to the given
 * Handler. startUVReport must run first; it sends a cold-start report and arms two
 * self-rescheduling tasks, one every six hours and one just after the next midnight. The reporter
 * is the callback of every upload, passing any strategy returned on success to ConfigManager.
 */
package com.lordaren.fireeye.lib.base.report.uv

import android.os.Handler

import com.lordaren.fireeye.lib.base.CommonCfgManager
import com.lordaren.fireeye.lib.base.ConfigManager
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper
import com.lordaren.fireeye.lib.base.protocol.fireeye.RqdStrategy
import com.lordaren.fireeye.lib.base.report.upload.PerfUVReportUpload
import com.lordaren.fireeye.lib.base.util.Utils

import kotlin.random.Random

class UVReporter(private val handler: Handler) : IUVReportCallback {

    /**
     * Set only after a successful start, so a call rejected for an empty plugin list can be
     * retried; it also gates onUserIdChanged.
     */
    private var isStarted = false
    /**
     * Counts cold-start and next-day reports; createDauReportData reads it after the increment, so
     * exactly 1 gives UPLOAD_TYPE_LAUNCHED and any other value gives UPLOAD_TYPE_LOOP.
     */
    private var looperTimes = 0

    private var userInfoBean: UserInfoBean? = null
    /**
     * Stored at start and passed into every encoded package.
     */
    private var enablePluginTypeList: List<String>? = null
    private var inSafeModeList: List<String>? = null

    /**
     * dau上报定时任务
     */
    private val dauReportTimedTask = Runnable {
        FireEyeLog.i(TAG, "[dauReportTimedTask]")
        createDauReportData(UserInfoBean.TYPE_LAUNCHED_HOT)
                ?.let { PerfUVReportUpload(it, this) }
                ?.also { handler.post(it) }
        // Reposts itself even when encoding returned null, so the cycle keeps a gap of 6 * 60 * 60
        // * 1000 = 21,600,000 ms after each run.
        addDauReportTimedTask()
    }

    /**
     * 次日uv上报任务
     */
    private val nextDayDauReportTask = Runnable {
        FireEyeLog.i(TAG, "[nextDayDauReportTask]")
        // TYPE_NEXT_DAY advances looperTimes past 1, so this report and every later one go out as
        // UPLOAD_TYPE_LOOP.
        createDauReportData(UserInfoBean.TYPE_NEXT_DAY)
                ?.let { PerfUVReportUpload(it, this) }
                ?.also { handler.post(it) }
        // Arms the following midnight; if addNextDayDauReportTask finds no remaining time, the
        // chain ends.
        addNextDayDauReportTask()
    }

    fun startUVReport(enablePluginTypeList: List<String>, inSafeModeList: List<String>) {
        if (isStarted) {
            FireEyeLog.i(TAG, "[startUVReport] already start")
            return
        }
        FireEyeLog.i(TAG, "[startUVReport] enablePluginTypeList=$enablePluginTypeList, inSafeModeList=$inSafeModeList")
        if (enablePluginTypeList.isEmpty()) {
            FireEyeLog.i(TAG, "[startUVReport] enable plugin is empty, return")
            return
        }
        this.enablePluginTypeList = enablePluginTypeList
        this.inSafeModeList = inSafeModeList
        // The cold-start report goes first, so it is the one that raises looperTimes to 1 and is
        // tagged UPLOAD_TYPE_LAUNCHED.
        coldStartDauReport()
        addDauReportTimedTask()
        addNextDayDauReportTask()
        isStarted = true
    }

    /**
     * 自定义userId的时候，修改uid
     *
     * @param userId 用户自定义userId
     */
    fun onUserIdChanged(userId: String?) {
        FireEyeLog.i(TAG, "[onUserIdChanged] userId=$userId, isStarted=$isStarted")
        // Before start the change is only logged, and nothing is queued for later. The userId
        // argument is not put into the report; the bean reads Global.comInfo.userId.
        if (isStarted) {
            createDauReportData(UserInfoBean.TYPE_USER_SET_USERID)
                    ?.let { PerfUVReportUpload(it, this) }
                    ?.also { handler.post(it) }
        }
    }

    private fun addDauReportTimedTask() {
        FireEyeLog.i(TAG, "[addDauReportTimedTask] interval=$REPORT_DAU_TIMER_INTERVAL")
        handler.postDelayed(dauReportTimedTask, REPORT_DAU_TIMER_INTERVAL)
    }

    private fun addNextDayDauReportTask() {
        val remainTs = Utils.getTodayRemainMillis()
        if (remainTs <= 0) {
            //当前时刻超过次日零点，不在继续设置任务
            return
        }
        val nextDayReportRange = CommonCfgManager.INSTANCE.getNextDayReportRange()
        var delaySecond = 5
        if (nextDayReportRange > 0) {
            //随机延迟，错开次日上报时间
            delaySecond += Random(System.currentTimeMillis()).nextInt(nextDayReportRange)
        }
        FireEyeLog.i(TAG, "[addNextDayDauReportTask] remainTs=$remainTs, nextDayReportRange=$nextDayReportRange, delaySecond=$delaySecond")
        handler.postDelayed(nextDayDauReportTask, remainTs + delaySecond * 1000)
    }

    /**
     * 冷启动上报
     */
    private fun coldStartDauReport() {
        FireEyeLog.i(TAG, "[coldStartDauReport]")
        createDauReportData(UserInfoBean.TYPE_LAUNCHED)
                ?.let { PerfUVReportUpload(it, this) }
                ?.also { handler.post(it) }
    }

    /**
     * 生成上报的ProtocolData
     */
    private fun createDauReportData(type: Int): ByteArray? {
        val userInfoBean = createUserInfoBean(type)
        val userBeans: MutableList<UserInfoBean> = ArrayList()
        // Read after createUserInfoBean, so the cold-start call sees 1; a hot or user-id report
        // sent before any next-day report also sees 1.
        val uploadType = if (looperTimes == 1) UVReporter.UPLOAD_TYPE_LAUNCHED else UVReporter.UPLOAD_TYPE_LOOP
        userBeans.add(userInfoBean)
        val rqdUserInfoPackage = ProtocolHelper.encodeUserInfoPackage(userBeans, enablePluginTypeList, inSafeModeList, uploadType)
                ?: return null
        val requestData = ProtocolHelper.encodeJceStruct(rqdUserInfoPackage)

        val requestPkg = ProtocolHelper.encode2RequestPkg(Global.app, 840, requestData)
                ?: return null

        val localCfgUpdateTime = ConfigManager.localCfgUpdateTime
        requestPkg.strategylastUpdateTime = localCfgUpdateTime
        FireEyeLog.i("ConfigManager", "[createDauReportData] reqPkg.strategylastUpdateTime = $localCfgUpdateTime")

        val reportData = ProtocolHelper.encodeJceStruct(requestPkg)
        if (reportData != null) {
            this.userInfoBean = userInfoBean
        }
        return reportData
    }

    private fun createUserInfoBean(type: Int): UserInfoBean {
        // Hot timed and user-id reports leave the counter unchanged.
        if (type == UserInfoBean.TYPE_LAUNCHED || type == UserInfoBean.TYPE_NEXT_DAY) {
            looperTimes++
        }

        // Only type, process, user id, record time and version come from live state; the rest are
        // fixed, e.g. uploadTime -1, and coldStart is 1 only for TYPE_LAUNCHED.
        return UserInfoBean().apply {
            this.type = type
            //进程名
            processName = Global.comInfo.processName
            //userId
            userName = Global.comInfo.userId
            //日志的产生时间
            recordTime = System.currentTimeMillis()
            //日志的上报时间
            uploadTime = -1L
            //版本号
            verName = Global.comInfo.appVersion
            //1=冷启动，0=热启动
            coldStart = if (type == UserInfoBean.TYPE_LAUNCHED) 1 else 0
            //当前是否是前台进程
            isFrontProcess = false
            //当前页面
            currentActivityName = "unknown"
            //最近一次切换前台时间
            resumeTime = 0L
            //最近一次切换后台时间
            pauseTime = 0L
            //当前session开始时间
            lastSessionTime = 0L
            //距离上次冷启动时间，返回距离第一次冷启动时间
            intervalOfColdLaunch = 0L
            //用户自定义key-value
            userKeyValue = null
            //服务端自定义key-value,这里只负责存储，不参与判断逻辑
            serverKeyValue = null
            //用户设置打点场景号
            userSceneTag = -1
            //服务端设置的场景号
            serverSceneTag = -1
        }
    }

    override fun onSuccess(strategy: RqdStrategy?) {
        FireEyeLog.i(TAG, "[onSuccess] strategy=$strategy")
        // The strategy is applied only when ConfigManager.OPEN is true and one was delivered.
        if (ConfigManager.OPEN && strategy != null) {
            ConfigManager.updateConfig(strategy)
        }
    }

    override fun onFailure(errorCode: Int?, errorMsg: String?, e: Throwable?) {
        // Failures are only logged; nothing is retried or rescheduled.
        if (e != null) {
            FireEyeLog.e(TAG, "[onFailure] errorCode=$errorCode, errorMsg=$errorMsg", e)
        } else {
            FireEyeLog.e(TAG, "[onFailure] errorCode=$errorCode, errorMsg=$errorMsg")
        }
    }

    companion object {

        const val TAG = "UVReporter"

        /**
         * uv上报间隔，单位：ms
         */
        const val REPORT_DAU_TIMER_INTERVAL = 6 * 60 * 60 * 1000L

        const val UPLOAD_TYPE_LAUNCHED = 1

        const val UPLOAD_TYPE_LOOP = 2
    }
}
