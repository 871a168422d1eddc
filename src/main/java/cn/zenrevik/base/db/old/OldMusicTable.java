/*
 * Loading the class runs the private constructor once from the static block, which creates
 * musictable with track and download columns in the shared database.
 */
package cn.zenrevik.base.db.old;

import android.database.sqlite.SQLiteDatabase;

public class OldMusicTable {
    static {
        new OldMusicTable();
    }

    private OldMusicTable() {
        SQLiteDatabase db;
        db = MusicLibDataBase.getDatabase();
        // Skipped on null, and IF NOT EXISTS keeps later launches from failing on an existing
        // table.
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS musictable (MusicID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ServerID INTEGER, Title VARCHAR,Artist VARCHAR,ArtistID INTEGER,Album VARCHAR,Duration INTEGER, ParentID INTEGER,DownStatus INTEGER,CurSize INTEGER,TotalSize INTEGER,LocalPath VARCHAR,TempPath VARCHAR);");

        }
    }
}
