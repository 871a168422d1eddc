package cn.zenrevik.changtingkit.db

import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import app.db.DbUpgrader
import app.db.TableName
import app.log.LogManager

object DbColumnUtils {
    /**
     * Constraints follow a fixed priority: primary key beats unique, which beats not-null or
     * reference. For example, a Text column marked only notNull produces "ALTER TABLE t ADD COLUMN
     * [name] <typeStr> NOT NULL DEFAULT ''".
     */
    private fun addColumn(
        db: SQLiteDatabase,
        tableName: String, column: DbColumn
    ) {
        try {
            val sb = StringBuilder("ALTER TABLE $tableName ADD COLUMN ")

            // 获取字段信息
            val columnName = column.name
            val isNotNull = column.notNull
            val isPrimaryKey = column.primaryKey
            val isAutoIncrement = column.autoIncrement
            val isUnique = column.unique
            val hasReference = column.reference
            val columnType = column.type

            // 字段名与类型
            sb.append("[").append(columnName).append("] ")
                .append(columnType.typeStr).append(" ")

            // 约束条件
            if (isPrimaryKey) {
                sb.append("NOT NULL ").append("PRIMARY KEY ")
                if (isAutoIncrement) {
                    sb.append("AUTOINCREMENT ")
                }
            } else if (isUnique) {
                sb.append("NOT NULL ").append("UNIQUE ")
            } else if (isNotNull || hasReference) {
                // ALTER TABLE adds a NOT NULL column only with a default: its type's empty value.
                sb.append("NOT NULL DEFAULT ").append(if (columnType == DbColumn.Type.Text) "'' " else "0 ")
            }

            LogManager.info("DbColumnUtils", "sb: $sb")

            // 执行SQL语句
            db.execSQL(sb.toString())
        } catch (e: SQLException) {
            LogManager.error(DbUpgrader.TAG, " m:addColumn " + e.message)
        }
    }

    fun <T> addMissingColumns(db: SQLiteDatabase, obj: Class<T>) {
        LogManager.info("DbColumnUtils", "checkColumnExists")
        // 从注解中获取表名
        val entry = obj.getAnnotation(TableName::class.java)
        var tableName: String? = null
        if (entry != null) {
            tableName = entry.name
        }
        LogManager.info("DbColumnUtils", "checkColumnExists tableName: $tableName")
        // A class without a TableName annotation is skipped entirely.
        if (tableName != null) {
            val oldColumns: MutableList<String> = ArrayList<String>()
            val cursor: Cursor? = db.rawQuery(String.format("PRAGMA table_info( %s )", tableName), null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val columnName = cursor.getString(cursor.getColumnIndex("name"))!!
                    oldColumns.add(columnName)
                }
                try {
                    cursor.close()
                } catch (ignored: SQLException) {
                }
            }
            LogManager.info("DbColumnUtils", "checkColumnExists list: $oldColumns")

            if (!oldColumns.isEmpty()) {
                // Class.fields returns only public fields, including inherited ones, so annotated
                // non-public fields are never checked.
                val fields = obj.fields
                LogManager.info("DbColumnUtils", "checkColumnExists fields: " + fields.size)
                for (field in fields) {
                    field.isAccessible = true
                    val column = field.getAnnotation(DbColumn::class.java)
                    if (column != null) {
                        LogManager.info("DbColumnUtils", "checkColumnExists" + field.name + " - " + column.name)
                        // The check uses the annotation's column name, not the Kotlin field name.
                        if (!oldColumns.contains(column.name)) {
                            LogManager.info("DbColumnUtils", "新增字段: " + column.name)
                            addColumn(db, tableName, column)
                        }
                    }
                }
            }
        }
    }
}
