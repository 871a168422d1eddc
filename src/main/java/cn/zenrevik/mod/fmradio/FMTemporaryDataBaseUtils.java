/*
 * Stores the current FM channel list as a whole in fm_curlist_table, using DataBaseManager's
 * shared writable database. saveInfoToDatabase replaces all stored rows with the given list in one
 * transaction. loadFMFromDatabase reads every row back into FMContent objects in cursor order.
 * Both methods catch and log their errors instead of throwing them.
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

public class FMTemporaryDataBaseUtils {
    /**
     * Each column name written here has to match the one loadFMFromDatabase reads, or that field
     * cannot be read back.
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

    public static List<FMContent> loadFMFromDatabase() {
        List<FMContent> list = new ArrayList<FMContent>();
        SQLiteDatabase writableDatabase = DataBaseManager.getInstance().getWritableDatabase();
        Cursor cursor = null;// 游标
        try {
            // The query runs inside a transaction that finally must end on every path, including
            // the early return for a null cursor.
            writableDatabase.beginTransaction(); // 设置开始标志
            cursor = writableDatabase.query("fm_curlist_table", null, null, null, null, null, null);
            if (cursor == null) {
                return list;
            }
            // If a column is absent, getColumnIndex gives -1 and the getter throws. The catch then
            // returns only the rows built before that point.
            while (cursor.moveToNext()) {
                FMContent model = new FMContent();
                model.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
                model.setPic(cursor.getString(cursor.getColumnIndex("channel_image_url")));
                model.setHz(cursor.getString(cursor.getColumnIndex("hz")));
                model.setUrl(cursor.getString(cursor.getColumnIndex("flow_url")));

                model.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_key")));
                model.setProgramId(cursor.getInt(cursor.getColumnIndex("program_key")));
                model.setProgramName(cursor.getString(cursor.getColumnIndex("program_name")));
                model.setListenerCount(cursor.getInt(cursor.getColumnIndex("listener_count")));
                model.setLocationId(cursor.getInt(cursor.getColumnIndex("location_key")));
                model.setChannelId(cursor.getString(cursor.getColumnIndex("channel_key")));
                model.setProgramCompere(cursor.getInt(cursor.getColumnIndex("program_compere")));
                // Rows are appended, so the list keeps the order the cursor yields, unlike the
                // recent list, which is reversed.
                list.add(model);
            }
            writableDatabase.setTransactionSuccessful(); // 设置成功，否则回滚
        } catch (Exception e) {
            LogMgr.e("FMTemporaryDataBaseUtils", "Exception" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                writableDatabase.endTransaction();
            } catch (Exception e) {
                LogMgr.e("FMTemporaryDataBaseUtils", "Exception" + e.getMessage());
            }
        }
        return list;
    }

    public static void saveInfoToDatabase(List<FMContent> list) {
        LogMgr.e("FMTemporaryDataBaseUtils", "saveInfoToDatabase");
        SQLiteDatabase writableDatabase = DataBaseManager.getInstance().getWritableDatabase();
        try {
            // Clearing and refilling inside one transaction makes the swap all or nothing. If an
            // exception is thrown before setTransactionSuccessful, endTransaction also rolls back
            // the DELETE, and the previous list stays stored.
            writableDatabase.beginTransaction(); // 设置开始标志
            // After this commits, an empty list leaves the table empty. A null list throws when
            // the loop starts, so the DELETE is rolled back.
            writableDatabase.execSQL("DELETE FROM fm_curlist_table");
            for (FMContent model : list) {
                writableDatabase.insert("fm_curlist_table", null, getFMContentValues(model));
            }
            writableDatabase.setTransactionSuccessful(); // 设置成功，否则回滚
            LogMgr.e("FMTemporaryDataBaseUtils", "saveInfoToDatabase   success");
        } catch (Exception e) {
            LogMgr.e("FMTemporaryDataBaseUtils", "Exception" + e.getMessage());
        } finally {
            try {
                writableDatabase.endTransaction();
            } catch (Exception e) {
                LogMgr.e("FMTemporaryDataBaseUtils", "Exception" + e.getMessage());
            }
        }
    }
}
