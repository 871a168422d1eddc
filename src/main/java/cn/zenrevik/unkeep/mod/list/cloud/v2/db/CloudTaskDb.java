/*
 * Stores queued cloud playlist tasks in table_cloud_task through the shared database from
 * DataBaseManager, keyed by user uid. buildContentValues and cursorToTask map TaskBean fields to
 * the columns cloudid, name, op, uid and rids, and the row id is read back into storageId. Updates
 * match rows by list name and uid, while deletes match by row id.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

public class CloudTaskDb implements ICloudTaskDb {

    /**
     * Swallows any exception from close, so a failing close cannot hide the caller's result or an
     * earlier exception in its finally block.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    private static SQLiteDatabase getDatabase() {
        return DataBaseManager.getInstance().getDatabase();
    }

    /**
     * The rids column holds the string from TaskBean.getRids, which cursorToTask turns back with
     * parseRids. storageId is not written here; cursorToTask reads it from the id column.
     */
    private ContentValues buildContentValues(long uid, TaskBean task) {
        ContentValues cv = new ContentValues();
        cv.put("cloudid", task.taskId);
        cv.put("name", task.name);
        cv.put("op", task.op);
        cv.put("uid", uid);
        cv.put("rids", task.getRids());
        return cv;
    }

    private TaskBean cursorToTask(Cursor cursor) {
        TaskBean task = new TaskBean();
        task.name = cursor.getString(cursor.getColumnIndex("name"));
        task.taskId = cursor.getLong(cursor.getColumnIndex("cloudid"));
        task.op = cursor.getInt(cursor.getColumnIndex("op"));
        task.storageId = cursor.getInt(cursor.getColumnIndex("id"));
        task.parseRids(cursor.getString(cursor.getColumnIndex("rids")));
        return task;
    }

    @Override
    public List<TaskBean> queryTasksByUid(long uid) {
        // Stays null when the database is unavailable or no row matches, so callers get null
        // rather than an empty list.
        List<TaskBean> result = null;

        SQLiteDatabase db = getDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query("table_cloud_task", null, "uid=?",
                        new String[]{String.valueOf(uid)}, null, null, null);
                if (cursor != null) {
                    // The list is only created when rows exist. With zero rows, moveToNext returns
                    // false at once, so result.add is never reached on null.
                    if (cursor.getCount() > 0) {
                        result = new ArrayList<TaskBean>();
                    }

                    while (cursor.moveToNext()) {
                        TaskBean task = cursorToTask(cursor);
                        result.add(task);
                    }
                }
            } finally {
                closeCursor(cursor);
            }
        }

        return result;
    }

    @Override
    public long insertTask(long uid, TaskBean task) {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            ContentValues contentValues = buildContentValues(uid, task);
            // Returns the new row id, or -1 from SQLiteDatabase.insert on failure. The -2 below
            // marks a missing database, so callers can tell the two cases apart.
            return db.insert("table_cloud_task", null, contentValues);
        }

        return -2;
    }

    @Override
    public int deleteTask(long id) {
        // Deletes by the local row id (the value cursorToTask puts in storageId), not by cloud id,
        // and logs how many rows were removed.
        int ret = getDatabase().delete("table_cloud_task", "id=?", new String[]{String.valueOf(id)});

        KwLog.info("CloudTaskDb", "deleteTask id " + id + " ret: " + ret);
        return ret;
    }

    @Override
    public int updateCloudId(long uid, long cloudId, String name) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("cloudid", cloudId);
        // Matches on name and uid, so every row of this user with that list name gets the new
        // cloud id. Returns the affected row count, or -1 when there is no database.
        return db.update("table_cloud_task", contentValues,
                "name=? and uid=?", new String[]{name, String.valueOf(uid)});
    }

    @Override
    public int updateName(long uid, String oldName, String newName) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", newName);
        // Renames the stored tasks of one user, so later lookups by name, such as updateCloudId,
        // find them under the new name.
        return db.update("table_cloud_task", contentValues,
                "name=? and uid=?", new String[]{oldName, String.valueOf(uid)});
    }
}
