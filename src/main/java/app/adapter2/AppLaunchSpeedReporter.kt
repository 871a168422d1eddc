/*
 * Times the app launch with SystemClock.elapsedRealtime and sends the result once as a realtime
 * log. Callers mark points in order: markLaunchStart at process start, markApplicationLaunched,
 * markActivityStart, the permission marks and markStageEnd after each named stage, then finally
 * reportLaunchSpeed. All state lives in this object's fields. A mark that never runs leaves its
 * timestamp at 0, which feeds straight into the derived durations.
 */
package app.adapter2

import ad.splash.SplashAdHolder
import android.os.SystemClock
import app.log.LogManager
import app.log.LogUtil
import app.prefs.MultiProcessPrefs
import app.ui.facade.UiBridge
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.util.AppStartUtils
import cn.zenrevik.base.util.BaseDisplayUtils
import org.json.JSONObject
import app.config2.PreferenceStore

/**
 * FUNCTION: 启动耗时上报
 */
object AppLaunchSpeedReporter {
    private const val TAG = "AppLaunchSpeedReporter"
    private var appStartTime: Long = 0 //启动时间
    private var applicationLaunchTime: Long = 0 //application 启动耗时
    private var activityStartTime: Long = 0 //activity 启动时间
    private var activityLaunchTime: Long = 0 //activity 启动耗时（不含权限等待）

    private var permissionRequestStart: Long = 0 //启动请求权限时间
    private var permissionCost: Long = 0 //请求权限等待时间

    private var adRequestStart : Long = 0 // //广告请求时间点
    private var adRequestTime : Long = 0 //广告请求耗时

    private var launchTime: Long = 0 //申请权限时间除外
    private val stageCosts = HashMap<String, Long>()
    private var reported = false
    private var stageStartTime: Long = 0

    /**
     * Returns 0 once the start count is above 1. Otherwise it returns 1 or 2, depending on
     * BaseDisplayUtils.isFirstInstall.
     */
    private fun getLaunchType(): Int { //访问次数小于2
        return if (AppStartUtils.getStartCount() <= 1) {
            if (BaseDisplayUtils.isFirstInstall) 1 else 2
        } else 0
    }
    fun markLaunchStart() {
        appStartTime = SystemClock.elapsedRealtime()
        stageStartTime = appStartTime
    }

    fun markAdRequestStart(){
        adRequestStart = SystemClock.elapsedRealtime()
    }

    fun markApplicationLaunched() {
        applicationLaunchTime = SystemClock.elapsedRealtime() - appStartTime
    }

    fun markPermissionGranted(){
        // Only the first grant after a request is recorded. The max keeps a clock difference from
        // going negative.
        if(permissionRequestStart > 0 && permissionCost == 0L){
            permissionCost = Math.max(SystemClock.elapsedRealtime() - permissionRequestStart, 0L)
            LogManager.info(TAG, "mRequestPermissionCost $permissionCost")
        }
    }

    /**
     * 请求权限时间
     */
    fun markPermissionRequested(){
        permissionRequestStart = SystemClock.elapsedRealtime()
    }

    fun markActivityStart() {
        activityStartTime = SystemClock.elapsedRealtime()
        stageStartTime = activityStartTime
    }

    fun reportLaunchSpeed() {
        if (reported) {
            return
        }
        reported = true
        // Permission waiting is taken out. For example, 2500 ms since markActivityStart with 800
        // ms of permission wait gives 1700 ms.
        activityLaunchTime = SystemClock.elapsedRealtime() - activityStartTime - permissionCost
        val ignoreAppLaunch = PreferenceStore.getBooleanWithDefault("", "key_ignore_application_launch", UiBridge.impl.ignoreApplicationLaunchByDefault())
        // When the preference is true, the Application phase is dropped. With 400 ms for the
        // application and 1700 ms for the activity, launchTime is 1700 ms rather than 2100 ms.
        launchTime = if (ignoreAppLaunch) activityLaunchTime else applicationLaunchTime + activityLaunchTime

        val stage = JSONObject()
        stageCosts["applicationLaunchTime"] = applicationLaunchTime
        stageCosts["activityLaunchTime"] = activityLaunchTime
        stageCosts["permissionTime"] = permissionCost
        stageCosts["adRequestTime"] = adRequestTime
        // totalTime always includes the Application phase, whatever the preference says. Stages
        // named through markStageEnd share this same map.
        stageCosts["totalTime"] = applicationLaunchTime + activityLaunchTime
        for ((key, value) in stageCosts) {
            try {
                stage.put(key, value)
            } catch (e: Exception) {
                LogManager.info(TAG, "error " + e.message)
            }
        }
        val isVip = MultiProcessPrefs.getBoolValue("vip", "key_is_vip", false)

        // Only launches from 1 ms up to 15 s are sent. Because reported is already true, a dropped
        // launch is never retried.
        if (launchTime in 1L..15 * 1000L) {
            val holder = SplashAdHolder.instance
            val initAdTime = holder.splashAdMgr.loadTime
            val showAdTime = holder.splashAdMgr.timeout
            val source = holder.splashAdMgr.source // String

            LogManager.info(TAG, "stage: $stage")
            val sb = StringBuilder()
            sb.append("LAUNCH_TIME:").append(launchTime).append("|")
            sb.append("LAUNCH_TYPE:").append(getLaunchType()).append("|")
            sb.append("INITAD_TIME:").append(initAdTime).append("|")
            sb.append("SHOWAD_TIME:").append(showAdTime).append("|")
            sb.append("IS_VIP:").append(isVip).append("|")
            sb.append("AD_FROM:").append(source).append("|")
            sb.append("STAGE:").append(stage.toString())
            LogManager.info(TAG, sb.toString())

            LogUtil.sendRealtimeLog(LogDef.LogType.APP_START.name, sb.toString(), 0)
        }
    }

    fun markStageEnd(stageName: String) {
        // Each stage is timed from the end of the previous stage, or from the latest
        // markLaunchStart or markActivityStart. A repeated stage name overwrites its earlier cost.
        val stageCost = SystemClock.elapsedRealtime() - stageStartTime
        stageStartTime = SystemClock.elapsedRealtime()
        stageCosts[stageName] = stageCost
        LogManager.debug(TAG, "stageEnd: $stageName cost: $stageCost")
    }
}
