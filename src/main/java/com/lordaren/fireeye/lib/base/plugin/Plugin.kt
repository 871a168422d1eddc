/*
 * Base class for plugins that turns an Issue into one report and sends it. init registers the
 * plugin as a process foreground listener, so onForeground only fires after init. reportIssue
 * requires Global.app. It builds a ReportData from the issue's perf info, attached files, user and
 * device ids, device and app parameters merged with custom data, and the issue content, then hands
 * it to ReportMachine.reportNow. Large cos files appear in the report only as empty placeholder
 * files and are uploaded afterwards through CosUpload, tagged with the report's uuid.
 */
package com.lordaren.fireeye.lib.base.plugin

import android.app.Application
import android.content.Context
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.cosupload.CosUpload
import com.lordaren.fireeye.lib.base.lifecycle.ProcessUILifecycleOwner
import com.lordaren.fireeye.lib.base.lifecycle.listeners.IAppForeground
import com.lordaren.fireeye.lib.base.report.CosFile
import com.lordaren.fireeye.lib.base.report.Extra
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.lib.base.report.IssueFile
import com.lordaren.fireeye.lib.base.report.ReportData
import com.lordaren.fireeye.lib.base.report.ReportMachine
import com.lordaren.fireeye.lib.base.util.DeviceInfo
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

abstract class Plugin : IPlugin, IAppForeground {

    companion object {
        /**
         * log tag
         */
        private const val TAG = "Plugin"
    }

    /**
     * Read from the process-wide lifecycle owner on every access; open so a subclass can replace
     * it.
     */
    open val isForeground: Boolean
        get() = ProcessUILifecycleOwner.isProcessForeground

    /**
     * Starts false and is never changed here, so subclasses own setting and checking it.
     */
    val isInitialized = AtomicBoolean(false)

    override fun isSupport(): Boolean = true

    override fun init(app: Application) {
        // A subclass that overrides init must call super, or it never receives foreground
        // callbacks.
        ProcessUILifecycleOwner.addListener(this)
    }

    /**
     * 插入通用参数和动态参数
     */
    protected fun insertValueMapCommonParams(
        extra: Extra?,
        reportData: ReportData,
        customData: Map<String, String>? = null
    ) {
        // A fresh map is built on each call and stored as one JSON object under key_fire_eye_vm.
        // String templates turn a null field into the text "null".
        val commonParams = mutableMapOf<String, String>()
        commonParams["A9"] = "${DeviceInfo.getRamAvailSize()}" // 手机运行时内存
        commonParams["A11"] = "${DeviceInfo.getRomAvailSize()}" // 手机剩余内部存储
        commonParams["A10"] = "${DeviceInfo.getFreeSdCard()}" // 手机剩余外部存储
        commonParams["A23"] = "${Global.comInfo.appVersion}" // App版本号
        commonParams["A7"] = "${Global.comInfo.brand}" // 设备品牌
        commonParams["A6"] = "${Global.comInfo.cpuName}" // CPU名称
        commonParams["A5"] = "${Global.comInfo.cpuType}" // CPU型号 {cpuType}
        commonParams["A22"] = "${Global.comInfo.deviceId}"
        commonParams["A2"] = "${Global.comInfo.totalRom}" // 总ROM
        commonParams["A1"] = "${Global.comInfo.totalRam}" // 总RAM
        commonParams["A24"] = "${Global.comInfo.osVersion}" // 操作系统版本号(Android版本号)
        commonParams["A17"] = "${Global.comInfo.totalSdcard}" // sd总容量大小
        commonParams["A25"] = "${Global.comInfo.deviceId}"
        commonParams["A15"] = "${Global.comInfo.countryName}"
        commonParams["A13"] = "${Global.comInfo.isRoot}" // 是否root
        commonParams["A34"] = "${Global.comInfo.processName}" // 进程名
        // Added only when non-null, so the key is absent rather than holding "null".
        Global.comInfo.rdmUuid?.let {
            commonParams["productIdentify"] = "$it" // rdmUuid
        }
        commonParams["F08"] = "${Global.comInfo.manifestVersionName}" // manifest versionName
        commonParams["F09"] = "${Global.comInfo.manifestVersionCode}"  // manifest versionCode
        // Only an exact true gives "1"; both false and null give "0".
        commonParams["is_64bit"] = if (Global.comInfo.is64Bit == true) "1" else "0" // 是否64bit

        // If encoding throws, A26 is left out and the error is only logged; the rest of the report
        // continues.
        try {
            commonParams["A26"] = URLEncoder.encode(Global.comInfo.romId,"utf-8")
        } catch (e: Throwable) {
            FireEyeLog.e(TAG, "[insertValueMapCommonParams] err=", e)
        }
        if (extra != null) {
            extra.crashId?.let {
                commonParams["crash_id"] = it
            }
            extra.perfId?.let {
                commonParams["last_perf_id"] = it
            }
        }
        if (customData != null) {
            // The prefix keeps custom keys apart from the fixed ones: {"scene":"home"} becomes
            // C03_scene=home.
            for ((key, value) in customData) {
                commonParams["C03_$key"] = value
            }
        }
        reportData.params.put("key_fire_eye_vm", JSONObject(commonParams))
    }

