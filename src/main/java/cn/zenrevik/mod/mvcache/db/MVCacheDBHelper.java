/*
 * Singleton wrapper over the mvdown SQLite table, which holds both downloading rows (listid 10)
 * and downloaded rows (listid 0). Rows are written from music.c(listId) plus the mviconurl column
 * and read back through music.b(cursor) plus that same column. Each query method first checks that
 * the database fetched at construction is open; if it is not, the method returns 0, false or an
 * empty list. Each query is bracketed by DataBaseManager.a().a(tag) and by DataBaseManager.a().b()
 * in a finally block. Exceptions are printed, not thrown.
 */
package cn.zenrevik.mod.mvcache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import java.util.List;

public class MVCacheDBHelper {

	
	
	/**
	 * Created eagerly at class load, so the database is fetched once. A SQLiteException there
	 * leaves database null, and isDbOpen then fails for the life of the process.
	 */
	private static MVCacheDBHelper instance = new MVCacheDBHelper();
	
	private static String tableName = "mvdown";
	
	private static String ridColumn = "rid";
	
	private static String listIdColumn = "listid";
	
	private static String nameColumn = "name"; // 歌曲名
	
	private static String artistColumn = "artist"; // 歌手名
	
	private static String artistIdColumn = "artistid"; // 歌手id

	private static String albumColumn = "album"; // 专辑名称

	private static String durationColumn = "duration"; // 歌曲时长

	private static String hotColumn = "hot"; // 热度

	private static String sourceColumn = "source"; // 来源
	
	private static String resourceColumn = "resource";
	
	private static String hasMvColumn = "hasmv"; // 如果有MV，有哪些类型的品质MV
	
	private static String mvQualityColumn = "mvquality"; // 如果有MV，MV的品质
	
	private static String hasKalaOkColumn = "haskalaok"; // 是否是卡拉OK

	private static String downSizeColumn = "downsize"; // 已下载大小
	
	private static String downQualityColumn ="downquality"; // 品质
	
	private static String filePathColumn = "filepath"; // 文件下载路径
	
	private static String fileFormatColumn = "fileformat"; // 文件格式
	
	private static String fileSizeColumn = "filesize"; // 文件大小
	
	private static String createTimeColumn = "createtime"; // 下载时间
	
	private static String mvIconUrlColumn = "mviconurl"; // MV图标地址
	
	
	/**
	 * Projection used by the three list readers; mviconurl is read from it by name.
	 */
	private static String[] columns = {"id",
		ridColumn,nameColumn,artistColumn,artistIdColumn,albumColumn,durationColumn,hotColumn,sourceColumn,resourceColumn,
		hasMvColumn,mvQualityColumn,hasKalaOkColumn,
		downSizeColumn, downQualityColumn, filePathColumn, fileFormatColumn, fileSizeColumn,createTimeColumn,mvIconUrlColumn,
		listIdColumn };
	
	/**
	 * listid value that marks rows still downloading; downloadedListId marks finished rows. Both
	 * are public mutable statics, read at query time.
	 */
	public static long downloadingListId = 10;

	public static long downloadedListId = 0;

	private MVCacheDBHelper() {
		try {
			database = DataBaseManager.a().c();
		} catch (SQLiteException e) {
			e.printStackTrace();
			database = null;
		}
	}

	public static MVCacheDBHelper getInstance() {
		return instance;
	}

	private SQLiteDatabase database;

	/**
	 * Logs an error on every failed check.
	 */
	private boolean isDbOpen() {
		if (database != null && database.isOpen()) {
			return true;
		}
		LogMgr.e("MVCacheDBHelper", " game Download Db open Error");
		return false;
	}

