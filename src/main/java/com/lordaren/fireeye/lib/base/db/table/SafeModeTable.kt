package com.lordaren.fireeye.lib.base.db.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.lordaren.fireeye.lib.base.db.BaseTable
import com.lordaren.fireeye.lib.base.plugin.safemode.PluginSafeModeRecord

/**
 * Start records of plugins: a record is written before a plugin's init and deleted once it
 * succeeded, so the records left show plugins whose init crashed.
 */
class SafeModeTable private constructor(
    private val record: PluginSafeModeRecord?,
    private val pluginName: String?
) : BaseTable(tableName) {

    constructor(record: PluginSafeModeRecord) : this(record, null)

    constructor(pluginName: String) : this(null, pluginName)

    override fun insert(db: SQLiteDatabase): Long {
        val r = record ?: return -1L
        val values = ContentValues().apply {
            put("p_id", r.pluginId)
            put("process", r.process)
            put("user_id", r.userId)
            put("sdk_version", r.sdkVersion)
            put("app_version", r.appVersion)
            put("ts", r.timeStamp)
        }
        return db.insert(tableName, null, values)
    }

    override fun search(db: SQLiteDatabase): Any? {
        val name = pluginName ?: record?.pluginId ?: return null
        val result = ArrayList<SafeModeTable>()
        db.query(tableName, null, "p_id=?", arrayOf(name), null, null, "ts").use { cursor ->
            while (cursor.moveToNext()) {
                result.add(
                    SafeModeTable(
                        PluginSafeModeRecord(
                            cursor.getString(cursor.getColumnIndexOrThrow("p_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("process")) ?: "",
                            cursor.getString(cursor.getColumnIndexOrThrow("user_id")) ?: "",
                            cursor.getString(cursor.getColumnIndexOrThrow("sdk_version")) ?: "",
                            cursor.getString(cursor.getColumnIndexOrThrow("app_version")) ?: "",
                            cursor.getLong(cursor.getColumnIndexOrThrow("ts"))
                        )
                    )
                )
            }
        }
        return result
    }

    companion object {
        const val tableName = "safe_mode"
        const val CREATE_SQL = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, p_id TEXT, process TEXT, user_id TEXT, " +
                "sdk_version TEXT, app_version TEXT, ts INTEGER)"
    }
}