    override fun reportIssue(issueList: List<Issue>) {
        // Forwards to the interface default, which is empty.
        super<IPlugin>.reportIssue(issueList)
    }

    override fun reportIssue(issue: Issue) {
        // Checked before anything is built, so a missing app fails the whole call rather than
        // sending a partial report.
        if (Global.app == null) {
            throw java.lang.RuntimeException("Global.app must be not null")
        }
        issue.plugin = this
        val perfType = issue.perfType
        val sourceVia = issue.sourceVia
        val sourceViaVer = issue.sourceViaVer
        val perfName = issue.perfName
        val reportData = ReportData()
        reportData.params.put(
            "key_fire_eye_perf_pbi",
            ReportData.generatePerfPluginBaseInfo(perfType, sourceVia, sourceViaVer, perfName)
        )

        val attachFiles = mutableListOf<IssueFile>()
        issue.files?.let {
            attachFiles.addAll(it)
        }

        // Each cos file gets a zero-byte local placeholder that stands in for it in the report.
        // The real file is uploaded only after reportNow.
        issue.cosFiles?.forEach { file ->
            val placeHolderFile = getPlaceHolderFile(file)
            if (placeHolderFile != null) {
                // Creation errors are swallowed, and the path is attached even if the file could
                // not be created.
                if (!placeHolderFile.exists()) {
                    try {
                        placeHolderFile.parentFile?.mkdirs()
                        placeHolderFile.createNewFile()
                    } catch (th: Throwable) {
                    }
                }
                // For filePath /x/trace.zip at time 12345, the entry is named bigfile_trace.zip
                // and points to cosPlaceHolder/trace.zip-12345.
                val fileName = "bigfile_${File(file.filePath).name}"
                val filePath = placeHolderFile.absolutePath
                attachFiles.add(IssueFile(fileName, filePath))
                FireEyeLog.i(TAG, "[cosUpload] fileName=$fileName, placeHolderFile=$placeHolderFile")
            }
        }

        // key_fire_eye_af is written only when there is at least one plain or placeholder file.
        if (attachFiles.isNotEmpty()) {
            val attach = ReportData.generatePerfAttachData(attachFiles)
            reportData.params.put(
                "key_fire_eye_af",
                attach
            )
        }

        reportData.params.put("key_fire_eye_ui", Global.comInfo.userId)
        reportData.params.put("key_fire_eye_di", Global.comInfo.deviceId)
        reportData.params.put("key_fire_eye_dl", Global.comInfo.deviceLevel)

        val customData =
            issue.customData ?: emptyMap<String, String>()

        // 用户数据覆盖同名的自定义数据
        val extraCustomData = if (Global.comInfo.userData.isNotEmpty()) {
            // Map plus lets the right side win, so a user key "k" replaces a custom "k". Both then
            // get the C03_ prefix.
            customData + Global.comInfo.getUserDataCopy()
        } else {
            customData
        }

        insertValueMapCommonParams(
            issue.extra,
            reportData,
            extraCustomData
        )

        reportData.params.put("key_fire_eye_perf_cd", issue.content)

        // The report is queued before any upload starts, so it never waits for large files.
        ReportMachine.reportNow(
            reportData,
            issue.reportCallback
        )

        issue.cosFiles?.forEach {
            CosUpload.upload(
                File(it.filePath),
                it.bizDomain,
                reportData.uuid,
                object : CosUpload.UploadListener {
                    // The result is only logged; no retry happens and nothing is reported back to
                    // the issue.
                    override fun onResponse(response: CosUpload.UploadResponse) {
                        FireEyeLog.i(
                            TAG,
                            "[cosUpload] cosFile=$it, isSuccess=${response.isSuccess}, response=$response"
                        )
                    }
                }
            )
        }
    }

    /**
     * Returns null when there is no app. Its cos file then gets no placeholder, but it is still
     * uploaded.
     */
    private fun getPlaceHolderFile(file: CosFile): File? {
        val curApp = Global.app ?: return null
        val dirPlaceHolder = curApp.getDir("fireeye", Context.MODE_PRIVATE)
        val filePlaceHolder = File(dirPlaceHolder, "cosPlaceHolder")
        val timestamp = System.currentTimeMillis()
        val fileName = "${File(file.filePath).name}-$timestamp"
        return File(filePlaceHolder, fileName)
    }

    override fun onForeground(foreground: Boolean) {
        // for override
    }

}
