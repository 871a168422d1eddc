/*
 * Manages a download cache of audio files named rid.bitrate.tag.format with a .dat suffix (looked
 * up as unfinished) or a .song suffix (looked up as finished), each optionally paired with a .info
 * file that stores the download type and bitrate. Lookups scan the cache directory with glob-like
 * name patterns and pull fields back out of the dotted name, while finished downloads are also
 * recorded as rid, bitrate and path rows in a database table read and written under
 * DataBaseManager's lock. Async deletes run on the handler given to setMessageHandler, which must
 * be set before they are called. Other helpers rewrite audio tags and move, copy or encrypt
 * finished files.
 */
package cn.zenrevik.service.downloader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.StringCodec;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.downloader.sylalia.SylaLia;
import cn.zenrevik.service.downloader.sylalia.SylaLia.SylaLiaResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 下载缓存管理
 */
public final class DownCacheMgr {

	private static final String cacheDir = DirUtils.getDirectory(7);
	private static DownCacheMgr instance = new DownCacheMgr();
	/**
	 * Handler used by both async delete methods; they call getHandler on it directly, so it has to
	 * be set through setMessageHandler first.
	 */
	private static ThreadMessageHandler messageHandler;

	public static void setMessageHandler(ThreadMessageHandler msgHandler) {
		messageHandler = msgHandler;
	}

	/**
	 * 删除info文件
	 * 
	 * @param filename 下载的文件路径
	 */
	public static void deleteInfoFile(String filename) {
		// getInfoFile returns null when no info file exists, and deletes it itself when the
		// downloaded file is gone, so this delete only runs when both are present.
		File f = getInfoFile(filename);
		if (f != null) {
			f.delete();
		}
	}

	/**
	 * 判断文件是否是下载的缓存文件
	 * 
	 * @param path 文件路径
	 * @return 是否是下载的缓存文件
	 */
	public static boolean isCacheFile(String path) {
		return (isSongFile(path) || isDatFile(path));
	}

	/**
	 * 判断文件是否是下载的歌曲文件
	 * 
	 * @param path 文件路径
	 * @return 是否是下载的歌曲文件
	 */
	public static boolean isSongFile(String path) {
		// The match is a plain string suffix with no dot required, and the same holds for
		// isDatFile.
		return path.endsWith("song");
	}

	/**
	 * 判断文件是否是下载的dat文件
	 * 
	 * @param path 文件路径
	 * @return 是否是下载的dat文件
	 */
	public static boolean isDatFile(String path) {
		return path.endsWith("dat");
	}

	/**
	 * 得到一个文件的真实扩展名，如果是缓存文件，则返回下载前的扩展名
	 * 
	 * @param path 文件路径
	 * @return String 返回一个文件的扩展名
	 */
	public static String getCacheFileExtension(String path) {
		// For "123.128.t.mp3.dat" the .dat is dropped first, giving "mp3" instead of "dat".
		if (path.endsWith("song") || path.endsWith("dat")) {
			// 后缀为song或dat的缓存文件，取去掉该后缀后的扩展名
			return KwFileUtils.getFileExtension(KwFileUtils.getFileNameWithoutSuffix(path));
		} else {
			return KwFileUtils.getFileExtension(path);
		}
	}

	public static boolean isAutoDown(String filepath) {
		if (TextUtils.isEmpty(filepath))
			return false;
		// True only when the third dotted field of the file name is exactly "autodown", as in
		// "123.128.autodown.mp3.dat".
		String strTag = parseFileTag(filepath);
		if (TextUtils.isEmpty(strTag)) {
			return false;
		}
		return strTag.equals("autodown");
	}

	/**
	 * 取缓存文件名中的音频文件格式
	 */
	public static String getCacheFileFormat(String path) {
		// Works on the file name alone: "/c/123.128.t.mp3.dat" gives "123.128.t.mp3.dat", then
		// "123.128.t.mp3", then "mp3". A null at any step is returned as null.
		String str = KwFileUtils.getFileNameByPath(path);
		if (str != null) {
			str = KwFileUtils.getFileNameWithoutSuffix(str);
			if (str != null) {
				str = KwFileUtils.getFileExtension(str);
			}
		}
		return str;
	}

