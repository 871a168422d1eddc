package com.lordaren.fireeye.lib.base.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lordaren.fireeye.lib.base.FireEyeLog

/**
 * Runs the table operations on the writable database; a failing operation is logged and gives
 * the fallback instead of throwing.
 */
class DBHandler(private val helper: SQLiteOpenHelper) {

    private fun db(): SQLiteDatabase? {
        return try {
            helper.writableDatabase
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[db] err=", t)
            null
        }
    }

    /**
     * Inserts the table's row; the row id, or the value of onFail when the insert fails.
     */
    fun insert(table: BaseTable, onFail: () -> Long): Long {
        val db = db() ?: return onFail()
        return try {
            val id = table.insert(db)
            if (id < 0) onFail() else id
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[insert] ${table.tableName} err=", t)
            onFail()
        }
    }

    /**
     * The table's rows matching it; onEmpty runs when there are none.
     */
    fun search(table: BaseTable, onEmpty: () -> Unit): Any? {
        val db = db() ?: return null
        return try {
            val result = table.search(db)
            if (result == null || (result is Collection<*> && result.isEmpty())) {
                onEmpty()
            }
            result
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[search] ${table.tableName} err=", t)
            null
        }
    }

    fun delete(tableName: String, whereClause: String?, whereArgs: Array<String>?): Int {
        val db = db() ?: return -1
        return try {
            db.delete(tableName, whereClause, whereArgs)
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[delete] $tableName err=", t)
            -1
        }
    }

    fun update(tableName: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Int {
        val db = db() ?: return -1
        return try {
            db.update(tableName, values, whereClause, whereArgs)
        } catch (t: Throwable) {
            FireEyeLog.e(TAG, "[update] $tableName err=", t)
            -1
        }
    }

    companion object {
        private const val TAG = "FireEye.DBHandler"
    }
}
