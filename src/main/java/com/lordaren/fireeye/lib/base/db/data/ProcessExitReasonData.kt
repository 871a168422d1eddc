/*
 * Holds one record of why a process ended, built either from a platform ApplicationExitInfo or
 * from a stored database row, and turned back into ContentValues for storage or JSON for
 * reporting. convertApplicationExitInfoToProcessExitReasonData fills in readable strings for
 * reason, sub-reason and importance, copies the exit trace into a file under Global.fireEyeDir,
 * and collects memory figures into extra. convertCursorToProcessExitReasonData reads the same
 * column names that toContentValues writes, so the two must change together. relatedId and
 * relatedType sit outside the constructor, so they are never stored in a row, never restored from
 * a cursor, ignored by equals, and appear only in toReportJson when set.
 */
package com.lordaren.fireeye.lib.base.db.data

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.ContentValues
import android.database.Cursor
import android.os.Build
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.util.ReflectUtil
import com.lordaren.fireeye.lib.base.util.download.saveToFile
import java.io.File
import org.json.JSONObject

/**
 * attachFile holds the absolute path of a saved trace file, or an empty string when the converter
 * saved none. extra carries the optional memory and description values, whose keys vary by record.
 */
data class ProcessExitReasonData(
        val processName: String,
        val timestamp: Long,
        val reason: Int,
        val reasonStr: String,
        val subReason: Int,
        val subReasonStr: String,
        val isForeground: Int,
        val playState: Int,
        val status: Int,
        val importance: Int,
        val importanceStr: String,
        val attachFile: String,
        val extra: JSONObject
) {
    companion object {
        private const val TAG = "ProcessExitReasonData"
        /**
         * These are the keys generateExtra writes into extra. toReportJson copies extra's entries
         * to the top level after the fixed fields, so an extra key equal to a fixed report key
         * would overwrite that field.
         */
        private const val KEY_PSS = "pss"
        private const val KEY_RSS = "rss"
        private const val KEY_DESC = "desc"

        /**
         * Local fallback used only when the reflective call in the converter does not return a
         * String. Codes outside the table come back as their decimal text, so a code of 99 becomes
         * "99".
         */
        private fun reasonCodeToString(reason: Int): String {
            return when (reason) {
                ApplicationExitInfo.REASON_ANR -> "ANR"
                ApplicationExitInfo.REASON_CRASH_NATIVE -> "APP CRASH(NATIVE)"
                ApplicationExitInfo.REASON_CRASH -> "APP CRASH(EXCEPTION)"
                ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY DIED"
                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE RESOURCE USAGE"
                ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF"
                ApplicationExitInfo.REASON_FREEZER -> "FREEZER"
                ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INITIALIZATION FAILURE"
                ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY"
                ApplicationExitInfo.REASON_OTHER -> "OTHER KILLS BY SYSTEM"
                ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> "STATE CHANGE"
                ApplicationExitInfo.REASON_PACKAGE_UPDATED -> "PACKAGE UPDATED"
                ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION CHANGE"
                ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED"
                ApplicationExitInfo.REASON_USER_REQUESTED -> "USER REQUESTED"
                ApplicationExitInfo.REASON_USER_STOPPED -> "USER STOPPED"
                ApplicationExitInfo.REASON_UNKNOWN -> "UNKNOWN"
                else -> {
                    "$reason"
                }
            }
        }

        /**
         * Reads only the row the cursor is already on, since the caller positions it. A null
         * cursor returns null. Column names match the keys in toContentValues, but insert_ts is
         * written there and never read back here.
         */
        @SuppressLint("Range")
        fun convertCursorToProcessExitReasonData(cursor: Cursor?): ProcessExitReasonData? {
            cursor?.let {
                val processName =
                        it.getString(it.getColumnIndex("proc"))
                val timestamp =
                        it.getLong(it.getColumnIndex("ts"))
                val reason =
                        it.getInt(it.getColumnIndex("reason"))
                val reasonStr =
                        it.getString(it.getColumnIndex("reason_str"))
                val subReason =
                        it.getInt(it.getColumnIndex("sub_reason"))
                val subReasonStr =
                        it.getString(it.getColumnIndex("sub_reason_str"))
                val isForeground =
                        it.getInt(it.getColumnIndex("is_foreground"))
                val playState =
                        it.getInt(it.getColumnIndex("play_state"))
                val status =
                        it.getInt(it.getColumnIndex("status"))
                val importance =
                        it.getInt(it.getColumnIndex("importance"))
                val importanceStr =
                        it.getString(it.getColumnIndex("importance_str"))
                val attachFile =
                        it.getString(it.getColumnIndex("att_file"))
                val extra =
                        it.getString(it.getColumnIndex("extra"))

                // extra was stored as extra.toString() by toContentValues, so it is parsed back
                // into a JSONObject here.
                return ProcessExitReasonData(
                        processName,
                        timestamp,
                        reason,
                        reasonStr,
                        subReason,
                        subReasonStr,
                        isForeground,
                        playState,
                        status,
                        importance,
                        importanceStr,
                        attachFile,
                        JSONObject(extra)
                )
            }
            return null
        }

        /**
         * Only pss, rss and a non-null description are recorded. The description key is simply
         * absent when the platform gives none. Below R the object stays empty, but the converter
         * has already returned null by then.
         */
        private fun generateExtra(exitInfo: ApplicationExitInfo): JSONObject {
            val extra = JSONObject()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                extra.put(KEY_PSS, exitInfo.pss)
                extra.put(KEY_RSS, exitInfo.rss)
                exitInfo.description?.let {
                    extra.put(KEY_DESC, it)
                }
            }
            return extra
        }

        /**
         * Unlisted values fall through to their decimal text, just as in reasonCodeToString.
         */
        private fun importanceCodeToString(importance: Int): String {
            return when (importance) {
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND -> "IMPORTANCE_FOREGROUND"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE -> "IMPORTANCE_FOREGROUND_SERVICE"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE -> "IMPORTANCE_VISIBLE"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE -> "IMPORTANCE_PERCEPTIBLE"
                // IMPORTANCE_PERCEPTIBLE_PRE_26 is not part of the public SDK
                130 ->
                    "IMPORTANCE_PERCEPTIBLE_PRE_26"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE -> "IMPORTANCE_SERVICE"
                // IMPORTANCE_TOP_SLEEPING_PRE_28 is not part of the public SDK
                150 ->
                    "IMPORTANCE_TOP_SLEEPING_PRE_28"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING ->
                    "IMPORTANCE_TOP_SLEEPING"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE ->
                    "IMPORTANCE_CANT_SAVE_STATE"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED -> "IMPORTANCE_CACHED"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY -> "IMPORTANCE_EMPTY"
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE -> "IMPORTANCE_GONE"
                else -> "$importance"
            }
        }

        @JvmStatic
        fun convertApplicationExitInfoToProcessExitReasonData(
                exitInfo: ApplicationExitInfo,
                isForeground: Int = 0,
                playState: Int = 0
        ): ProcessExitReasonData? {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
            val info = exitInfo

            val reason = info.reason
            // The platform's own string mapping is tried first through reflection, and the local
            // table is used when that does not yield a String.
            val reasonStr = ReflectUtil.invoke(info, "reasonCodeToString",
                arrayOf(reason)) as? String ?: reasonCodeToString(reason)
            // subReason becomes -1 when the field read does not yield an Int. subReasonStr becomes
            // "NULL" when its call does not yield a String.
            val subReason = ReflectUtil.getObjectFieldValue(
                info, "mSubReason") as? Int ?: -1
            val subReasonStr = ReflectUtil.invoke(info, "subreasonToString",
                arrayOf(subReason)) as? String ?: "NULL"
            val importance = info.importance
            val importanceStr = importanceCodeToString(importance)
            // The whole exitInfo is appended through its toString, so the log keeps the platform's
            // full description alongside the derived strings.
            FireEyeLog.i(TAG, "reason=$reason, reasonStr=$reasonStr, subReason=$subReason," +
                " subReasonStr=$subReasonStr, importance=$importance, importanceStr=$importanceStr, $info"
            )
            // attachFile stays empty when there is no directory, no trace stream, or saveToFile
            // reports false.
            var attachFile = ""
            val fireEyeDir = Global.fireEyeDir

            // The trace stream is only opened when there is a directory to save it into
            if (fireEyeDir != null) {
                exitInfo.traceInputStream?.let {
                    // The millisecond suffix gives repeated exits of the same process separate
                    // files, unless two are saved within one millisecond.
                    val attachFileName = "proc_exit_${exitInfo.processName}_${System.currentTimeMillis()}"
                    val file = File(fireEyeDir, attachFileName)
                    if (it.saveToFile(file, 0L, null)) {
                        attachFile = file.absolutePath
                    }
                }
            }

            return ProcessExitReasonData(
                    info.processName,
                    info.timestamp,
                    reason,
                    reasonStr,
                    subReason,
                    subReasonStr,
                    isForeground,
                    playState,
                    info.status,
                    importance,
                    importanceStr,
                    attachFile,
                    generateExtra(info)
            )
        }
    }

    /**
     * This is set after construction by callers and is emitted in toReportJson only when non-null.
     */
    var relatedId: String? = null
    var relatedType: String? = null

    /**
     * Below R this returns false even for rows loaded from the database, whatever their stored
     * reason.
     */
    fun isCrashOrAnr(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (reason ==
            ApplicationExitInfo.REASON_ANR || reason == ApplicationExitInfo.REASON_CRASH_NATIVE ||
            reason == ApplicationExitInfo.REASON_CRASH)
    }

    /**
     * This covers the same three reasons as isCrashOrAnr plus LOW_MEMORY and
     * EXCESSIVE_RESOURCE_USAGE, and is false below R.
     */
    fun isNeedReportRightNowType(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (reason ==
                ApplicationExitInfo.REASON_ANR || reason ==
                ApplicationExitInfo.REASON_CRASH_NATIVE || reason ==
                ApplicationExitInfo.REASON_CRASH || reason ==
                ApplicationExitInfo.REASON_LOW_MEMORY || reason ==
                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE)
    }


    /**
     * insert_ts records when this row is built, which differs from ts, the exit time the platform
     * reported. Every key here must match a column name read in
     * convertCursorToProcessExitReasonData.
     */
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put("proc", processName)
            put("ts", timestamp)
            put("reason", reason)
            put("reason_str", reasonStr)
            put("sub_reason", subReason)
            put("sub_reason_str", subReasonStr)
            put("is_foreground", isForeground)
            put("play_state", playState)
            put("status", status)
            put("importance", importance)
            put("importance_str", importanceStr)
            put("att_file", attachFile)
            put("extra", extra.toString())
            put("insert_ts", System.currentTimeMillis())
        }
    }

    /**
     * Keys are camelCase rather than the column names, and playState and attachFile are left out.
     * For example, an extra of {"pss":10,"rss":20} adds top-level "pss" and "rss" entries beside
     * "proc".
     */
    fun toReportJson(): JSONObject {
        return JSONObject().apply {
            put("proc", processName)
            put("ts", timestamp)
            put("reason", reason)
            put("reasonStr", reasonStr)
            put("subReason", subReason)
            put("subReasonStr", subReasonStr)
            put("isForeground", isForeground)
            put("status", status)
            put("importance", importance)
            put("importanceStr", importanceStr)
            val keys = extra.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                put(key, extra.opt(key))
            }
            if (relatedId != null) {
                put("relatedId", relatedId)
            }
            if (relatedType != null) {
                put("relatedType", relatedType)
            }
        }
    }
}