	/**
	 * 得到info文件
	 * 
	 * @param filename 已下载或正在下载的文件路径
	 * @return info文件
	 */
	public static File getInfoFile(String filename) {

		// Looks in the file's own directory for "<name>.<anything>.info", which matches the name
		// createInfoFile builds from the same path.
		File[] files =
				KwFileUtils.getFilesClassic(KwFileUtils.getFilePath(filename),
						KwFileUtils.getFileNameByPath(filename) + ".*." + "info");
		if (files == null || files.length == 0) {
			return null;
		}

		// An info file whose downloaded file no longer exists is removed here, so callers never
		// get an orphaned one. Only the first match is deleted or returned.
		if (!KwFileUtils.isExist(filename)) {
			files[0].delete();
			return null;
		}

		return files[0];
	}

	public static int getInfoBitrate(String filename) {
		File infoFile = getInfoFile(filename);
		if (infoFile == null) {
			return 0;
		}

		// The bitrate is taken from the info file's name, not its body: "a.dat.320.info" loses
		// ".info" and yields "320". A field that is not a number gives 0.
		String filetag = KwFileUtils.getFileExtension(KwFileUtils.getFileNameWithoutSuffix(infoFile.getName()));
		if (!TextUtils.isEmpty(filetag)) {

			int bitrate = 0;
			try {
				bitrate = Integer.parseInt(filetag);
			} catch (NumberFormatException e) {
			}

			return bitrate;
		}

		return 0;
	}

	/**
	 * 
	 * 读info文件获取码率
	 * 
	 * @param datFile 小文件
	 * @return bitrate
	 * 
	 */
	static public int readBitrate(File datFile) {
		// The body written by writeInfo holds the type ordinal and then the bitrate, so the first
		// int is skipped. A negative value, a missing file or any read error gives 0.
		int bitrate = 0;
		if (datFile != null && datFile.exists()) {
			try {
				FileInputStream stream = new FileInputStream(datFile);
				try {
					IOUtils.readInt(stream);
					bitrate = (int) IOUtils.readInt(stream);
				} finally {
					stream.close();
				}
				if (bitrate < 0)
					bitrate = 0;
			} catch (Exception e) {
			}
		}
		return bitrate;
	}

	static public DownCacheMgr.DownloadSongInfo getDownloadSong(long rid, int bitrate) {
		SQLiteDatabase database = DataBaseManager.getInstance().getDatabase();
		if (database == null || !database.isOpen()) {
			return null;
		}
		// Every exit after this point passes through the finally block, so the lock is released
		// even on early return or exception.
		DataBaseManager.getInstance().lock("DownCacheMgr.getDownloadSong");
		try {
			// Rows come highest bitrate first, and bitrate must stay at index 0 of songColumns for
			// getInt(0). With rows 320 (file missing) and 128 (file present) and a request of 96,
			// 320 is skipped and 128 is returned.
			Cursor c =
					database.query("kwhd_downpathmusicfiles", songColumns, "rid=?", new String[] {String.valueOf(rid)},
							null, null, "bitrate desc", null);
			if (c != null) {
				try {
					while (c.moveToNext()) {
						int temp_bitrate = c.getInt(0);
						if (temp_bitrate >= bitrate) {
							String path = c.getString(c.getColumnIndex("file"));
							if (KwFileUtils.isExist(path)) {
								DownCacheMgr.DownloadSongInfo dsi = new DownCacheMgr.DownloadSongInfo();
								dsi.path = path;
								dsi.bitrate = temp_bitrate;
								return dsi;
							}
						}
					}
				} finally {
					if (!c.isClosed())
						c.close();
				}
			}
		} catch (Exception e) {
		} finally {
			DataBaseManager.getInstance().unlock();
		}
		return null;
	}

	public static DownCacheMgr.DownloadSongInfo getAacSongInfo(Music mMusic) {
		// Builds "<dir>name-artist.aac" from cleaned name and artist; a file found there is
		// reported with a fixed bitrate of 24.
		String path =
				new StringBuilder(DirUtils.getDirectory(2)).append(KwFileUtils.delInvalidFileNameStr(mMusic.name))
						.append('-').append(KwFileUtils.delInvalidFileNameStr(mMusic.artist)).append(".aac").toString();

		if (KwFileUtils.isExist(path)) {
			DownCacheMgr.DownloadSongInfo dsi = new DownCacheMgr.DownloadSongInfo();
			dsi.path = path;
			dsi.bitrate = 24;
			return dsi;
		}
		return null;
	}

