package cn.zenrevik.changtingkit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.db.CompositeFieldHandler;
import app.db.TableName;
import app.log.LogManager;

/**
 * Stores objects in the table named by their @TableName, one column per public @DbColumn field.
 * Field types the registered field handlers do not take are read and written by their Java type.
 * Values always go in as parameters. A null database gives an empty result.
 */
public class DbUtils {
    private static final String TAG = "DbUtils";

    public static String createTableSql(Class<?> cls) {
        return createTableSqlForName(tableName(cls), cls, null);
    }

    /** CREATE TABLE for the class's columns under the given name, with extra column definitions. */
    public static String createTableSqlForName(String tableName, Class<?> cls, String[] extColumns) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        boolean first = true;
        for (Field field : cls.getFields()) {
            DbColumn column = field.getAnnotation(DbColumn.class);
            if (column == null) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append("[").append(column.name()).append("] ").append(column.type().typeStr);
            if (column.primaryKey()) {
                sb.append(" NOT NULL PRIMARY KEY");
                if (column.autoIncrement()) {
                    sb.append(" AUTOINCREMENT");
                }
            } else if (column.unique()) {
                sb.append(" NOT NULL UNIQUE");
            } else if (column.notNull() || column.reference()) {
                sb.append(" NOT NULL");
            }
        }
        if (extColumns != null) {
            for (String ext : extColumns) {
                sb.append(first ? "" : ", ").append(ext);
                first = false;
            }
        }
        return sb.append(")").toString();
    }

    public static <T> List<T> rawQuery(SQLiteDatabase db, Class<T> cls, String sql) {
        if (db == null) {
            return new ArrayList<>();
        }
        return readAll(db.rawQuery(sql, null), cls);
    }

    public static <T> List<T> query(SQLiteDatabase db, Class<T> cls, String selection, String[] selectionArgs) {
        return queryTableOrdered(db, tableName(cls), cls, selection, selectionArgs, null);
    }

    public static <T> List<T> queryTable(SQLiteDatabase db, String tableName, Class<T> cls, String selection, String[] selectionArgs) {
        return queryTableOrdered(db, tableName, cls, selection, selectionArgs, null);
    }

    public static <T> List<T> queryTableOrdered(SQLiteDatabase db, String tableName, Class<T> cls, String selection,
                                                String[] selectionArgs, String orderBy) {
        if (db == null) {
            return new ArrayList<>();
        }
        return readAll(db.query(tableName, null, selection, selectionArgs, null, null, orderBy), cls);
    }

    public static int delete(SQLiteDatabase db, String tableName, String selection, String[] selectionArgs) {
        if (db == null) {
            return 0;
        }
        return db.delete(tableName, selection, selectionArgs);
    }

    public static int deleteEntity(SQLiteDatabase db, Object obj, String selection, String[] selectionArgs) {
        return delete(db, tableName(obj.getClass()), selection, selectionArgs);
    }

    /** Inserts the object, replacing a row with the same key; returns the row id or -1. */
    public static long insert(SQLiteDatabase db, Object obj) {
        return insertIntoTable(tableName(obj.getClass()), db, obj);
    }

    public static long insertIntoTable(String tableName, SQLiteDatabase db, Object obj) {
        return insertValues(db, tableName, toValues(obj));
    }

    /** Inserts the object with the extra values added to its own. */
    public static long insertWithValues(SQLiteDatabase db, Object obj, ContentValues extra) {
        ContentValues values = toValues(obj);
        values.putAll(extra);
        return insertValues(db, tableName(obj.getClass()), values);
    }

    /** Updates the matching rows from the object (and extra values); returns the count of rows. */
    public static long updateInTable(String tableName, SQLiteDatabase db, Object obj, ContentValues extra,
                                     String selection, String[] selectionArgs) {
        if (db == null) {
            return -1;
        }
        ContentValues values = toValues(obj);
        if (extra != null) {
            values.putAll(extra);
        }
        return db.update(tableName, values, selection, selectionArgs);
    }

    public static long updateWithValues(SQLiteDatabase db, Object obj, ContentValues extra, String selection,
                                        String[] selectionArgs) {
        return updateInTable(tableName(obj.getClass()), db, obj, extra, selection, selectionArgs);
    }

    private static long insertValues(SQLiteDatabase db, String tableName, ContentValues values) {
        if (db == null) {
            return -1;
        }
        return db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static String tableName(Class<?> cls) {
        TableName name = cls.getAnnotation(TableName.class);
        return name != null ? name.name() : cls.getSimpleName();
    }

    private static <T> List<T> readAll(Cursor cursor, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                T obj = cls.newInstance();
                for (Field field : cls.getFields()) {
                    DbColumn column = field.getAnnotation(DbColumn.class);
                    if (column == null || cursor.getColumnIndex(column.name()) < 0) {
                        continue;
                    }
                    if (!CompositeFieldHandler.getInstance().readField(cursor, obj, field)) {
                        readField(cursor, cursor.getColumnIndex(column.name()), obj, field);
                    }
                }
                list.add(obj);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            LogManager.error(TAG, "read " + cls.getSimpleName() + " " + e.getMessage());
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void readField(Cursor cursor, int index, Object obj, Field field) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index) && !type.isPrimitive()) {
            field.set(obj, null);
        } else if (type == long.class || type == Long.class) {
            field.set(obj, cursor.getLong(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(obj, cursor.getInt(index));
        } else if (type == float.class || type == Float.class) {
            field.set(obj, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(obj, cursor.getDouble(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(obj, cursor.getInt(index) != 0);
        } else if (type == String.class) {
            field.set(obj, cursor.getString(index));
        }
    }

    private static ContentValues toValues(Object obj) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : obj.getClass().getFields()) {
                DbColumn column = field.getAnnotation(DbColumn.class);
                if (column == null || (column.primaryKey() && column.autoIncrement())) {
                    continue;
                }
                if (CompositeFieldHandler.getInstance().writeField(values, obj, field)) {
                    continue;
                }
                Object value = field.get(obj);
                String name = column.name();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            LogManager.error(TAG, "write " + obj.getClass().getSimpleName() + " " + e.getMessage());
        }
        return values;
    }
}
