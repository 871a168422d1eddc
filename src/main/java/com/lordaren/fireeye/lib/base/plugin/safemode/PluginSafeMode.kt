/*
 * Keeps per-plugin safe-mode rows in SafeModeTable. record writes a row for a plugin and
 * timestamp, and delete removes exactly that row again. isPluginInSafeMode first purges rows older
 * than FREEZE_DURATION, then reports safe mode when more than one row for the plugin remains. In
 * debug mode all three calls do nothing, and the check always answers false.
 */
package com.lordaren.fireeye.lib.base.plugin.safemode

import com.lordaren.fireeye.lib.base.FireEye
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.db.table.SafeModeTable

object PluginSafeMode {
    /**
     * 86400000 ms is 24 hours, the window in which rows still count.
     */
    private const val FREEZE_DURATION = 86400000L

    /**
     * 删除过期的安全模式数据
     */
    private fun deleteOverTimeRecord() {
        Global.dbHelper?.dbHandler?.delete(
            SafeModeTable.tableName,
            "ts<?", arrayOf("" + (System.currentTimeMillis() - FREEZE_DURATION))
        )
    }

    fun record(pluginName: String, timeStamp: Long) {
        if (FireEye.with().isDebug) {
            return
        }
        Global.dbHelper?.dbHandler?.insert(
            SafeModeTable(
                PluginSafeModeRecord(
                    pluginName,
                    Global.comInfo.processName ?: "",
                    Global.comInfo.userId,
                    Global.comInfo.sdkVersion,
                    Global.comInfo.appVersion,
                    timeStamp
                )
            )
        ) { 0L }
    }

    fun delete(pluginName: String, timeStamp: Long) {
        if (FireEye.with().isDebug) {
            return
        }
        // Both name and exact timestamp must match, so only the row from the matching record call
        // is removed.
        Global.dbHelper?.dbHandler?.delete(
            SafeModeTable.tableName,
            "p_id=? AND ts=?",
            arrayOf(pluginName, "$timeStamp")
        )
    }

    /**
     * 处于安全模式
     */
    fun isPluginInSafeMode(pluginName: String): Boolean {
        if (FireEye.with().isDebug) {
            return false
        }
        // Pruning runs before the search, so stale rows never push the count over the limit.
        deleteOverTimeRecord()

        val list = Global.dbHelper?.dbHandler?.search(SafeModeTable(pluginName)) {
        } as? List<SafeModeTable>

        // One leftover row is not enough; two or more are needed. A missing database or a result
        // of another type yields false.
        if (list != null && list.size > 1) {
            return true
        } else {
            return false
        }
    }
}
