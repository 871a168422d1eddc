/*
 * Saves a played FM channel to the recent table so that exactly one row remains for its channel
 * key. Inside one transaction it looks up rows with the same channel key, deletes them, and
 * inserts the channel's current fields.
 */
package fm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db2.DatabaseHelper;
import app.log.LogUtil;

import cn.zenrevik.base.bean.fm.FMContent;

/**
 * 记录在数据库的额外操作工具类
 */
public class FMRecentDatabaseUtils {

    /**
     * Maps FMContent fields to table columns; a name that does not match the table makes
     * SQLiteDatabase.insert fail and return -1 rather than throw, so the row is silently missing.
     */
    private static ContentValues toContentValues(FMContent c) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("channel_name", c.getName());
        contentValues.put("channel_image_url", c.getChannelImageUrl());
        contentValues.put("hz", c.getHz());
        contentValues.put("flow_url", c.getFlowUrl());
        contentValues.put("category_key", c.getCategoryKey());
        contentValues.put("program_key",c.getProgramKey());
        contentValues.put("program_name", c.getProgramName());
        contentValues.put("listener_count", c.getListenerCount());
        contentValues.put("location_key", c.getLocationKey());
        contentValues.put("channel_key", c.getChannelKey());
        contentValues.put("program_compere", c.getProgramCompere());
        return contentValues;
    }

    public static void saveRecent(FMContent c) {
        LogUtil.logInfoMessage("FMRecentDataBaseUtils", "saveInfoToDatabase");
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            String key = String.valueOf(c.getChannelKey());
            String selection = "channel_key = ?";
            String[] warp = new String[]{key};
            cursor = db.query("fm_recent_table", null, selection, warp, "", "", "");
            // Deleting old rows for the key before inserting keeps the channel from appearing
            // twice.
            if (cursor != null && cursor.getCount() > 0)
                db.delete("fm_recent_table", selection, warp);

            ContentValues contentValues = toContentValues(c);

            db.insert("fm_recent_table", null, contentValues);
            // Without this mark, endTransaction rolls back, so any exception above undoes the
            // delete as well and the old row stays.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.logInfoMessage("FMRecentDataBaseUtils", "Exception" + e.getMessage());

        }finally {
            try {
                // The cursor is closed before the transaction ends; a failure in either is only
                // logged.
                if (cursor != null)
                    cursor.close();
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.logInfoMessage("FMRecentDataBaseUtils", "Exception" + e.getMessage());
            }
        }
    }
}
