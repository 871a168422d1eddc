/*
 * Loading the class runs the private constructor once from the static block, which creates
 * playlisttable in the shared music library database.
 */
package cn.zenrevik.base.db.old;

import android.database.sqlite.SQLiteDatabase;

public class OldMusicListTable {
    static {
        new OldMusicListTable();
    }

    private OldMusicListTable() {
        SQLiteDatabase db;
        db = MusicLibDataBase.getDatabase();
        // Null means the database failed to open, and the table is then skipped.
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS playlisttable (ListID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ListName VARCHAR,ParentID INTEGER, Radio INTEGER,ServerID INTEGER,Picture VARCHAR);");
        }
    }
}