	/**
	 * Deletes rows that match both rid and the mvquality column. Returns the number deleted, or 0
	 * when the database is closed or an error occurs.
	 */
	public int deleteDownTask(long rid,String quality) {
		if (!isDbOpen()) {

			return 0;
		}
		String[] whereValues = new String[2];
		whereValues[0] = rid+"";
		whereValues[1]=quality;
		int count = 0;
		try {
			DataBaseManager.a().a("DownloadDBMgr.delDownTask");
			count = database.delete(tableName, " [" + ridColumn
					+ "] = ? and ["+mvQualityColumn+"] = ?", whereValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DataBaseManager.a().b();
		}
		return count;

	}

	/**
	 * 添加到整个DB列表里
	 * 
	 * @param music
	 * @return
	 */
	public long addDownTask(Music music) {
		if (music == null) {
			return 0;
		}

		if (!isDbOpen()) {
			return 0;
		}
		// Replace semantics: an existing row with the same rid and quality is deleted first, then
		// the music is inserted into the downloaded list (listid 0). SQLiteDatabase.insert returns
		// -1 on failure, which MVCacheDownloadMgrImpl.addDownloaded treats as failure because it
		// tests ret > 0.
		if (hasDownTask(music.f,music.n)) {
			deleteDownTask(music.f,music.n);
		}

		ContentValues values = buildValues(music, downloadedListId);
		long ret = 0;
		if (values != null) {
			try {
				DataBaseManager.a().a("MVCacheDBHelper.addDownTask");
				ret = database.insert(tableName, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataBaseManager.a().b();
			}
		}
		return ret;
	}

	/**
	 * Row values for the given listid: music.c(lid) plus the mviconurl column. Returns null only
	 * when music is null.
	 */
	public ContentValues buildValues(Music music, long lid) {
		if (music == null) {
			return null;
		}
		ContentValues values = music.c(lid);
		values.put(mvIconUrlColumn, StringUtils.getNotNullString(music.o));
		return values;
	}

	/**
	 * 获取下载完成的歌曲
	 * 
	 * @param returnList
	 */
	public void loadDownloadedMusics(List returnList) {
		// Appends downloaded rows (listid 0) to returnList with the newest createtime first. The
		// list is not cleared, so entries already in it stay.
		if (returnList == null) {
			return;
		}
		if (!isDbOpen()) {

			return;
		}
		Cursor cursor = null;
		try {
			String[] whereValues = new String[1];
			whereValues[0] = downloadedListId+"";
			DataBaseManager.a().a("DownloadDBMgr.getDownedsList1");
			cursor = database.query(tableName, columns, " "
					+ listIdColumn + "=? ", whereValues, null, null,
					" [" + createTimeColumn+"] desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Music music = new Music();
					music.b(cursor);
					// mviconurl is read separately after music.b because buildValues also writes
					// it separately.
					music.o = cursor.getString(cursor.getColumnIndex(mvIconUrlColumn));
					returnList.add(music);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DataBaseManager.a().b();
		}
	}

	/**
	 * Updates only mviconurl on every row with this rid, whatever its listid or quality, and
	 * returns the number of rows changed.
	 */
	public int updateMvIconUrl(Music music) {
		if (music == null) {
			return 0;
		}
		if (!isDbOpen()) {

			return 0;
		}
		int ret = 0;

		ContentValues cv = new ContentValues();
		cv.put(mvIconUrlColumn, music.o);
		String where = " [" + ridColumn + "] = ? ";
		String[] whereValues = { music.f + "" };
		DataBaseManager.a().a("DownloadDBMgr.updateDownloadingMusicMvIconUrl");
		try {
			ret = database.update(tableName, cv, where, whereValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DataBaseManager.a().b();
		}

		return ret;
	}
	
	/**
	 * Overwrites every row with this rid using buildValues(music, listId); quality is not part of
	 * the match.
	 */
	public int updateDownloadedInfo(Music music, long listId) {
		if (music == null) {
			return 0;
		}
		if (!isDbOpen()) {

			return 0;
		}
		int ret = 0;

		ContentValues cv = buildValues(music, listId);
		String where = " [" + ridColumn + "] = ? ";
		String[] whereValues = { music.f + "" };
		DataBaseManager.a().a("DownloadDBMgr.updateDownloadedInfo");
		try {
			ret = database.update(tableName, cv, where, whereValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DataBaseManager.a().b();
		}

		return ret;
	}
	
	

	/**
	 * Downloading rows (listid 10) in ascending createtime order, oldest first. Returns an empty
	 * list, not null, when the database is closed or the query fails.
	 */
	public MusicList getDownloadingMusicList() {
		MusicListInner downloadingMusicList = new MusicListInner(ListType.LIST_DOWNLOAD_MV);
		if(!isDbOpen()){
			return downloadingMusicList;
		}
		Cursor cursor = null;
		try {
			// listid is concatenated rather than bound; it is a long, so it needs no quoting.
			String where = " " + listIdColumn + "=" + downloadingListId
					+ " ";
			DataBaseManager.a().a("MVCacheDBHelper.loadDownloadingMusics");
			cursor = database.query(tableName, columns, where, null, null,
					null, " ["+createTimeColumn+"] ");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Music music = new Music();
					music.b(cursor);
					music.o = cursor.getString(cursor.getColumnIndex(mvIconUrlColumn));
					downloadingMusicList.f(music);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DataBaseManager.a().b();
		}
        
        return downloadingMusicList;
    }
	
	
	
	/**
	 * True when at least one row matches rid and mvquality. The local columns array shadows the
	 * static projection, and only the row count is used.
	 */
	public boolean hasDownTask(long rid,String quality) {
		if (!isDbOpen()) {

			return false;
		}
		String[] columns = new String[2];
		columns[0] = ridColumn;
		columns[1] = mvQualityColumn;

		String[] whereValues = { rid+"", quality };
		Cursor cursor = null;
		boolean isDownlod = false;
		try {
			DataBaseManager.a().a("DownloadDBMgr.hasDownTask");
			cursor = database.query(tableName, columns, " ["
					+ ridColumn + "] = ? and ["+mvQualityColumn+"]= ?", whereValues, null, null, null);
			// Returning here still runs the finally block.
			if (cursor == null) {
				return false;
			}
			int count = cursor.getCount();
			if (count > 0) {
				isDownlod = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			DataBaseManager.a().b();
		}
		return isDownlod;
	}
	
	
	/**
	 * 添加到正在下载的列表
	 * @param music
	 * @return
	 */
	public long addDownloadingMusic(Music music){
		if (music == null) {
			return 0;
		}
		if (!isDbOpen()) {

			return 0;
		}
		// Unlike addDownTask, an existing row with the same rid and quality is kept and 0 is
		// returned, so it is not inserted twice. Otherwise the row is inserted with listid 10.
		if (hasDownTask(music.f,music.n)) {
			return 0;
		}

		ContentValues values = buildValues(music, downloadingListId);
		long ret = 0;
		if (values != null) {
			try {
				DataBaseManager.a().a("DownloadDBMgr.addDownloadingMusic");
				ret = database.insert(tableName, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DataBaseManager.a().b();
			}
		}
		return ret;
	}
	
	/**
	 * Same rows and newest-first order as loadDownloadedMusics, but collected into a new
	 * MusicListInner of type LIST_DOWNLOAD_MV.
	 */
	public MusicList getDownloadedMusicList() {
		MusicListInner downloadedMusicList = new MusicListInner(ListType.LIST_DOWNLOAD_MV);
		if(!isDbOpen()){
			return downloadedMusicList;
		}
		Cursor cursor = null;
		try {
			String[] whereValues = new String[1];
			whereValues[0] = downloadedListId+"";
			DataBaseManager.a().a("MVCacheDBHelper.loadDownloadedMusics");
			cursor = database.query(tableName, columns, " "
					+ listIdColumn + "=? ", whereValues, null, null,
					" ["+ createTimeColumn+"] desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Music music = new Music();
					music.b(cursor);
					music.o = cursor.getString(cursor.getColumnIndex(mvIconUrlColumn));
					downloadedMusicList.f(music);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DataBaseManager.a().b();
		}
        
        return downloadedMusicList;
    }
}
