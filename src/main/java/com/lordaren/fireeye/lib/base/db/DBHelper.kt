package com.lordaren.fireeye.lib.base.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.db.table.ReportDataTable
import com.lordaren.fireeye.lib.base.db.table.SafeModeTable

/**
 * The SDK's own database: plugin safe-mode records and reports waiting to be sent again.
 */
class DBHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    val dbHandler: DBHandler = DBHandler(this)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SafeModeTable.CREATE_SQL)
        db.execSQL(ReportDataTable.CREATE_SQL)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        FireEyeLog.i(TAG, "[onUpgrade] $oldVersion -> $newVersion")
        db.execSQL("DROP TABLE IF EXISTS ${SafeModeTable.tableName}")
        db.execSQL("DROP TABLE IF EXISTS ${ReportDataTable.tableName}")
        onCreate(db)
    }

    companion object {
        private const val TAG = "FireEye.DBHelper"
        private const val DB_NAME = "fireeye.db"
        private const val DB_VERSION = 1

        @Volatile
        private var instance: DBHelper? = null

        @JvmStatic
        fun getInstance(context: Context): DBHelper {
            return instance ?: synchronized(this) {
                instance ?: DBHelper(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
