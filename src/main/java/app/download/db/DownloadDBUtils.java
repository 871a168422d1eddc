/*
 * Reads and writes cached-download records in the download_when_play_list table of a content
 * provider, converting between DownloadedItem fields and the table's columns. insert and list
 * mirror each other, and several fields sit under columns whose names do not match them (format in
 * trystarttime, bitrate in tryendtime, extra in overseasPlayPay, lyricPath in playPay), so the two
 * methods must change together. The first call to list registers a static observer. Writes that
 * can affect song entries call notifyChange, which signals the URI the other process listens on.
 * Each method catches its own exceptions and reports failure through its return value.
 */
package app.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.download2.DownloadContentObserver;
import app.download2.DownloadedItem;
import app.log.LogManager;
import app.provider.KuwoProviderUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StringUtils;

import java.util.Map;

public class DownloadDBUtils {
	private static final String TAG = "a";
	/**
	 * The main process notifies this URI, and non-main processes observe it; see list and
	 * notifyChange.
	 */
	private static Uri playListUri = Uri.withAppendedPath(
             KuwoContentProvider.getBaseUri(),
			"download_when_play_list");
    /**
     * Non-main processes notify this URI, and the main process observes it.
     */
    private static Uri playListRemoteUri = Uri.withAppendedPath(
             KuwoContentProvider.getBaseUri(),
            "download_when_play_list_remote");
	/**
	 * Created and registered on the first list call, and null until then, so no change events
	 * arrive before list has run once.
	 */
	private static DownloadContentObserver observer;

	/**
	 * 删除数据
	 * 
	 * @param downloadedItem
	 * @return影响的行数
	 */
	public static long delete(DownloadedItem downloadedItem,boolean isShouldNotifyChange) {
		// Deletes rows whose filepath equals the item's path and returns the row count, or 0 if
		// the provider call throws. A change is broadcast only when the caller asks for it, at
		// least one row was removed and the path ends in "song"; deleting any other path sends
		// nothing.
		LogManager.info(TAG, "DBUtils.delete");
		long count = 0;
		try {
			String where = "filepath=?";
			String[] whereValue = { downloadedItem.getFilePath() };
			Uri deleteUri = Uri.withAppendedPath(
                     KuwoContentProvider.getBaseUri(),
					"download_when_play_list");

			count = KuwoProviderUtils.INSTANCE.delete2(deleteUri,where, whereValue);
			if (isShouldNotifyChange&&count>0&&!TextUtils.isEmpty(downloadedItem.getFilePath())&&downloadedItem.getFilePath().endsWith("song"))
				notifyChange();
		} catch (Exception e) {
			LogManager.errorWithThrowable(TAG, "delete :", e);
		}
		LogManager.info(TAG, "DBUtils.delete end: " + count);
		return count;
	}

	/**
	 * 根据文件名删除文件
	 * 
	 * @param filePath
	 * @return影响的行数
	 */
	public static long deleteByFilepath(String filePath) {
		// Deletes by exact filepath and returns the row count, or 0 on exception. Unlike delete,
		// it notifies even when no row matched, whatever the path ends with.
		LogManager.info(TAG, "DBUtils.deleteByFilepath");
		long ret = 0;
		try {
			String where = "filepath=?";
			String[] whereValue = { filePath };
			Uri deleteUri = Uri.withAppendedPath(
                    KuwoContentProvider.getBaseUri(),
					"download_when_play_list");

			ret = KuwoProviderUtils.INSTANCE.delete2(deleteUri,where, whereValue);

			notifyChange();
			LogManager.info("kwtest", "deleteByFilepath"+" count:"+ret);

		} catch (Exception e) {
			LogManager.error(TAG, "deleteByFilepath e:" + e);
		}
		LogManager.info(TAG, "DBUtils.deleteByFilepath end");
		return ret;
	}

