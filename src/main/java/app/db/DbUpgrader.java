/*
 * Holds the schema steps that ChangtingDbHelper.migrate runs to move KwChangTing.db forward one
 * version at a time. Each step works through replaceColumn, which drops a column and adds it back
 * with the given type, logging and continuing past either failure. A step's own try block logs any
 * other exception, so migrate proceeds to the later steps regardless.
 */
package app.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.db.DbUtils;

public class DbUpgrader {

    public static String TAG = "DbUpdateHelper";

    private static DbUpgrader instance;

    // 重建表字段：先删除再增加
    private void replaceColumn(SQLiteDatabase db, String tableName, String colName, String colType) {
        // 先删除该字段
        try {
            db.execSQL("ALTER TABLE " + tableName + " DROP COLUMN " + colName + ";");
        } catch (Exception ex) {
            LogManager.error(TAG, " m:addColumn " + ex.getMessage());
        }

        // 为表增加该字段
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " " + colType + ";");
        } catch (SQLException ex) {
            LogManager.error(TAG, " m:addColumn " + ex.getMessage());
        }
    }

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public synchronized static DbUpgrader getInstance() {
        if (null == instance)
            instance = new DbUpgrader();

        return instance;
    }

    private DbUpgrader() {
    }

    /**
     * If creating recent_play_chapters throws, the catch below skips all four column steps.
     */
    public void updateToVersion2(SQLiteDatabase db) {
        try {
            LogUtil.logInfoMessage(TAG, "updateToVersion2");
            // 创建 recent_play_chapters 表
            String sql = DbUtils.createTableSqlForName("recent_play_chapters", ChapterBean.class, null);
            db.execSQL(sql);

            // 为表增加该字段
            replaceColumn(db, "changting_now_playing", "progress", "INTEGER");
            replaceColumn(db, "changting_now_playing", "last_access_time", "INTEGER");

            // 为表增加该字段
            replaceColumn(db, "changting_chapter", "progress", "INTEGER");
            replaceColumn(db, "changting_chapter", "last_access_time", "INTEGER");
        } catch (Exception ex) {
            LogManager.error(TAG, " m:updateToVersion2 " + ex.getMessage());
        }
    }

    public void updateToVersion3(SQLiteDatabase db) {
        try {
            LogUtil.logInfoMessage(TAG, "updateToVersion3");
            // 为表增加该字段
            replaceColumn(db, "changting_recent", "categoryId", "INTEGER");
            replaceColumn(db, "changting_book", "categoryId", "INTEGER");
        } catch (Exception ex) {
            LogManager.error(TAG, " m:updateToVersion3 " + ex.getMessage());
        }
    }

    public void updateToVersion4(SQLiteDatabase db) {
        try {
            LogUtil.logInfoMessage(TAG, "updateToVersion4");
            // 为表增加该字段
            replaceColumn(db, "changting_book", "lsrc", "TEXT");
            replaceColumn(db, "changting_book", "psrc", "TEXT");
        } catch (Exception ex) {
            LogManager.error(TAG, " m:updateToVersion4 " + ex.getMessage());
        }
    }
}
