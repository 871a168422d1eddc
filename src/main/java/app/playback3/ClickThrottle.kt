/*
 * Rejects repeated events of the same type that arrive within a time window, keeping the last
 * accepted time for each type string. The one-argument form uses a 500 ms window.
 */
package app.playback3

/**
 * 事件节流
 */
object ClickThrottle {

    private val lastEventTimes: MutableMap<String, Long> = HashMap()

    fun isDefaultThrottled() = isThrottled("Default")

    fun isThrottled(eventType: String) = isThrottled(eventType, 500)

    /**
     * 进行事件判定
     */
    fun isThrottled(eventType: String, time: Long): Boolean {

        //上次事件的时间
        val lastEventTime = lastEventTimes[eventType] ?: 0L

        //距离上次事件的时间间隔
        val currentTime = System.currentTimeMillis()
        val duration = currentTime - lastEventTime

        //间隔不在 time 毫秒内，才允许继续
        if ((duration in 1 until time)) {
            return true
        } else {
            //更新事件的时间
            lastEventTimes[eventType] = currentTime
            return false
        }
    }

}
