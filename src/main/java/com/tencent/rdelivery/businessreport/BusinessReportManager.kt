/*
 * Collects business events, samples them, stores each as JSON under its uuid, and uploads them in
 * batches through a network task. Events enter through the public addReportEvent and are saved. A
 * main-looper Handler then runs triggerBatchReport, either at once or after the configured delay.
 * Each batch raises the stored retry count of its events before sending, deletes them only on
 * success, and drops any event that has reached five attempts. The same storage keeps the
 * ReportConfig under its own key; that config supplies sampling, delay and batch size and is
 * updated from successful responses.
 */
package com.tencent.rdelivery.businessreport

import android.os.Handler
import android.os.Looper
import com.tencent.raft.standard.storage.IRStorage
import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.DependencyInjector
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.util.getFinalTag
import org.json.JSONObject
import java.util.UUID

internal class BusinessReportManager(
    private val dependencyInjector: DependencyInjector,
    private val setting: RDeliverySetting,
) {
    companion object {
        private const val INITIAL_DELAY = 5000L
        private const val STORAGE_ID_PREFIX_BUSINESS_REPORT_DATA = "busi_report_data_"
        private const val STORAGE_KEY_PREFIX_REPORT_CONFIG = "key_report_config_"
    }

    /**
     * All scheduling goes through the main looper, so triggerBatchReport runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val reportRunnable = object : Runnable {
        override fun run() {
            triggerBatchReport()
        }
    }

    /**
     * There is one storage per RDelivery instance identifier, and it holds both the event records
     * and the config entry.
     */
    private var eventMsgStorage: IRStorage = dependencyInjector.storageFactory.createIRStorage(
        "$STORAGE_ID_PREFIX_BUSINESS_REPORT_DATA${setting.generateRDeliveryInstanceIdentifier()}"
    )

    /**
     * It is volatile because the result listener resets it, possibly from another thread, while
     * triggerBatchReport reads it to refuse overlapping batches.
     */
    @Volatile
    var isReporting = false

    private var reportConfigKey =
        STORAGE_KEY_PREFIX_REPORT_CONFIG + setting.generateRDeliveryInstanceIdentifier()

    /**
     * Restores the persisted config; an absent or empty entry yields the default ReportConfig().
     */
    private var reportConfig = eventMsgStorage.getString(reportConfigKey, "")
        ?.takeIf { it.isNotEmpty() }
        ?.let { ReportConfig(it) } ?: ReportConfig()

    init {
        // The first batch runs 5000 ms after construction and flushes events left in storage by
        // earlier runs.
        handler.postDelayed(reportRunnable, INITIAL_DELAY)
        setting.logger?.d("RDelivery_BRManager", "init reportConfig = ${reportConfig.toJsonString()}")
    }

    private fun loadAllEvents(limit: Int): List<EventMsg> {
        // Skips null keys and the config key, drops unparseable records, and stops reading the
        // lazy sequence once limit events are decoded.
        return (eventMsgStorage.allKeys() ?: emptyArray()).asSequence()
                .filter { it != null && it != reportConfigKey }
                .mapNotNull { key ->
                    eventMsgStorage.getString(key, null)?.let { jsonStr ->
                        runCatching {
                            EventMsg.fromJson(JSONObject(jsonStr))
                        }.getOrNull()
                    }
                }
                .take(limit)
                .toList()
    }

    private fun scheduleDelayedReport() {
        // Removing the callback first keeps at most one run pending, so a burst of events pushes
        // the report back to reportDelay after the last one.
        handler.removeCallbacks(reportRunnable)
        handler.postDelayed(reportRunnable, reportConfig.reportDelay)
    }

    private fun triggerBatchReport() {
        if (isReporting) {
            setting.logger?.d(getFinalTag("RDelivery_BRManager", setting.extraTagStr), "triggerBatchReport return for last task not finish ")
            return
        }
        isReporting = true

        val events = loadAllEvents(reportConfig.maxBatchSize).toMutableList()
        // 移除重试次数达到5次的事件
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            // A stored count of 5 means the event has already gone out in five batches without
            // success, so it is deleted for good.
            if (event.retryCount >= 5) {
                deleteEvent(event)
                iterator.remove()
            }
        }
        if (events.isEmpty()) {
            isReporting = false
            setting.logger?.d(getFinalTag("RDelivery_BRManager", setting.extraTagStr), "triggerBatchReport return for empty events ")
            // Events beyond maxBatchSize or unreadable records can still occupy keys, so another
            // run is scheduled while any non-config key remains.
            var hasOtherEvents = (eventMsgStorage.allKeys() ?: emptyArray()).any { it != reportConfigKey }
            if (hasOtherEvents) scheduleDelayedReport()
            return
        }

        val eventNames = events.joinToString(", ") { it.eventName }
        setting.logger?.d(getFinalTag("RDelivery_BRManager", setting.extraTagStr), "Starting batch report for events: $eventNames")

        // The stored copies get retryCount plus one before sending, so the attempt is counted even
        // if the request fails or never returns.
        for (event in events) {
            val retryEvent = EventMsg(event)
            retryEvent.retryCount++
            saveEvent(retryEvent)
        }
        val listener = object : BusinessReportResultListener {
            override fun onFail(errCode: Int, reason: String) {
                // A failure leaves the events and their raised counts in storage; nothing is
                // rescheduled here, so they wait for the next trigger.
                isReporting = false
                setting.logger?.d(getFinalTag("RDelivery_BRManager", setting.extraTagStr),
                    "reportBusinessEvent, batch onFail, err: $errCode, reason: $reason")
            }

            override fun onSuccess(
                code: Int?,
                subCode: Int?,
                extras: Map<String, String>?
            ) {
                setting.logger?.d(getFinalTag("RDelivery_BRManager", setting.extraTagStr),
                    "reportBusinessEvent, batch onSuccess")
                updateReportConfig(code, subCode, extras)
                // Deletes only the events loaded for this batch; events added during the request
                // remain and cause another delayed run.
                events.forEach { deleteEvent(it) }
                val hasMoreEvents = (eventMsgStorage.allKeys() ?: emptyArray()).any { it != reportConfigKey }
                isReporting = false
                if (hasMoreEvents) scheduleDelayedReport()
            }
        }
        val request = BusinessReportRequest.RequestHandler.createRequest(events, listener, setting)
        dependencyInjector.taskInterface.startTask(
            IRTask.TaskType.NETWORK_TASK,
            object : IRTask.Task("reportBusinessEvent", IRTask.Priority.NORMAL_PRIORITY) {
                override fun run() {
                    BusinessReportRequest.RequestHandler.doRequest(request, dependencyInjector.netInterface, setting)
                }
            })
    }

    private fun updateReportConfig(code: Int?, subCode: Int?, extras: Map<String, String>?) {
        // Saving after the update lets a new instance start with the config the server adjusted.
        reportConfig.update(code, subCode, extras)
        eventMsgStorage.putString(reportConfigKey, reportConfig.toJsonString())
    }

    fun addReportEvent(
        event: String,
        cost: Long,
        errCode: Int,
        extInfo: Map<String, String>,
        immediate: Boolean
    ) {
        var count = 1
        runCatching {
            // samplingMap holds the sampling denominator; if the conversion throws, count stays 1.
            count = reportConfig.samplingMap[event]?.toInt() ?: 1
        }
        var isHitSampling = false
        if (count > 0) {
            // The chance of keeping an event is 1/count. With count 10 the pick is 0..9 and the
            // event is kept only on 0. Count 1 always keeps it, and count 0 or below never does.
            val randomNum = (0 until count).random()
            isHitSampling = randomNum == 0
            setting.logger?.d("RDelivery_BRManager", "addReportEvent isHitSampling,event = $event, count = $count, randomNum = $randomNum")
        }
        if (!isHitSampling) {
            setting.logger?.d("RDelivery_BRManager", "addReportEvent return for not hit sampling,event: $event")
            return
        }
        // Each event gets a fresh random uuid, which is also its storage key.
        val msg = EventMsg().apply {
            eventName = event
            uuid = UUID.randomUUID().toString()
            systemId = setting.systemId
            appVer = setting.hostAppVersion
            sysVer = setting.androidSystemVersion
            eventTime = System.currentTimeMillis()
            sdkVer = "1.3.37"
            netType =  dependencyInjector.netInterface.networkStatus.value
            this.cost = cost
            this.sampling = count
            this.errCode = errCode
            this.extInfo.putAll(extInfo)
        }
        addReportEvent(msg, immediate)
    }

    private fun addReportEvent(msg: EventMsg, immediate: Boolean) {
        saveEvent(msg)
        // An immediate event cancels any pending delayed run and posts one for the next turn of
        // the main loop.
        if (immediate) {
            handler.removeCallbacks(reportRunnable)
            handler.post(reportRunnable)
        } else {
            scheduleDelayedReport()
        }
    }

    private fun deleteEvent(msg: EventMsg) {
        val key = msg.uuid
        eventMsgStorage.remove(key)
    }

    private fun saveEvent(msg: EventMsg) {
        val key = msg.uuid
        eventMsgStorage.putString(key, msg.toJsonObject().toString())
    }
}
