package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db2.DatabaseHelper;
import app.log.LogManager;

import task.TaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending cloud list tasks in table_cloud_task, keyed by the local row id (storageId) and
 * scoped by uid.
 */
public class TaskDaoImpl implements TaskDao {

    private static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getDatabase();
    }

    private ContentValues buildContentValues(long uid, TaskBean task) {
        ContentValues cv = new ContentValues();
        cv.put("cloudid", task.id);
        cv.put("name", task.name);
        cv.put("op", task.op);
        cv.put("uid", uid);
        cv.put("rids", task.ridsToString());
        return cv;
    }

    private TaskBean cursorToTask(Cursor cursor) {
        TaskBean task = new TaskBean();
        task.name = cursor.getString(cursor.getColumnIndex("name"));
        task.id = cursor.getLong(cursor.getColumnIndex("cloudid"));
        task.op = cursor.getInt(cursor.getColumnIndex("op"));
        task.storageId = cursor.getLong(cursor.getColumnIndex("id"));
        task.parseRids(cursor.getString(cursor.getColumnIndex("rids")));
        return task;
    }

    @Override
    public List<TaskBean> query(long uid) {
        List<TaskBean> result = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("table_cloud_task", null, "uid=?", new String[]{String.valueOf(uid)}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursorToTask(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public long insert(long uid, TaskBean task) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -2;
        }
        return db.insert("table_cloud_task", null, buildContentValues(uid, task));
    }

    @Override
    public int delete(long storageId) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        int ret = db.delete("table_cloud_task", "id=?", new String[]{String.valueOf(storageId)});
        LogManager.info("TaskDao", "delete id " + storageId + " ret: " + ret);
        return ret;
    }

    @Override
    public int updateId(long uid, long id, String name) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put("cloudid", id);
        return db.update("table_cloud_task", cv, "name=? and uid=?", new String[]{name, String.valueOf(uid)});
    }

    @Override
    public int rename(long uid, String oldName, String newName) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", newName);
        return db.update("table_cloud_task", cv, "name=? and uid=?", new String[]{oldName, String.valueOf(uid)});
    }
}