	/**
	 * Works like deleteByFilepath but matches on rid, which is bound as a decimal string. It
	 * notifies whenever the delete call returns, even with a count of 0.
	 */
	public static long deleteByRid(long rid) {
		LogManager.info(TAG, "DBUtils.deleteByRid");
		long ret = 0;
		try {
			String where = "rid=?";
			String[] whereValue = { String.valueOf(rid) };
			Uri deleteUri = Uri.withAppendedPath(
                     KuwoContentProvider.getBaseUri(),
					"download_when_play_list");

			ret = KuwoProviderUtils.INSTANCE.delete2(deleteUri,where, whereValue);
			notifyChange();

			LogManager.info("kwtest", "deleteByRid"+" count:"+ret);


		} catch (Exception e) {
			LogManager.error(TAG, "deleteByRid e:" + e);
		}
		LogManager.info(TAG, "DBUtils.deleteByRid end");
		return ret;
	}

	/**
	 * Rebuilds both caller maps from the whole table: bitrateMap maps each item's key to the item,
	 * and localMap maps the stored filepath to that key. A row with the same key as an earlier row
	 * replaces it, so the last row read wins. Both maps are cleared before the query, so a failed
	 * query leaves them empty rather than stale.
	 */
	public static void list(Map<String, DownloadedItem> bitrateMap, Map<String, String> localMap) {
		LogManager.info(TAG, "DBUtils.list");
		Uri queryUri = Uri.withAppendedPath(
                KuwoContentProvider.getBaseUri(),
				"download_when_play_list");
		Cursor cursor = null;
		try {
			// 首次调用时注册数据变化监听
			if (observer==null) {
            	observer = new DownloadContentObserver(App.getMainHandler());
            	// The main process listens on the remote URI and other processes on the local one.
            	// This is the reverse of notifyChange, so each process receives the other's
            	// writes.
            	boolean ismain=App.getInstance().isMainProcess();
    			if(ismain) {
                    LogManager.info(TAG, " registerContentObserver " +playListRemoteUri );
    				KuwoProviderUtils.INSTANCE.registerObserver(playListRemoteUri,true, observer);
    			}else{
                    LogManager.info(TAG, " registerContentObserver " +playListUri );
                    KuwoProviderUtils.INSTANCE.registerObserver(playListUri,true, observer);
                }
			}
			bitrateMap.clear();
			localMap.clear();

			// A null projection returns every column. If reading fails partway through the loop,
			// the maps keep only the rows read so far.
			cursor = KuwoProviderUtils.INSTANCE.query2(queryUri,null, null, null, null);

			while (cursor.moveToNext()) {
				long time = cursor.getLong(cursor
						.getColumnIndex("createtime"));
				long lastUse = cursor.getLong(cursor
						.getColumnIndex("lastusetime"));
				long size = cursor.getLong(cursor
						.getColumnIndex("size"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("filepath"));
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				long rid = cursor.getLong(cursor
						.getColumnIndex("rid"));
				int userCount = cursor.getInt(cursor
						.getColumnIndex("cachetype"));
				int format = cursor.getInt(cursor
						.getColumnIndex("trystarttime"));
				int bitrate = cursor.getInt(cursor
						.getColumnIndex("tryendtime"));
				int refrainStart = cursor.getInt(cursor
						.getColumnIndex("refrainstart"));
				int refrainStartTmp = cursor.getInt(cursor.getColumnIndex("refrainend"));
				LogManager.info(TAG, "refrainend: " + refrainStartTmp + " refrainstart: " + refrainStart);
				String sign = cursor.getString(cursor
						.getColumnIndex("sign"));
				String lyricPath = cursor.getString(cursor
						.getColumnIndex("overseasPlayPay"));
				String picurl = cursor.getString(cursor
						.getColumnIndex("paytagindex"));
				String md5 = cursor.getString(cursor
						.getColumnIndex("payflag"));
				String etendContent = cursor.getString(cursor
						.getColumnIndex("playPay"));
				int playmode = cursor.getInt(cursor
						.getColumnIndex("oversea_pay"));

				String artist = cursor.getString(cursor
						.getColumnIndex("artist"));
				String album = cursor.getString(cursor
						.getColumnIndex("album"));
				int duration = cursor.getInt(cursor
						.getColumnIndex("duration"));
				int ext3 = cursor.getInt(cursor
						.getColumnIndex("ext3"));
				int cachefrom = cursor.getInt(cursor
						.getColumnIndex("cachefrom"));
				int version = cursor.getInt(cursor
						.getColumnIndex("payversion"));
							
				int cloudSource= cursor.getInt(cursor
						.getColumnIndex("cloudSource"));
				int flacBitrate=cursor.getInt(cursor
						.getColumnIndex("bitrate"));
				
				// These assignments must stay in step with insert: cachetype feeds useCount, album
				// feeds songName, duration feeds status, cachefrom feeds order, and the bitrate
				// column (not tryendtime) feeds quality.
				DownloadedItem dItem = new DownloadedItem();
				dItem.setSize(size);
				dItem.setQuality(flacBitrate);
				dItem.setTime(time);
				dItem.setLastUse(lastUse);
				dItem.setFileName(fileName);
				dItem.setRid(rid);
				dItem.setFormat(format);
				dItem.setBitrate(bitrate);
				dItem.setRefrainStart(refrainStart);
				dItem.setRefrainEnd(refrainStartTmp);
				dItem.setUseCount(userCount);
				dItem.setSign(sign);

				dItem.setName(name);
				dItem.setMd5(md5);
				dItem.setLyricPath(etendContent);

				dItem.setPicUrl(picurl);
				dItem.setExtra(lyricPath);
				dItem.setPlayMode(playmode);
				dItem.setSongName(album);
				dItem.setArtistName(artist);
				dItem.setStatus(duration);
				dItem.setVersion(version);
				dItem.setOrder(cachefrom);
				
				// insert stores ext3 and cloudSource as 1 or 0; here any value other than 1 reads
				// as false.
				if(ext3==1){
					dItem.setCached(true);
				}else{
					dItem.setCached(false);
				}
				
				if(cloudSource==1){
					dItem.setCloudCache(true,"DBinit");
				}else{
					dItem.setCloudCache(false,"DBinit");
				}
				
				

				bitrateMap.put(dItem.getKey(), dItem);
				// localMap points from the filepath to the same key, so a caller can go from a
				// path to its bitrateMap entry.
				localMap.put(fileName, dItem.getKey());
			}
		} catch (Exception e) {
			LogManager.errorWithThrowable(TAG, "list ", e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		LogManager.info(TAG, "DBUtils.list end");

	}

	/**
	 * Signals the URI that the other process registered in list. A write in the main process
	 * notifies playListUri, which non-main processes observe, and the reverse holds for writes
	 * elsewhere.
	 */
	private static void notifyChange() {
    	final boolean ismain=App.getInstance().isMainProcess();
        if(ismain) {
            LogManager.info(TAG, " notifyChange " +playListUri );
            KuwoProviderUtils.INSTANCE.notifyChange3(playListUri,null);
        }else{
            LogManager.info(TAG, " notifyChange " +playListRemoteUri );
            KuwoProviderUtils.INSTANCE.notifyChange3(playListRemoteUri, null);
        }
	}

	/**
	 * Writes one row from the item and returns 0 on success. It returns -1 when the path is blank,
	 * when the provider returns no URI, or when the call throws, so the result is a status and not
	 * a row id. Booleans are stored as 1 or 0 so that list can read them back.
	 */
	public static long insert(DownloadedItem oldDownloadedItem) {
		long ret = -1;
		try {
			LogManager.info(TAG, StringUtils.format("DBUtils.insert downloadItem:%s ", oldDownloadedItem) );

			// Rows without a path are refused, because filepath is the key that delete and the
			// lookups match on.
			if (StringUtils.isBlankOrNullText(oldDownloadedItem.getFilePath()))
				return -1;

			ContentValues contentValues = new ContentValues();
			contentValues.put("createtime",
					oldDownloadedItem.getTime());
			contentValues.put("lastusetime",
					oldDownloadedItem.getLastUse());
			contentValues.put("size",
					oldDownloadedItem.getSize());
			contentValues.put("filepath",
					oldDownloadedItem.getFilePath());
			contentValues.put("rid", oldDownloadedItem.getRid());
			contentValues.put("cachetype", oldDownloadedItem.getUseCount());
			contentValues.put("trystarttime", oldDownloadedItem.getFormat());
			contentValues.put("tryendtime", oldDownloadedItem.getBitrate());
			contentValues.put("refrainstart", oldDownloadedItem.getRefrainStart());
			contentValues.put("refrainend", oldDownloadedItem.getRefrainEnd());
			
			contentValues.put("sign", oldDownloadedItem.getSign());
			contentValues.put("cloudSource", oldDownloadedItem.isCloudCache()==true?1:0);
			contentValues.put("name", oldDownloadedItem.getFileName());
			contentValues.put("playPay",oldDownloadedItem.getLyricPath());
			contentValues.put("paytagindex",oldDownloadedItem.getPicUrl());
			contentValues.put("payflag",oldDownloadedItem.getMd5());
			contentValues.put("bitrate",oldDownloadedItem.getQuality());
			contentValues.put("oversea_pay",oldDownloadedItem.getPlayMode());
			contentValues.put("overseasPlayPay",oldDownloadedItem.getExtra());
			contentValues.put("artist",oldDownloadedItem.getArtistName());
			contentValues.put("album",oldDownloadedItem.getSongName());
			contentValues.put("duration",oldDownloadedItem.getStatus());
			contentValues.put("ext3",oldDownloadedItem.isCached()==true?1:0);
			contentValues.put("payversion",oldDownloadedItem.getVersion());
			contentValues.put("cachefrom",oldDownloadedItem.getOrder());

			Uri insertUri = Uri.withAppendedPath(
                    KuwoContentProvider.getBaseUri(),
					"download_when_play_list");
			insertUri = KuwoProviderUtils.INSTANCE.insert2(insertUri,contentValues);
			// Any non-null URI counts as success; the row id it carries is not used.
			ret = null == insertUri ? -1 : 0;
			LogManager.info(TAG, "update insertUri:"
					+ insertUri + "");
			if (ret >= 0&&!TextUtils.isEmpty(oldDownloadedItem.getFilePath())&&oldDownloadedItem.getFilePath().endsWith("song")) {
				notifyChange();
			}

		} catch (Exception e) {
			LogManager.errorWithThrowable(TAG, "insert", e);
		}
		LogManager.info(TAG, "DBUtils.insert end id：" + ret);
		return ret;

	}

	/**
	 * 根据rid查询是否存在记录
	 * 
	 * 
	 * @return 是否存在
	 */
	public static long queryByRid(long rid) {
		// Returns 1 if any row has this rid, otherwise 0, and also 0 if the query fails. It reads
		// the rows one by one and compares in memory, stopping at the first match, so the cost
		// grows with the table size.
		LogManager.info(TAG, "DBUtils.queryByRid");
		long ret = 0;
		Cursor cursor = null;
		try {
			Uri queryUri = Uri.withAppendedPath(
                     KuwoContentProvider.getBaseUri(),
					"download_when_play_list");

			cursor = KuwoProviderUtils.INSTANCE.query2(queryUri,null, null, null,
					null);
			while (cursor.moveToNext()) {
				long temp = cursor.getLong(cursor
						.getColumnIndex("rid"));
				if (temp == rid) {
					ret = 1;
					break;
				}
			}

			LogManager.info("kwtest", "queryByRid"+" count:"+ret);

		} catch (Exception e) {
			LogManager.error(TAG, "queryByRid e:" + e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}

		}
		LogManager.info(TAG, "DBUtils.queryByRid end");
		return ret;
	}

	/**
	 * 根据文件路径查询是否存在记录
	 * 
	 * 
	 * @return 是否存在
	 */
	public static long queryByFilepath(String filePath) {
		// Returns 1 only when the file exists on disk and some row has exactly this filepath, so a
		// row whose file was removed gives 0. The file check runs again for each row visited until
		// a match is found.
		LogManager.info(TAG, "DBUtils.queryByFilepath");
		long ret = 0;
		Cursor cursor = null;
		try {
			Uri queryUri = Uri.withAppendedPath(
                     KuwoContentProvider.getBaseUri(),
					"download_when_play_list");

			cursor = KuwoProviderUtils.INSTANCE.query2(queryUri,null, null, null,
					null);
			while (cursor.moveToNext()) {
				String temp = cursor.getString(cursor
						.getColumnIndex("filepath"));
				if (FileUtils.fileExists(filePath) && filePath.equals(temp)) {
					ret = 1;
					break;
				}
			}

			LogManager.info("kwtest", "queryByFilepath"+" count:"+ret);


		} catch (Exception e) {
			LogManager.error(TAG, "queryByFilepath e:" + e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		LogManager.info(TAG, "DBUtils.queryByFilepath end");
		return ret;
	}

	/**
	 * Writes only the columns where newItem differs from oldItem and copies each accepted value
	 * onto oldItem, so the in-memory item matches the table. A null oldItem falls through to
	 * insert and returns its 0 or -1. With nothing to change it returns 1 without calling the
	 * provider; otherwise it returns the updated row count, or 0 if the update throws.
	 */
	public static long update(DownloadedItem oldItem, DownloadedItem newItem) {
		LogManager.info(TAG, "DBUtils.update");
		long ret = 0;
		// By default rows match on rid plus cachetype, the column that holds useCount.
		String where = "rid =? and cachetype =?";
		String[] whereValue = { String.valueOf(newItem.getRid()),
				newItem.getUseCount()+"" };
		
		// Example: rid 0 with sign "abc" switches the match to sign =? bound to "abc". rid 0 with
		// an empty sign keeps matching rid 0 and its cachetype.
		if (newItem.getRid() <= 0 && !TextUtils.isEmpty(newItem.getSign())) {
			where = "sign =?";
			whereValue = new String[] { String.valueOf(newItem.getSign()) };
		}

		ContentValues contentValues = new ContentValues();
		if (oldItem == null) {
			ret = insert(newItem);
			return ret;
		}
		
		// lastusetime only moves forward: with old 100 and new 200 it writes 200, but with new 50
		// it writes nothing.
		if (oldItem.getLastUse() < newItem.getLastUse()) {
			contentValues.put("lastusetime",
					newItem.getLastUse());
			oldItem.setLastUse(newItem.getLastUse());
		}
		
		String path = newItem.getFilePath();
		// An empty new path never clears the stored one.
		if (!TextUtils.isEmpty(path) && !path.equals(oldItem.getFilePath())) {
			contentValues.put("filepath",
					newItem.getFilePath());
			oldItem.setFileName(newItem.getFilePath());
		}
		
		// size only grows, so a smaller reported size does not shrink the record.
		if (oldItem.getSize() < newItem.getSize()) {
			contentValues.put("size", newItem.getSize());
			oldItem.setSize(newItem.getSize());
		}
		
		// A null new sign never clears the stored one.
		if (newItem.getSign() != null && !newItem.getSign().equals(oldItem.getSign())) {
			contentValues.put("sign", newItem.getSign());
			oldItem.setSign(newItem.getSign());
		}
		
		boolean isCloudCache=newItem.isCloudCache();
		// The flags are compared as 1 or 0, the form stored in the table.
		int newCloudSource=isCloudCache==true?1:0;
		int oldCloudSource=(oldItem.isCloudCache()==true?1:0);
		if(newCloudSource!=oldCloudSource){
			contentValues.put("cloudSource", newCloudSource);
			oldItem.setCloudCache(isCloudCache, "Dbupdate");
		}
		
		// quality is written to the bitrate column, as in insert.
		int newbitRate=newItem.getQuality();
		int oldbitrate=oldItem.getQuality();
		if(newbitRate!=oldbitrate){
			contentValues.put("bitrate", newbitRate);
			oldItem.setQuality(newbitRate);
		}
		
		long res = -1;
		if (contentValues.size() > 0) {
			try {
				final Uri update_uri = Uri
						.withAppendedPath(
                                 KuwoContentProvider.getBaseUri(),
								"download_when_play_list");
				res = KuwoProviderUtils.INSTANCE.update2(update_uri,contentValues,
						where, whereValue);
				ret = res;
				LogManager.info(TAG, "update rid:"
						+ newItem.getRid() + " column count:"
						+ contentValues.size() + " row: " + res);
				// Notifies only when filepath or sign changed and the new path ends in "song";
				// changes to last-use time, size, cloud flag or quality send nothing.
				if ((contentValues.containsKey("filepath")
						|| contentValues.containsKey("sign"))&&!TextUtils.isEmpty(path)&&path.endsWith("song")) {
					notifyChange();
				}

			} catch (Exception e) {
				LogManager.error(TAG, "update e:" + e);
			}
		} else {
			ret = 1;
		}

		LogManager.info(TAG, "update columns count:" + contentValues.size()
				+ " ret: " + ret);
		return ret;
	}

}
