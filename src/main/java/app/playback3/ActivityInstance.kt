/*
 * Tracks live Activity instances grouped by their exact runtime class, so that callers can get the
 * newest instance of a class or check whether none remain. addActivity and removeActivity are
 * meant to be paired with creation and destruction. Every method is synchronized on this object,
 * so the map is touched by one thread at a time.
 */
package app.playback3

import android.app.Activity
import app.log.LogManager

/**
 * 管理每个Activity的实例
 */
object ActivityInstance {

    /**
     * Keys are exact runtime classes, so a subclass instance is never found under its parent
     * class.
     */
    private val activityMap = HashMap<Class<*>,ArrayList<Activity>>()

    @Synchronized
    fun addActivity(activity: Activity) {

        val clz = activity.javaClass
        var activityArray:ArrayList<Activity>? = activityMap[clz]
        if (activityArray == null){
            activityArray = arrayListOf()
            activityMap[clz] = activityArray
        }

        activityArray.add(activity)

        LogManager.debug("ActivityInstance","onCreate-activity:${activity.hashCode()} size:${activityArray.size}")
    }

    @Synchronized
    fun removeActivity(activity: Activity) {

        val clz = activity.javaClass
        var activityArray:ArrayList<Activity>? = activityMap[clz]
        // An unknown class still gets an empty list here, so removing an activity that was never
        // added leaves an empty entry in the map.
        if (activityArray == null){
            activityArray = arrayListOf()
            activityMap[clz] = activityArray
        }

        activityArray.remove(activity)

        LogManager.debug("ActivityInstance","onDestroy-activity:${activity.hashCode()} size:${activityArray.size}")
    }

    @Synchronized
    fun <T : Activity> getActivity(clz: Class<T>): T? {

        val activityArray:ArrayList<Activity> ?= activityMap[clz]
        if (activityArray?.isNotEmpty() == true){
            // The last element is the most recently added instance of that class.
            return activityArray.last() as T
        }

        return null
    }

    @Synchronized
    fun <T : Activity> isAllActivitiesDestroyed(clz: Class<T>): Boolean {

        LogManager.debug("ActivityInstance","onDestroy-isAllActivityInstanceDestroy")
        val activityArray:ArrayList<Activity>? = activityMap[clz]
        if (activityArray != null){
            LogManager.debug("ActivityInstance","onDestroy-isAllActivityInstanceDestroy-size:${activityArray.size}")
            // A class that was never added also counts as destroyed, through the return below.
            return activityArray.size == 0
        }

        return true
    }
}
