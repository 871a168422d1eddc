/*
 * Times one page load from construction, or from the last restart, up to a single report, and
 * records named stage durations between endStage calls. Each instance sends at most one
 * PageLoadLog, and only while the main activity is showing. It is Parcelable so it can travel
 * through saved state, but stage costs are not written, so a restored instance reports without its
 * earlier stages.
 */
package cn.zenrevik.kwmusiccar.ui.base

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import app.log.LogManager
import app.log3.PageLoadLog
import cn.zenrevik.kwmusiccar.KwApp

class PageLoadReporter() : Parcelable {
    private var startTime: Long = SystemClock.elapsedRealtime()
    private var lastStageTime = startTime
    private val stageCosts = HashMap<String, Long>()
    /**
     * Starts at 1, goes up by one on each restart, and is sent as the request count.
     */
    private var restartCount = 1
    /**
     * Once set, reportPageLoad and endStage do nothing; restart does not clear it.
     */
    private var reported = false

    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        reported = parcel.readByte() != 0.toByte()
        startTime = parcel.readLong()
        lastStageTime = parcel.readLong()
        restartCount = parcel.readInt()
    }

    fun reportPageLoad(pageName: String, id: Long) {
        if (reported) {
            return
        }
        // The flag is set before the checks below, so a negative cost or a hidden main activity
        // still uses up the one report.
        reported = true
        val cost = SystemClock.elapsedRealtime() - startTime
        // elapsedRealtime restarts at boot, so a startTime restored from before a reboot can
        // produce a negative cost.
        if (cost < 0) {
            return
        }
        if (!KwApp.isMainActivityShowing()) {
            return
        }
        val pageLoad = PageLoadLog.PageLoadBuilder(pageName)
        pageLoad.putTime(cost)
                .putRequestCount(restartCount)
        // A value of -1 means the page has no resource id.
        if (id != -1L) {
            pageLoad.putResourceId(id)
        }
        for ((key, value) in stageCosts) {
            pageLoad.putKeyValue(key, value)
        }
        PageLoadLog.send(pageLoad)
        LogManager.debug("PageLoadReporter", "sendPageLoadLog page: $pageName resourceId: $id cost: $cost")
    }

    fun restart() {
        startTime = SystemClock.elapsedRealtime()
        lastStageTime = startTime
        stageCosts.clear()
        restartCount += 1
        LogManager.debug("PageLoadReporter", "restart $restartCount")
    }

    fun endStage(stageName: String) {
        if (reported) {
            return
        }
        // Each stage is measured from the previous endStage or from the start. Example: start at
        // 1000, endStage("a") at 1300 gives a=300, and endStage("b") at 1450 gives b=150.
        // Repeating a stage name overwrites its earlier cost.
        val cost = SystemClock.elapsedRealtime() - lastStageTime
        lastStageTime = SystemClock.elapsedRealtime()
        stageCosts[stageName] = cost
        LogManager.debug("PageLoadReporter", "stageEnd: $stageName" + " cost: $cost")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (reported) 1 else 0)
        parcel.writeLong(startTime)
        parcel.writeLong(lastStageTime)
        parcel.writeInt(restartCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PageLoadReporter> {
            override fun createFromParcel(parcel: Parcel): PageLoadReporter {
                return PageLoadReporter(parcel)
            }

            override fun newArray(size: Int): Array<PageLoadReporter?> {
                return arrayOfNulls(size)
            }
        }
    }


}
