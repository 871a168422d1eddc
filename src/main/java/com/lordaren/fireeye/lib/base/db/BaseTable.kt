package com.lordaren.fireeye.lib.base.db

import android.database.sqlite.SQLiteDatabase

/**
 * A table of the SDK database: a row to insert, or a query whose rows search gives back.
 */
abstract class BaseTable(val tableName: String) {
    abstract fun insert(db: SQLiteDatabase): Long

    abstract fun search(db: SQLiteDatabase): Any?
}
