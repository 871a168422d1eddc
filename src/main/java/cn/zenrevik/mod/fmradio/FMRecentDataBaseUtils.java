/*
 * Keeps a list of recently played FM channels in the fm_recent_table SQLite table, using the
 * shared writable database from DataBaseManager. insert stores one FMContent as a row keyed by
 * channel_key, and first deletes any row with the same key, so each channel is held once.
 * loadRecentFMFromDatabase rebuilds FMContent objects from every row, and checkHasData only
 * reports whether any row exists. Each method catches its own exceptions, so a caller never sees
 * one; it gets false, an unchanged table, or a possibly partial list instead.
 */
package cn.zenrevik.mod.fmradio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.List;

public class FMRecentDataBaseUtils {
    // 查询数据库是否有内容
    public static boolean checkHasData() {
        // Every row is selected only to be counted. Any failure in the query is swallowed and
        // falls through to return false, so false means either an empty table or an error.
        SQLiteDatabase writableDatabase = DataBaseManager.getInstance().getWritableDatabase();
        Cursor cursor = null;// 游标
        try {
            cursor = writableDatabase.rawQuery("select * from fm_recent_table", null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }
        return false;
    }

    /**
     * Maps each FMContent field to the column name that loadRecentFMFromDatabase reads back. A
     * column added here must also be read there, or its value will not survive the round trip.
     */
    private static ContentValues getFMContentValues(FMContent info) {
        ContentValues values = new ContentValues();
        values.put("channel_name", info.getName());
        values.put("channel_image_url", info.getPic());
        values.put("hz", info.getHz());
        values.put("flow_url", info.getUrl());

        values.put("category_key", info.getCategoryId());
        values.put("program_key", info.getProgramId());
        values.put("program_name", info.getProgramName());
        values.put("listener_count", info.getListenerCount());
        values.put("location_key", info.getLocationId());
        values.put("channel_key", info.getChannelId());
        values.put("program_compere", info.getProgramCompere());
        return values;
    }

    // 插入一条数据
    public static void insert(FMContent info) {
        LogMgr.e("FMRecentDataBaseUtils", "saveInfoToDatabase");
        SQLiteDatabase writableDatabase = DataBaseManager.getInstance().getWritableDatabase();
        Cursor cursor = null;// 游标
        try {
            // The lookup, delete and insert run in one transaction, so a failure between them
            // cannot leave the old row deleted with no new row in its place.
            writableDatabase.beginTransaction(); // 设置开始标志
            // The channel id is matched as text through String.valueOf, the same form
            // loadRecentFMFromDatabase reads back with getString.
            String[] whereArgs = {String.valueOf(info.getChannelId())};
            cursor = writableDatabase.query("fm_recent_table", null,
                    "channel_key = ?", whereArgs, "", "", "");
            // Deleting before inserting keeps one row per channel_key. Saving channel 5 twice
            // leaves a single row that holds the second FMContent.
            if (cursor != null && cursor.getCount() > 0) { // 存在替换
                writableDatabase.delete("fm_recent_table", "channel_key = ?",
                        whereArgs);
            }
            writableDatabase.insert("fm_recent_table", null, getFMContentValues(info));
            writableDatabase.setTransactionSuccessful(); // 设置成功，否则回滚
        } catch (Exception e) {
            // On an exception, setTransactionSuccessful is skipped, so endTransaction in finally
            // rolls back both the delete and the insert.
            LogMgr.e("FMRecentDataBaseUtils", "Exception" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                writableDatabase.endTransaction();
            } catch (Exception e) {
                LogMgr.e("FMRecentDataBaseUtils", "Exception" + e.getMessage());
            }
        }
    }

    // 查询出list中所有内容
    public static List<FMContent> loadRecentFMFromDatabase() {
        List<FMContent> list = new ArrayList<FMContent>();
        SQLiteDatabase writableDatabase = DataBaseManager.getInstance().getWritableDatabase();
        Cursor cursor = null;// 游标
        try {
            // The read runs inside a transaction, and finally must end it on every path, including
            // the early return for a null cursor.
            writableDatabase.beginTransaction(); // 设置开始标志
            cursor = writableDatabase.query("fm_recent_table", null, null, null, null, null, null);
            if (cursor == null) {
                return list;
            }
            // If a column is missing, getColumnIndex returns -1 and the getter throws. The catch
            // then logs the error and returns only the rows built before that point.
            while (cursor.moveToNext()) {
                FMContent model = new FMContent();
                model.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
                model.setPic(cursor.getString(cursor.getColumnIndex("channel_image_url")));
                model.setHz(cursor.getString(cursor.getColumnIndex("hz")));
                model.setUrl(cursor.getString(cursor.getColumnIndex("flow_url")));

                model.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_key")));
                model.setProgramId(cursor.getInt(cursor.getColumnIndex("program_key")));
                model.setProgramName(cursor.getString(cursor.getColumnIndex("program_name")));
                model.setListenerCount(cursor.getInt(cursor
                        .getColumnIndex("listener_count")));
                model.setLocationId(cursor.getInt(cursor.getColumnIndex("location_key")));
                model.setChannelId(cursor.getString(cursor.getColumnIndex("channel_key")));
                model.setProgramCompere(cursor.getInt(cursor
                        .getColumnIndex("program_compere")));
                // Each row is inserted at the front, so the list comes out in reverse cursor
                // order: rows yielded as A, B, C are returned as C, B, A.
                list.add(0, model);
            }
            writableDatabase.setTransactionSuccessful(); // 设置成功，否则回滚
        } catch (Exception e) {
            LogMgr.e("FMRecentDataBaseUtils", "Exception" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                writableDatabase.endTransaction();
            } catch (Exception e) {
                LogMgr.e("FMRecentDataBaseUtils", "Exception" + e.getMessage());
            }
        }
        return list;
    }
}
