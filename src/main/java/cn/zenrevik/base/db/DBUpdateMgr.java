/*
 * Holds the per-version schema steps for the music database and one data migration. Add-column
 * steps go through recreateColumn, which leaves an existing column alone and otherwise adds it.
 * Create-table steps use CREATE TABLE IF NOT EXISTS, so a step can run again on a database that
 * already has the change. sortLocalAllList chains queryListId, queryListMusic, findSavedMusic, the
 * name sort, saveListMusic and restoreMusicPosition. It rewrites the rows of the list named
 * "local.all" in name order, then points the saved play position in ConfMgr at the same song
 * again. Most errors are caught and dropped, so the public steps report nothing to their callers.
 */
package cn.zenrevik.base.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no state of its own besides the singleton. The data it changes lives in the database
 * passed to each call and in the "PlayControl" settings of ConfMgr.
 */
public class DBUpdateMgr {

    private static final String TAG = "DBUpdateMgr";
    private static DBUpdateMgr instance;

    private DBUpdateMgr() {
    }

    /**
     * Adds the column with the given type unless it already exists.
     * Errors of either statement are ignored.
     */
    private void recreateColumn(SQLiteDatabase db, String table, String columnName, String type) {
        // If the column already exists, it is left as it is, so it keeps its data and type.
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // getColumnIndex can test the schema without reading data. If this query throws, for
            // example because the table is missing, the method goes on to the DROP and ADD.
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) >= 0) {
                return;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        // Otherwise the DROP below meets a missing column and fails; that failure, and any
        // failure of the ADD, are swallowed.
        try {
            db.execSQL("ALTER TABLE " + table + " DROP COLUMN " + columnName + ";");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + type + ";");
        } catch (SQLException e) {
        }
    }

    /**
     * Lazy singleton; synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized DBUpdateMgr getInstance() {
        if (instance == null) {
            instance = new DBUpdateMgr();
        }
        return instance;
    }

    /**
     * Returns the song the saved play position points at, or null. It only looks when the saved
     * current list is "local.all". It indexes musicList directly, so it must be called before the
     * list is reordered: with CurMusicPos 3 it returns the fourth row as read from the table.
     */
    private Music findSavedMusic(List<Music> musicList) {
        Music savedMusic = null;
        if (musicList == null || musicList.size() == 0) {
            return savedMusic;
        }
        // 当前播放列表
        String curListName = ConfMgr.getStringValue("PlayControl", "CurListName", "");
        LogMgr.e(TAG, "当前播放列表：" + curListName);
        if (TextUtils.isEmpty(curListName)) {
            return savedMusic;
        }
        if (!curListName.equals("local.all")) {
            return savedMusic;
        }
        // 当前播放歌曲
        int oldPosition = (int) ConfMgr.getLongValue("PlayControl", "CurMusicPos", -1L);
        if (oldPosition >= 0 && oldPosition < musicList.size()) {
            savedMusic = musicList.get(oldPosition);
            LogMgr.e(TAG, "old music pos:" + oldPosition);
        }
        return savedMusic;
    }

    /**
     * Looks up the id of the kwhd_list row whose name matches, taking the first row if several
     * match. Returns -1 for an empty or null name, when no row matches, or when the query throws.
     * Callers treat any negative value as not found.
     */
    private static int queryListId(SQLiteDatabase db, String name) {
        int listId = -1;
        if (TextUtils.isEmpty(name)) {
            return listId;
        }
        String[] selectionArgs = new String[] {
                name
        };
        Cursor cursor = null;
        try {
            cursor = db.query("kwhd_list", null, "name = ?", selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                listId = cursor.getInt(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return listId;
    }

    /**
     * Reads every kwhd_music row with the given listid into Music objects, in the order the query
     * yields, since no ORDER BY is given. Rows that readFromCursor rejects are skipped. The list
     * is only created on the first row, so the result is null when listId is negative, no row
     * matches, or the query throws at once. It is empty if every row is rejected. An exception
     * partway through ends the read, and the rows gathered so far are returned.
     */
    private List<Music> queryListMusic(SQLiteDatabase db, int listId) {
        if (listId < 0) {
            return null;
        }

        List<Music> musicList = null;
        String[] selectionArgs = new String[] {
                Integer.toString(listId)
        };
        Cursor cursor = null;
        try {
            cursor = db.query("kwhd_music", null, "listid = ?", selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                if (musicList == null) {
                    musicList = new ArrayList<Music>();
                }
                Music music = new Music();
                if (music.readFromCursor(cursor)) {
                    musicList.add(music);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return musicList;
    }

    /**
     * Replaces all rows of the list with musicList in its current order: one delete by listid,
     * then one insert per song built by toContentValues with the same listId. Both run in one
     * transaction. If anything throws, setTransactionSuccessful is never reached and
     * endTransaction rolls back, so the old rows stay. Returns false for a negative id, a null or
     * empty list, or an exception, and true otherwise.
     */
    private boolean saveListMusic(SQLiteDatabase db, List<Music> musicList, int listId) {
        if (listId < 0 || musicList == null || musicList.size() == 0) {
            return false;
        }
        db.beginTransaction();
        try {
            String lisStr = Integer.toString(listId);
            int delCount = db.delete("kwhd_music", "listid = ?", new String[] {
                lisStr
            });
            LogMgr.e(TAG, "删除歌曲数：" + delCount);
            for (Music music : musicList) {
                db.insert("kwhd_music", null, music.toContentValues(listId));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the transaction is always ended.
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Points the saved play position at the first entry in the new order that isSameMusic the old
     * song. If nothing matches, the saved list, position, duration and progress are all cleared,
     * so playback does not resume on the wrong song.
     */
    private void restoreMusicPosition(Music oldMusic, List<Music> musicList) {
        // A null old song means findSavedMusic had nothing to track, for example because the
        // current list is not "local.all". In that case the saved settings are left as they were.
        if (oldMusic == null || musicList == null || musicList.size() <= 0) {
            return;
        }
        // 遍历比较，恢复当前播放的位置
        int curMusicPos = -1;
        // Example: the old song sat at saved position 3 and the sort moved it to index 0, so index
        // 0 is stored as CurMusicPos.
        for (int i = 0; i < musicList.size(); i++) {
            if (oldMusic.isSameMusic(musicList.get(i))) {
                LogMgr.e(TAG, "old music:" + oldMusic.name);
                curMusicPos = i;
                LogMgr.e(TAG, "new music pos:" + curMusicPos + " 名称：" + musicList.get(curMusicPos).name);
                ConfMgr.setLongValue("PlayControl", "CurMusicPos", (long) curMusicPos, false);
                break;
            }
        }
        if (curMusicPos == -1) { // 没找到
            LogMgr.e(TAG, "当前播放的歌曲信息丢失！");
            ConfMgr.setStringValue("PlayControl", "CurListName", "", false);
            ConfMgr.setLongValue("PlayControl", "CurMusicPos", -1L, false);
            ConfMgr.setLongValue("PlayControl", "CurDuration", 0L, false);
            ConfMgr.setLongValue("PlayControl", "CurProgress", 0L, false);
        }
    }

    /**
     * upgradeDatabase runs this step for old versions below 10.
     */
    public void updateToVersion10(SQLiteDatabase db){
    	LogMgr.log(TAG, "updateToVersion10");
    	try{
    		recreateColumn(db, "download_when_play_list", "rid", "INTEGER");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Creates car_effect with the same columns as onCreate. IF NOT EXISTS makes this a no-op when
     * the table is already there, and any error is dropped. upgradeDatabase runs it for old
     * versions below 11.
     */
    public void createPeldeFenTable(SQLiteDatabase db){
    	//音效列表
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS [car_effect] ("
					+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "[effectid] INTEGER, "
					+ "[name] TEXT," 
					+ "[carname] TEXT,"
					+ "[EQ0] INTEGER, "
					+ "[EQ1] INTEGER, "
					+ "[EQ2] INTEGER, "
					+ "[EQ3] INTEGER, "
					+ "[EQ4] INTEGER, "
					+ "[EQ5] INTEGER, "
					+ "[EQ6] INTEGER, "
					+ "[EQ7] INTEGER, "
					+ "[EQ8] INTEGER, "
					+ "[EQ9] INTEGER, "
					+ "[LFreqSpkCompMode] INTEGER, "
					+ "[HFreqSpkCompMode] INTEGER, "
					+ "[SpeakerCount] INTEGER, "
					+ "[BassGain] INTEGER, "
					+ "[Clarity] INTEGER, "
					+ "[I360Surround] INTEGER, "
					+ "[showing] INTEGER, "
					+ "[ImgEnhance] INTEGER" + ")");
		} catch (Exception e) {
		}
    }
    
    /**
     * Adds cachetype to download_when_play_list; upgradeDatabase runs this for old versions below
     * 12.
     */
    public void updateToVersion11(SQLiteDatabase db){
    	try{
			recreateColumn(db, "download_when_play_list",
					"cachetype",
					"INTEGER");
		}catch(Exception e){
			e.printStackTrace();
		}
    }

	/**
	 * Run for old versions below 13. recreateColumn swallows its own errors, so a failed column
	 * does not stop the next one.
	 */
	public void updateToVersion12(SQLiteDatabase db) {
		LogMgr.log(TAG, "updateToVersion12");
		try {
			recreateColumn(db, "kwhd_music",
					"musictype", "INTEGER");
			recreateColumn(db, "kwhd_music",
					"albumid", "INTEGER");
			recreateColumn(db, "kwhd_music",
					"imageurl", "TEXT");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Creates the two FM tables from the DataBaseManager constants and then the two sync tables.
	 * All four statements share one try, so if one throws, the ones after it are skipped. Run for
	 * old versions below 14.
	 */
	public void createSyncTables(SQLiteDatabase db) {
		try {
			db.execSQL(DataBaseManager.CREATE_FM_CURLIST_TABLE);
			db.execSQL(DataBaseManager.CREATE_FM_RECENT_TABLE);
			db.execSQL("CREATE TABLE IF NOT EXISTS [syn_music] ("
					+ "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "[cloudid] INTEGER, "
					+ "[op] INTEGER NOT NULL, "
					+ "[rid] INTEGER )");
			db.execSQL("CREATE TABLE IF NOT EXISTS [syn_music_list] ("
					+ "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "[cloudid] INTEGER, "
					+ "[op] INTEGER NOT NULL, "
					+ "[name] TEXT )");
		} catch (Exception e) {

		}
	}
	
	/**
	 * Run for old versions below 15; the schema matches the table_cloud_task statement in
	 * onCreate.
	 */
	public void createCloudTaskTable(SQLiteDatabase db){
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS [table_cloud_task] ("
					+ "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "[cloudid] INTEGER, "
					+ "[uid] INTEGER, "
					+ "[name] TEXT,"
					+ "[op] INTEGER NOT NULL, "
					+ "[rids] TEXT )");
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	
	/**
	 * Run for old versions below 16. Here id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it
	 * aliases the rowid and SQLite picks a value when an insert gives none.
	 */
	public void createVideoDownloadTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS [video_download] ("
				+ "[id] INTEGER NOT NULL PRIMARY KEY , "
				+ "[name] TEXT ,"
				+ "[type] INTEGER "
				+ " , [quality] INTEGER "
				+ " , [state] INTEGER "
				+ " , [totalSize] INTEGER "
				+ " , [currentSize] INTEGER "
				+ " , [extra] TEXT )";
		try {
			db.execSQL(sql);
		} catch (Exception e) {		
			e.fillInStackTrace();
		}
	}
	
	/**
	 * Run for old versions below 17. The leading space in the type only adds an extra blank to the
	 * ALTER statement.
	 */
	public void updateToVersion17(SQLiteDatabase db){
		try{
			recreateColumn(db, "kwhd_music", "limitQuality", " INTEGER");
			recreateColumn(db, "kwhd_music", "limitQualityMode", " INTEGER");
		}catch(Exception e){
			
		}
	}

    /**
     * db18版本更新，在music表中添加psrc字段
     */
    public void updateToVersion18(SQLiteDatabase db) {
        LogMgr.log(TAG, "updateToVersion18");
        try {
            recreateColumn(db, "kwhd_music", "psrc", "TEXT");
        } catch (Exception e) {
        }
    }

	/**
	 * 按名称排序本地的所有歌曲
	 */
	public void sortLocalAllList(SQLiteDatabase db) {
		// Only the list named "local.all" is sorted. A missing list, or one with no readable
		// songs, leaves the table and the settings untouched. Run for old versions below 2.
		int listId = queryListId(db, "local.all");
		if (listId < 0) {
			return;
		}
		List<Music> musicList = queryListMusic(db, listId);
		if (musicList == null || musicList.size() == 0) {
			return;
		}
		// 查找当前正在播放的本地音乐
		Music saveMusic = findSavedMusic(musicList);
		// 排序
		Collections.sort(musicList, Music.NAME_COMPARATOR);
		// 重新保存排序好的本地音乐
		boolean ret = saveListMusic(db, musicList, listId);
		// 重新设置当前播放的位置
		if (ret) {
			// The position is rewritten only after the new order is stored. If the save fails, the
			// rows were rolled back to the old order, so the saved index still fits and is left
			// alone.
			restoreMusicPosition(saveMusic, musicList);
		}
	}
	
	/**
	 * MV audio video table create
	 */
	public void createMvDownTable(SQLiteDatabase db) {
		// Same mvdown schema as onCreate; run for old versions below 3.
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS [mvdown] ("
					+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "[listid] INTEGER NOT NULL DEFAULT (0), "
					+ "[rid] INTEGER, "
					+ "[name] TEXT NOT NULL, "
					+ "[artist] TEXT NOT NULL, "
					+ "[artistid] INTEGER, "
					+ "[album] TEXT NOT NULL, "
					+ "[duration] INTEGER, " 
					+ "[hot] INTEGER, "
					+ "[source] TEXT NOT NULL, "
					+ "[resource] TEXT NOT NULL, "
					+ "[hasmv] INTEGER, " 
					+ "[mvquality] TEXT NOT NULL," 
					+ "[haskalaok] INTEGER, " 
					+ "[downsize] INTEGER, " 
					+ "[downquality] TEXT NOT NULL, " 
					+ "[filepath] TEXT NOT NULL, " 
					+ "[fileformat] TEXT NOT NULL, " 
					+ "[filesize] INTEGER, " 
					+ "[createtime] TEXT," 
					+ "[mviconurl] \t\t\tTEXT" + ")");				
		} catch (Exception e) {
		}
	}
	
	public void addPayFlagColumn(SQLiteDatabase db) {
		// SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given, which
		// DEFAULT (0) supplies, so existing rows read 0. Run for old versions below 4. There is no
		// outer try here, so an exception other than SQLException from the ADD reaches the caller.
		recreateColumn(db, "kwhd_music", "payflag", " INTEGER NOT NULL DEFAULT (0) ");
	}

	/**
	 * Create the download when play list table
	 */
	public void createDownloadWhenPlayListTable(SQLiteDatabase db) {
		// Run for old versions below 6. filepath is UNIQUE, so two rows cannot share a file path.
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS [download_when_play_list] ("
					+ "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "[rid] INTEGER NOT NULL, "
					+ "[filepath] TEXT NOT NULL UNIQUE, "
					+ "[createtime] INTEGER NOT NULL, "
					+ "[lastusetime] INTEGER NOT NULL, "
					+ "[cachetype] INTEGER NOT NULL, "
					+ "[size] INTEGER NOT NULL" + ")");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Run for old versions below 7.
	 */
	public void addExt1Column(SQLiteDatabase db) {
		try {
			recreateColumn(db, "kwhd_music", "ext1", " INTEGER");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Run for old versions below 8.
	 */
	public void updateToVersion8(SQLiteDatabase db){
		LogMgr.log(TAG, "updateToVersion8");
		try{
			recreateColumn(db, "kwhd_music", "tpay", "INTEGER");
		}catch(Exception e){			
		}
	}
	
	/**
	 * Run for old versions below 9. Each column goes through recreateColumn on its own.
	 */
	public void updateToVersion9(SQLiteDatabase db){
		LogMgr.log(TAG, "updateToVersion9");
		try{
			recreateColumn(db, "kwhd_music", "oversea_copyright", "TEXT");
			recreateColumn(db, "kwhd_music", "oversea_pay", "INTEGER");
		}catch(Exception e){
			
		}
	}

}
