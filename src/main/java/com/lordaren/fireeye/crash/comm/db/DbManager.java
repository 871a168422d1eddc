package com.lordaren.fireeye.crash.comm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordaren.fireeye.crash.comm.CrashLog;
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored crashes waiting for upload. Crashes with the same key (kind, exception and stack) share
 * one row that counts them.
 */
public class DbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "fireeye_crash.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "crash";

    public DbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uuid TEXT, crash_key TEXT, count INTEGER, time INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public static String keyOf(CrashDetailBean crash) {
        return crash.type + "|" + crash.exceptionType + "|" + crash.exceptionStack;
    }

    public synchronized long insert(CrashDetailBean crash) {
        try {
            ContentValues values = new ContentValues();
            values.put("uuid", crash.uuid);
            values.put("crash_key", keyOf(crash));
            values.put("count", crash.crashCount);
            values.put("time", crash.crashTime);
            values.put("data", crash.toJson().toString());
            crash.id = getWritableDatabase().insert(TABLE, null, values);
            return crash.id;
        } catch (Exception e) {
            CrashLog.e("insert crash failed", e);
            return -1L;
        }
    }

    /**
     * How many crashes of this crash's key are stored already (0 when none).
     */
    public synchronized int countSame(CrashDetailBean crash) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"count"}, "crash_key=?",
                new String[]{keyOf(crash)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            CrashLog.e("query crash failed", e);
            return 0;
        }
    }

    /**
     * Counts one more crash on the stored row of this crash's key and moves its time.
     */
    public synchronized void merge(CrashDetailBean crash, int count) {
        try {
            ContentValues values = new ContentValues();
            values.put("count", count);
            values.put("time", crash.crashTime);
            getWritableDatabase().update(TABLE, values, "crash_key=?", new String[]{keyOf(crash)});
        } catch (Exception e) {
            CrashLog.e("merge crash failed", e);
        }
    }

    /**
     * The stored crashes, newest first, at most limit (all when limit <= 0).
     */
    public synchronized List<CrashDetailBean> query(int limit) {
        List<CrashDetailBean> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "count", "data"}, null,
                null, null, null, "time DESC", limit > 0 ? String.valueOf(limit) : null)) {
            while (cursor.moveToNext()) {
                CrashDetailBean bean = CrashDetailBean.fromJson(new JSONObject(cursor.getString(2)));
                bean.id = cursor.getLong(0);
                bean.crashCount = cursor.getInt(1);
                list.add(bean);
            }
        } catch (Exception e) {
            CrashLog.e("query crashes failed", e);
        }
        return list;
    }

    public synchronized void delete(List<CrashDetailBean> crashes) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (CrashDetailBean crash : crashes) {
                db.delete(TABLE, "_id=?", new String[]{String.valueOf(crash.id)});
            }
        } catch (Exception e) {
            CrashLog.e("delete crashes failed", e);
        }
    }

    /**
     * Keeps only the newest maxNum crashes.
     */
    public synchronized void trim(int maxNum) {
        if (maxNum <= 0) {
            return;
        }
        try {
            getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE _id NOT IN (SELECT _id FROM " + TABLE
                    + " ORDER BY time DESC LIMIT ?)", new Object[]{maxNum});
        } catch (Exception e) {
            CrashLog.e("trim crashes failed", e);
        }
    }
}