	/**
	 * 取缓存目录中已存在且非空的dat文件路径
	 * 
	 * @param music 音乐
	 * @param result 防盗链结果
	 * @return 文件不存在或为空时返回null
	 */
	public static String getCacheDatPath(Music music, SylaLia.SylaLiaResult result) {
		StringBuilder strBuilder = new StringBuilder(cacheDir);
		String last;
		// Quality type 1 uses a name without the tag field, with "2496" in place of the format.
		// For rid 123, bitrate 128, tag t and format mp3 the other branch builds
		// "123.128.t.mp3.dat".
		if (music.getQualityType() != 1) {
			strBuilder.append(music.rid);
			strBuilder.append(".");
			strBuilder.append(result.bitrate);
			strBuilder.append(".");
			strBuilder.append(result.tag);
			strBuilder.append(".");
			last = result.format;
		} else {
			strBuilder.append(music.rid);
			strBuilder.append(".");
			strBuilder.append(result.bitrate);
			strBuilder.append(".");
			last = "2496";
		}
		String path = strBuilder.append(last).append(".").append("dat").toString();
		// An empty file counts as absent, so a zero-length dat file gives null.
		if (KwFileUtils.isExist(path) && KwFileUtils.getFileSize(path) > 0L) {
			return path;
		}
		return null;
	}

	static public void deleteSongBitrates(long rid) {
		SQLiteDatabase database = DataBaseManager.getInstance().getDatabase();
		if (database == null || !database.isOpen()) {
			return;
		}
		try {
			// Removes every recorded bitrate for the rid at once; errors are swallowed.
			database.delete("kwhd_downpathmusicfiles", "rid=?", new String[] {String.valueOf(rid)});

		} catch (Exception e) {
		}
	}

	public static DownCacheMgr.DownloadSongInfo getFinishedSong(DownloadProxy.DownType type, DownloadProxy.Quality quality, long rid) {
		if (type == DownloadProxy.DownType.DOWNMV) {
			return null;
		}
		// Only SONG and PLAY need the database row to meet the requested bitrate; other types pass
		// 0, so any recorded file with a bitrate of 0 or more qualifies.
		int bitrate = BitrateInfo.getBitrate(quality, type);
		DownCacheMgr.DownloadSongInfo dsi = getDownloadSong(rid, type == DownloadProxy.DownType.SONG || type == DownloadProxy.DownType.PLAY ? bitrate : 0);
		if (dsi != null) {
			return dsi;
		}
		// Falls back to scanning the cache directory for finished "<rid>.*.song" files when the
		// database has no matching existing file.
		File[] list = KwFileUtils.getFilesClassic(cacheDir, rid + ".*." + "song");
		if (list != null && list.length != 0) {
			for (File file : list) {
				Log.e("kwtest", " getFinishedSong filepath = " + file.getPath() + ",rid = " + rid);
				// SONG and PLAY need the name's bitrate field to reach the requested one, while
				// any other type takes the first file the scan lists, whatever its bitrate.
				if (type == DownloadProxy.DownType.SONG || type == DownloadProxy.DownType.PLAY) {
					int finishedBitrate = parseBitrate(file.getName());

					if (finishedBitrate >= bitrate) {
						DownCacheMgr.DownloadSongInfo dsi1 = new DownCacheMgr.DownloadSongInfo();
						dsi1.path = file.getPath();
						dsi1.bitrate = finishedBitrate;
						return dsi1;
					}
				} else {
					Log.e("kwtest", "filepath =getFinishedSong " + file.getPath());
					DownCacheMgr.DownloadSongInfo dsi1 = new DownCacheMgr.DownloadSongInfo();
					dsi1.path = file.getPath();
					dsi1.bitrate = parseBitrate(file.getName());
					return dsi1;
				}
			}
		}

		return null;
	}

