/*
 * Lazily opens one shared SQLite handle to musiclib.db, which the old table classes use to create
 * their tables; the method is synchronized so concurrent first calls share a single open.
 */
package cn.zenrevik.base.db.old;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;

public class MusicLibDataBase {
    private static SQLiteDatabase database = null;

    public synchronized static SQLiteDatabase getDatabase() {
        // A handle closed elsewhere is reopened; if opening throws SQLException the method returns
        // null, so every caller must check for null.
        if (database == null || !database.isOpen()) {
            String dbPath = DirUtils.getDirectory(5) + "musiclib.db";
            LogMgr.e("数据库", "init:" + dbPath);
            try {
                database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            } catch (SQLException e) {
                LogMgr.error("MusicLibDataBase", "Failed creating database");
                return null;
            }
        }
        if (!database.isOpen()) {
            int i = 1 / 0;
        }

        return database;
    }
}
