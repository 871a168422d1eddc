/*
 * Keeps an activity's saved instance state in process memory and leaves only a lookup key in the
 * Bundle the system stores. Before the activity is created again, it merges the state back into
 * the incoming Bundle. Saving runs after the activity has written its state, and restoring runs
 * before creation. On API 29 and above the registered lifecycle callbacks drive this; below that,
 * the activity must call onPreCreated and onPostSaveInstanceState itself. pendingActivities holds
 * activities that have saved state but have not started again, which lets destruction tell a
 * recreation from a normal close. The state lives only in this process, so after a process restart
 * the key finds no entry.
 */
package app.playback3

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import app.log.LogManager

/**
 * 保存状态时把数据缓存在内存中，Bundle 中只保留 key，重建时再恢复
 */
object FixTransactionLargeHelper {
    /**
     * While this is false, the reserved-key check and the parcel size measurement in
     * saveInstanceState are skipped.
     */
    private val DEBUG = false

    private const val TAG = "FixTransactionLargeHelper"
    private const val SAVE_KEY = "FixTransactionLargeHelper_activity_key"

    /**
     *  是否支持本地恢复，当低于该版本自己实现Activity的值恢复
     */
    private val supportsNativeRestore = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    private val savedStates = HashMap<String, Bundle>()
    var saveCount = -1

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * The pre-create and post-save callbacks are only invoked by the platform from API 29. That
     * matches supportsNativeRestore, which stops the manual entry points from running twice.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            tryRestore(activity, savedInstanceState)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {
            // An activity that starts again was not destroyed, so it no longer waits for a
            // recreation.
            pendingActivities.remove(activity)
        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            LogManager.debug("FixTransactionLargeHelper", "${activity.javaClass.simpleName}-onActivitySaveInstanceState：")

        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle) {
            LogManager.debug(TAG, "onActivityPostSaveInstanceState-${activity.javaClass.simpleName}-系统保存的原始数据大小：[${outState.size()}]")
            saveInstanceState(activity, outState)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // A pending activity that is not finishing is expected to be recreated, so its entry is kept for tryRestore.
            if (!pendingActivities.contains(activity) || activity.isFinishing) {
                // The key is rebuilt from the same instance that saved it, so it matches the entry
                // that instance stored.
                val activityKey = generateActivityKey(activity)
                savedStates.remove(activityKey)
                LogManager.debug(TAG, "onActivityDestroyed-${activity.javaClass.simpleName}-正常关闭-当前bundleMap大小：${savedStates.size}")
            }
            pendingActivities.remove(activity)
        }
    }

    private val pendingActivities = HashSet<Activity>()

    fun onPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!supportsNativeRestore) {
            LogManager.debug(TAG, "[onPreCreated]")
            tryRestore(activity, savedInstanceState)
        }
    }

    fun onPostSaveInstanceState(activity: Activity, outState: Bundle) {
        if (!supportsNativeRestore) {
            LogManager.debug(TAG, "[onPostSaveInstanceState]")
            saveInstanceState(activity, outState)
        }
    }

    private fun tryRestore(activity: Activity, savedInstanceState: Bundle?) {
        // The size counts the top-level entries in the Bundle, and a null Bundle counts as 0.
        val dataSize = savedInstanceState?.size() ?: 0
        LogManager.debug(TAG, "[tryRestore] ${activity.javaClass.simpleName} 系统数据大小：$dataSize")
        if (savedInstanceState != null) {
            val activityKey = savedInstanceState.getString(SAVE_KEY)
            if (activityKey != null) {
                LogManager.debug(TAG, "[tryRestore] ${activity.javaClass.simpleName}-key:$activityKey")
                // The entry is removed as it is read, so each saved state is restored at most once
                // and does not stay in the map.
                val savedState = savedStates.remove(activityKey)
                if (savedState != null) {
                    //恢复现场
                    savedInstanceState.remove(SAVE_KEY)
                    savedInstanceState.putAll(savedState)
                    LogManager.debug(TAG, "[tryRestore] ${activity.javaClass.simpleName} [恢复]后的数据大小：${savedInstanceState.size()}")
                }
            }
        }
    }

    private fun saveInstanceState(activity: Activity, outState: Bundle) {
        LogManager.debug(TAG, "[saveInstanceState] ${activity.javaClass.simpleName}-系统保存的原始数据大小：[${outState.size()}]")
        // An empty Bundle is left as it is, but the activity is still marked pending below.
        if (outState.size() > 0) {
            if (DEBUG && outState.containsKey(SAVE_KEY)) {
                throw IllegalArgumentException("${activity.javaClass.simpleName} 在保存数据时使用了非法Key：{$SAVE_KEY}")
            }

            if (DEBUG && saveCount < 15) {
                val parcel = Parcel.obtain()
                outState.writeToParcel(parcel, 0);
                val dataSize = parcel.dataSize()
                parcel.recycle()
                // 512 * 1024 = 524288 bytes. Above this size the state is only logged, and saving
                // goes on as usual.
                if (dataSize >= 512 * 1024) {
                    LogManager.error(TAG, "[saveInstanceState] ${activity.javaClass.simpleName},保存状态时的数据太大了：${dataSize}bytes")
                }
            }
            // The key is carried inside the Bundle, so restoring uses the stored key and not one
            // built from the new instance.
            val activityKey = generateActivityKey(activity)
            LogManager.debug(TAG, "[saveInstanceState] ${activity.javaClass.simpleName}-key:$activityKey")

            //保存状态到HashMap，这里会 new 一个Bundle出来
            savedStates[activityKey] = Bundle(outState)
            //移除系统的数据
            outState.clear()
            //存入自己的状态数据
            outState.putString(SAVE_KEY, activityKey)
        }
        // Marking the activity keeps its entry in onActivityDestroyed unless it is finishing, so
        // tryRestore can still find it.
        pendingActivities.add(activity)

        LogManager.debug(TAG, "[saveInstanceState] ${activity.javaClass.simpleName}：最终系统保存的数据大小：[${outState.size()}]")
        LogManager.debug(TAG, "[saveInstanceState] 当前bundleMap大小：${savedStates.size}")
    }

    /**
     * For example, hashCode 12345 and class PlayerActivity give "12345_PlayerActivity".
     */
    private fun generateActivityKey(activity: Activity) = "${activity.hashCode()}_${activity.javaClass.simpleName}"

}