	public static String getUnfinishedSongPath(DownloadProxy.DownType type, DownloadProxy.Quality quality, long rid) {
		int bitrate = BitrateInfo.getBitrate(quality, type);

		// For SONG and DOWNMV an exact-bitrate partial file is tried first, so a download at the
		// requested bitrate resumes before any other rate is considered.
		if (type == DownloadProxy.DownType.SONG || type == DownloadProxy.DownType.DOWNMV) {
			File[] list =
					KwFileUtils
							.getFilesClassic(cacheDir, rid + "." + bitrate + ".*." + "dat");
			if (list != null) {
				if (list.length > 0)
					return list[0].getPath();
			}
		}

		File[] list = KwFileUtils.getFilesClassic(cacheDir, rid + ".*." + "dat");
		if (list == null || list.length == 0) {
			return null;
		}

		File mystfile = null;
		for (File file : list) {
			Log.e("kwtest", "getUnFinishedSong = " + file.getPath());
			int downloadedBitrate = parseBitrate(file.getName());

			// SONG returns the first partial at or above the requested bitrate and otherwise ends
			// with null, because mystfile is only set in the other branch.
			if (type == DownloadProxy.DownType.SONG) {
				if (downloadedBitrate >= bitrate) {
					return file.getPath();
				}
			} else {// 其他类型：优先取24以上48以内的文件，否则取24以内的
				// For other types a file above 24 and at most 48 wins at once. Files at 24 or
				// below are remembered, and the last one listed is used. With files at 24 and 128
				// only, the 24 file is returned.
				if (downloadedBitrate <= 24) {
					Log.e("kwtest", "getUnFinishedSong path24");
					mystfile = file;
				} else if (downloadedBitrate <= 48) {
					return file.getPath();
				}
			}
		}

		return (mystfile != null) ? mystfile.getPath() : null;
	}

	/** 根据文件名取比特率参数 **/
	public static int parseBitrate(final String fileName) {
		// Returns the second dotted field: "123.128.t.mp3.dat" gives 128. A name starting with a
		// dot, one with fewer than two dots, or a non-number gives 0.
		int index = fileName.indexOf(".");

		if (index > 0) {
			String tempString = fileName.substring(index + 1);
			index = tempString.indexOf(".");

			if (index > 0) {
				String bitrateString = tempString.substring(0, index);
				int bitrate = 0;
				try {
					bitrate = Integer.parseInt(bitrateString);
				} catch (Exception e) {
				}
				return bitrate;
			}
		}
		return 0;
	}

