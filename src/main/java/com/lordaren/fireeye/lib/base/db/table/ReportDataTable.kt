package com.lordaren.fireeye.lib.base.db.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.lordaren.fireeye.lib.base.db.BaseTable
import com.lordaren.fireeye.lib.base.report.ReportData
import org.json.JSONObject

/**
 * Reports that failed to send, kept to be sent again at the next start.
 */
class ReportDataTable private constructor(private val data: ReportData?, private val limit: Int) :
    BaseTable(tableName) {

    constructor(data: ReportData) : this(data, 0)

    /** A query of the pending reports, oldest first, at most limit of them. */
    constructor(limit: Int) : this(null, limit)

    override fun insert(db: SQLiteDatabase): Long {
        val d = data ?: return -1L
        val values = ContentValues().apply {
            put("uuid", d.uuid)
            put("occur_time", d.occurTime)
            put("params", d.params.toString())
            put("status", STATUS_PENDING)
        }
        return db.insert(tableName, null, values)
    }

    override fun search(db: SQLiteDatabase): Any? {
        val result = ArrayList<ReportData>()
        db.query(
            tableName, null, "status=?", arrayOf("$STATUS_PENDING"), null, null,
            "occur_time", if (limit > 0) "$limit" else null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val reportData = ReportData(JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("params"))))
                reportData.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"))
                reportData.occurTime = cursor.getLong(cursor.getColumnIndexOrThrow("occur_time"))
                reportData.dbId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                result.add(reportData)
            }
        }
        return result
    }

    companion object {
        const val tableName = "report_data"
        const val STATUS_PENDING = 0
        const val STATUS_SENT = 1
        const val CREATE_SQL = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, occur_time INTEGER, " +
                "params TEXT, status INTEGER)"
    }
}
