/*
 * Sends collected device information at most once per 30-day window and keeps the last report time
 * in a file. If a_2.b() returns true, start registers a lifecycle listener. The listener's f
 * callback posts checkAndReport to a Handler. checkAndReport asks shouldReport, then doReport
 * fills a JSONObject through the collector chain and submits it, and then saveReportTime records
 * the time. lastReportTime is shared state: it is read from the file on the first check and
 * updated after each successful save.
 */
package com.tencent.qapmsdk.device

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler

import com.tencent.qapmsdk.base.listener.IBaseListener
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.monitorplugin.QAPMMonitorPlugin
import com.tencent.qapmsdk.common.a.b_2
import com.tencent.qapmsdk.common.a.c_2
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.e_2

import java.io.File
import java.io.FileReader

import org.json.JSONObject

class DeviceInfo : QAPMMonitorPlugin() {

    /**
     * collectDeviceInfo passes the same JSONObject through each call in its chain, so all
     * collected keys end up in one object.
     */
    private val deviceCollector: a_2 = a_2()
    /**
     * -1 means not yet loaded. shouldReport reads the file only while it holds -1; after that it
     * uses the value in memory.
     */
    private var lastReportTime: Long = -1L
    private val lifecycleListener = ActivityLifecycleListener()

    override fun setListener(listener: IBaseListener) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun collectDeviceInfo(context: Context): JSONObject {
        val json = JSONObject()
        deviceCollector
                .a(json)
                .b(json).b(context, json)
                .a(context, json)
                .c(json)
                .d(json)
                .f(json)
                .e(json)
                .g(json)
        return json
    }

    private fun shouldReport(): Boolean {
        //初始化上次上报时间
        if (lastReportTime == -1L) {
            val lastReportTimeFile = File(e_2.a_5.b() + "/" + REPORT_DEVICE_INFO)
            try {
                // A missing file means no earlier report. The file is created empty and true is
                // returned without setting lastReportTime; saveReportTime then writes the time
                // into it.
                if (!lastReportTimeFile.exists()) {
                    lastReportTimeFile.createNewFile()
                    return true
                }

                // Reads the trimmed file content. Empty content returns false and leaves
                // lastReportTime at -1, so the file is read again on the next check. Content that
                // is not a number throws, and the catch below returns false.
                lastReportTime = e_2.a_5.a(FileReader(lastReportTimeFile)).trim().let {
                    if (it.isNotEmpty()) {
                        it.toLong()
                    } else {
                        return false
                    }
                }
            } catch (e: Throwable) {
                Logger.b.a(e)
                return false
            }
        }

        // report at most once every 30 days
        return if ((System.currentTimeMillis() - lastReportTime) <= 2592000000L) {
            false
        } else {
            true
        }
    }

    private fun saveReportTime() {
        val curTime = System.currentTimeMillis()
        // lastReportTime changes only when the write call returns true, so a failed write keeps
        // the earlier value in memory.
        if (e_2.a_5.a("${e_2.a_5.b()}/$REPORT_DEVICE_INFO", curTime.toString(), false)) {
            lastReportTime = curTime
        }
    }

    fun checkAndReport() {
        // Nothing happens when BaseInfo.a or its application context is null. saveReportTime runs
        // after doReport even if doReport's gate skipped sending or an exception was caught, so
        // such an attempt still starts a new window.
        BaseInfo.a?.applicationContext?.apply {
            if (shouldReport()) {
                doReport(this)
                saveReportTime()
            }
        }
    }

    override fun start() {
        if (com.tencent.qapmsdk.common.util.a_2.b()) {
            c_2.a.a(lifecycleListener)
        }
    }

    override fun stop() {
        // Unregisters without checking the condition that start used, so it runs even if start
        // never registered.
        c_2.a.b(lifecycleListener)
    }

    private fun doReport(context: Context) {
        if (com.tencent.qapmsdk.base.monitorplugin.a_2.b_4.e(com.tencent.qapmsdk.base.config.b_2.h.a)) {
            try {
                val json = collectDeviceInfo(context)

                // These keys are added after collection, so JSONObject.put replaces any collected
                // value stored under the same name.
                json.put("data_time", System.currentTimeMillis().toString())
                json.put("plugin", com.tencent.qapmsdk.base.config.b_2.h.a)
                val report = com.tencent.qapmsdk.base.reporter.b.a.a_2(0,
                        com.tencent.qapmsdk.base.config.b_2.h.g,
                        true,
                        1,
                        1,
                        json,
                        true,
                        true,
                        BaseInfo.b.a)
                report.a(com.tencent.qapmsdk.common.e.a_2.a.a(BaseInfo.f, report.c()))
                com.tencent.qapmsdk.base.reporter.proxy.c_2().a(report, null)
            } catch (e: Exception) {
                Logger.b.a(Tag, e)
            }
        }
    }

    /**
     * Only f does any work; the other callbacks are empty. Each f posts a new checkAndReport, so
     * repeated activity events are held back only by the time check in shouldReport.
     */
    inner class ActivityLifecycleListener : b_2 {

        override fun f(activity: Activity) {
            Handler(com.tencent.qapmsdk.common.j.a_2.a.c()).post { checkAndReport() }
        }

        override fun a(activity: Activity) {}
        override fun b(activity: Activity) {}
        override fun c(activity: Activity) {}
        override fun d(activity: Activity) {}
        override fun e(activity: Activity) {}
    }

    companion object {
        private const val Tag = "QAPM_device_DeviceInfo"
        private const val REPORT_DEVICE_INFO = "reportDeviceInfo"
    }

}