	/** 获取文件名的标签 **/
	public static String parseFileTag(final String fileName) {
		String finalfileName = KwFileUtils.getFileNameByPath(fileName);

		// Returns the third dotted field of the file name, or null when there are fewer than four
		// fields.
		int index = finalfileName.indexOf(".");
		if (index > 0) {
			String tempString = finalfileName.substring(index + 1);
			index = tempString.indexOf(".");
			if (index > 0) {
				String tagString = tempString.substring(index + 1);
				index = tagString.indexOf(".");
				if (index > 0) {
					String tag = tagString.substring(0, index);
					return tag;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * 写一个info文件
	 * 
	 * @param f 文件
	 * @param type 下载的文件类型
	 * @param bitrate 实际的码率
	 */
	private static void writeInfo(File f, DownloadProxy.DownType type, int bitrate) {
		// The body is two ints: the DownType ordinal, then the bitrate. An IOException is
		// swallowed and can leave a partial file.
		if (f == null) {
			return;
		}

		try {
			FileOutputStream stream = new FileOutputStream(f);
			try {
				IOUtils.writeInt(stream, type.ordinal());
				IOUtils.writeInt(stream, bitrate);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * For "/c/123.128.t.mp3.dat" and 320 this creates "/c/123.128.t.mp3.dat.320.info", the name
	 * getInfoFile and getInfoBitrate later read.
	 */
	public static File createInfoFile(String url, DownloadProxy.DownType type, int bitrate) {

		// Keeps the full file name and appends ".bitrate.info"; the bitrate goes into the
		// name while the body stores 0 until writeInfoFile rewrites it.
		StringBuilder strBuilder = new StringBuilder(url);
		strBuilder.append(".");
		strBuilder.append(bitrate);
		strBuilder.append(".");
		strBuilder.append("info");

		File f = new File(strBuilder.toString());
		writeInfo(f, type, 0);
		return f;
	}

	static public DownloadProxy.DownType getInfoType(String filepath) {
		DownloadProxy.DownType ret = DownloadProxy.DownType.SONG;
		File f = getInfoFile(filepath);
		if (f == null) {
			return ret;
		}
		try {
			FileInputStream stream = new FileInputStream(f);
			try {
				// An ordinal outside DownType.values() throws and is caught, so a bad or short
				// info file gives SONG.
				int ordinal = (int) IOUtils.readInt(stream);
				ret = DownloadProxy.DownType.values()[ordinal];
			} finally {
				stream.close();
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 写info文件
	 * 
	 * @param filepath info文件
	 * @param type 下载的文件类型
	 * @param bitrate 实际的码率
	 */
	public static void writeInfoFile(File filepath, DownloadProxy.DownType type, int bitrate) {
		writeInfo(filepath, type, bitrate);
	}

	/**
	 * 异步删除缓存文件
	 * 
	 * @param path 删除缓存文件的路径
	 */
	public static void deleteCacheFileAsync(final String path) {
		MessageManager.getInstance().asyncRun(messageHandler.getHandler(), new MessageManager.Runner() {
			@Override
			public void call() {
				// Only dat and song paths are deleted here, and the info file is removed just for
				// dat paths. deleteFileAsync does both for any path.
				if (isSongFile(path) || isDatFile(path)) {
					if (isDatFile(path)) {
						// 如果是dat缓存文件，需要删除对应的info文件
						deleteInfoFile(path);
					}
					KwFileUtils.deleteFile(path);
				} else {
					return;
				}
			}
		});
	}

	static public void deleteFileAsync(final String path) {
		MessageManager.getInstance().asyncRun(messageHandler.getHandler(), new MessageManager.Runner() {
			@Override
			public void call() {
				deleteInfoFile(path);
				KwFileUtils.deleteFile(path);
			}
		});
	}

	public static boolean updateMediaTags(String filepath, Music music) {
		// Returns false without touching the file when the native media library is not loaded, the
		// file is of the kind FileServerJNI flags, the extension is not listed, or music has no
		// name, artist or album.
		if (!MediaFormat.isLoad() || FileServerJNI.isKwmPocoFile(filepath)) {
			return false;
		}

		String ext = KwFileUtils.getFileExtension(filepath);
		if ("aac".equalsIgnoreCase(ext) || "mp3".equalsIgnoreCase(ext) || "flac".equalsIgnoreCase(ext)
				|| "ape".equalsIgnoreCase(ext) || "dat".equalsIgnoreCase(ext) || "song".equalsIgnoreCase(ext)) {
		} else {
			return false;
		}

		if (music == null) {
			return false;
		}
		if (TextUtils.isEmpty(music.name) && TextUtils.isEmpty(music.artist) && TextUtils.isEmpty(music.album)) {
			return false;
		}

		MediaFormat mediaFormat = new MediaFormat();
		if (!mediaFormat.open(filepath)) {
			return false;
		}

		boolean atLeastOne = false;
		String str = mediaFormat.title();
		// The current tag is re-encoded, and a garbled result counts as empty.
		if (!TextUtils.isEmpty(str)) {
			str = StringCodec.changeEncode(str);
			if (StringCodec.isGarbled(str))
				str = null;
		}
		if (!TextUtils.isEmpty(music.name)) {
			// The title is overwritten when the stored one is empty, garbled, the fixed
			// placeholder "kuwo", or changed by re-encoding. Artist and album below follow the
			// same rule.
			if (TextUtils.isEmpty(str) || "kuwo".equals(str) || !str.equals(mediaFormat.title())) {
				try {
					mediaFormat.setTitle(new String(music.name.getBytes(), "UTF-8"));
					atLeastOne = true;
				} catch (UnsupportedEncodingException e) {
				}
			}
		}

		str = mediaFormat.artist();
		if (!TextUtils.isEmpty(str)) {
			str = StringCodec.changeEncode(str);
			if (StringCodec.isGarbled(str))
				str = null;
		}
		if (!TextUtils.isEmpty(music.artist)) {
			if (TextUtils.isEmpty(str) || "kuwo".equals(str) || !str.equals(mediaFormat.artist())) {
				try {
					mediaFormat.setArtist(new String(music.artist.getBytes(), "UTF-8"));
					atLeastOne = true;
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		str = mediaFormat.album();
		if (!TextUtils.isEmpty(str)) {
			str = StringCodec.changeEncode(str);
			if (StringCodec.isGarbled(str))
				str = null;
		}
		if (!TextUtils.isEmpty(music.album)) {
			if (TextUtils.isEmpty(str) || "kuwo".equals(str) || !str.equals(mediaFormat.album())) {
				try {
					mediaFormat.setAlbum(new String(music.album.getBytes(), "UTF-8"));
					atLeastOne = true;
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		// Saves only if at least one field was set, but the file is closed and true is returned
		// either way.
		if (atLeastOne) {
			Log.v("SetMediaInfo", "Info: " + music.name + "--" + music.artist + "--" + music.album + "--" + filepath);
			mediaFormat.save();
		}
		mediaFormat.close();
		return true;
	}

	public static boolean moveSongFile(String src, String dest) {
		// The source's info file is removed even when the paths are equal, so a same-path call
		// still detaches the file from its info record.
		deleteInfoFile(src);
		if (src.equals(dest)) {
			return true;
		}
		return KwFileUtils.fileMove(src, dest, true);
	}

	/**
	 * 拷贝文件，拷贝前删除源文件的info文件和已存在的目的文件。
	 * 
	 * @param src 源文件路径字符串
	 * @param dest 目的文件路径字符串
	 * @return 调用成功返回true，否则false。
	 */
	public static boolean copySongFile(String src, String dest) {
		deleteInfoFile(src);
		if (src.equals(dest)) {
			return true;
		}
		// Any existing destination is deleted before copying; the source stays in place.
		KwFileUtils.deleteFile(dest);
		return KwFileUtils.fileCopy(src, dest);
	}

	/**
	 * 加密src文件,之后生成dest文件, 加密成功后删除src文件
	 * 
	 * @param srcPath 要加密文件地址
	 * @param destPath 加密后文件地址
	 * @param sign 签名
	 * @param path 传给加密接口的路径
	 * @param music 音乐(加密时用到该对象中的rid)
	 * @return 成功返回true
	 */
	public static boolean encryptFile(String srcPath, String destPath, Sign sign, String path, Music music) {
		boolean ret = false;
		File srcFile = new File(srcPath);
		if (!srcFile.exists()) {
			return false;
		}

		File dest = new File(destPath);
		// An existing destination is deleted first. music and sign are dereferenced without
		// checks, and the source is deleted only when the native Encrypt call reports success.
		if (dest.exists()) {
			dest.delete();
		}
		ret = FileServerJNI.Encrypt(srcPath, destPath, music.rid, sign.key, sign.value, path);
		if (ret) {
			KwFileUtils.deleteFile(srcPath);
		}
		return ret;
	}


	public static int getDownloadedBitrate(long rid, int bitrate) {
		SQLiteDatabase database = DataBaseManager.getInstance().getDatabase();

		if (database == null || !database.isOpen()) {
			return 0;
		}

		DataBaseManager.getInstance().lock("DownCacheMgr.checkDownloadSongBitrate");

		try {
			// The max(bitrate) aggregate yields a single row, so the result is that maximum when
			// it meets the requested bitrate and 0 otherwise. For a rid with rows 128 and 320 and
			// a request of 192, this returns 320.
			Cursor c =
					database.query("kwhd_downpathmusicfiles", bitrateColumns, "rid=?", new String[] {String
							.valueOf(rid)}, null, null, null, null);
			if (c != null) {
				try {
					while (c.moveToNext()) {
						int temp_bitrate = c.getInt(0);

						if (temp_bitrate >= bitrate) {
							return temp_bitrate;
						}
					}

				} finally {
					if (!c.isClosed())
						c.close();
				}
			}
		} catch (Exception e) {
		} finally {
			DataBaseManager.getInstance().unlock();
		}

		return 0;
	}

	static public void saveDownloadSongBitrate(long rid, int bitrate, String file) {
		SQLiteDatabase database = DataBaseManager.getInstance().getDatabase();
		if (database == null || !database.isOpen()) {
			return;
		}

		DataBaseManager.getInstance().lock("DownCacheMgr.saveDownloadSongBitrate");

		try {
			ContentValues values = new ContentValues();
			values.put("rid", rid);
			values.put("bitrate", bitrate);
			values.put("file", file);

			// A plain insert, so each call adds a row and repeated saves for the same rid and
			// bitrate stay as separate rows.
			database.insert("kwhd_downpathmusicfiles", null, values);
		} catch (Exception e) {
		} finally {
			DataBaseManager.getInstance().unlock();
		}
	}

	/**
	 * getDownloadSong reads bitrate by index 0 and file by name, so bitrate must stay first.
	 */
	final static private String[] songColumns = new String[] {"bitrate", "file"};
	final static private String[] bitrateColumns = new String[] {"max(bitrate)"};

    /**
     * 下载歌曲信息
     */
    public static final class DownloadSongInfo {
    	public String path;
    	/**
    	 * Left package-private, so only code in this package reads or sets the bitrate; path is
    	 * public.
    	 */
    	int bitrate;
    }
}
