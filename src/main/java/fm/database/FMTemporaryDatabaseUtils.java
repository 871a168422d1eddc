/*
 * Stores and restores the current FM channel list in fm_curlist_table. saveCurList replaces the
 * whole table with the given list in one transaction. loadCurList reads every row back into
 * FMContent objects using the same column names that toContentValues writes, so the two must
 * change together.
 */
package fm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db2.DatabaseHelper;
import app.log.LogUtil;

import cn.zenrevik.base.bean.fm.FMContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作工具类
 */
public class FMTemporaryDatabaseUtils {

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

    /**
     * Never returns null: on any error the rows read before it are returned, possibly none.
     */
    public static List<FMContent> loadCurList() {
        List<FMContent> fmList = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // No ORDER BY is given, so rows come back in whatever order the database returns them.
            cursor = db.query("fm_curlist_table", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FMContent c = new FMContent();
                    // getColumnIndex gives -1 for a missing column, which makes the getter throw
                    // and ends the read through the catch below.
                    String name = cursor.getString(cursor.getColumnIndex("channel_name"));
                    c.setName(name);
                    c.setChannelImageUrl(cursor.getString(cursor.getColumnIndex("channel_image_url")));
                    c.setHz(cursor.getString(cursor.getColumnIndex("hz")));
                    c.setFlowUrl(cursor.getString(cursor.getColumnIndex("flow_url")));
                    c.setCategoryKey(cursor.getInt(cursor.getColumnIndex("category_key")));
                    c.setProgramKey(cursor.getInt(cursor.getColumnIndex("program_key")));
                    c.setProgramName(cursor.getString(cursor.getColumnIndex("program_name")));
                    c.setListenerCount(cursor.getInt(cursor.getColumnIndex("listener_count")));
                    c.setLocationKey(cursor.getInt(cursor.getColumnIndex("location_key")));
                    c.setChannelKey(cursor.getString(cursor.getColumnIndex("channel_key")));
                    c.setProgramCompere(cursor.getInt(cursor.getColumnIndex("program_compere")));
                    fmList.add(c);
                }
                // Only marked successful when a cursor was obtained; the transaction makes no
                // changes either way.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            LogUtil.logInfoMessage("FMTemporaryDataBaseUtils", "Exception" + e.getMessage());

        }finally {
            try {
                if (cursor != null)
                    cursor.close();
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.logInfoMessage("FMTemporaryDataBaseUtils", "Exception" + e.getMessage());
            }
        }
        return fmList;
    }

    public static void saveCurList(List<FMContent> fmContentList) {
        LogUtil.logInfoMessage("FMTemporaryDataBaseUtils", "saveInfoToDatabase");
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            // Clearing and refilling happen in one transaction, so an exception, including a null
            // list failing in the loop, rolls back to the previous list; an empty list leaves the
            // table empty.
            db.execSQL("DELETE FROM fm_curlist_table");
            for (FMContent c : fmContentList) {
                ContentValues contentValues = toContentValues(c);
                // insert returns -1 on failure instead of throwing, so a single rejected row is
                // dropped without undoing the rest.
                db.insert("fm_curlist_table", null, contentValues);
            }
            db.setTransactionSuccessful();
            LogUtil.logInfoMessage("FMTemporaryDataBaseUtils", "saveInfoToDatabase   success");
        } catch (Exception e) {
            LogUtil.logInfoMessage("FMTemporaryDataBaseUtils", "Exception" + e.getMessage());

        }finally {
            try {
                // Commits only if setTransactionSuccessful was reached; otherwise the delete and
                // inserts are discarded.
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.logInfoMessage("FMTemporaryDataBaseUtils", "Exception" + e.getMessage());
            }
        }
    }
}
