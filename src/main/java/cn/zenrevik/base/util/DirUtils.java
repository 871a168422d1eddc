/*
 * Builds and creates the app's storage folders under a shared base path. getDirectory maps a
 * numeric ID to a subfolder of appFolderName. refreshBasePath sets that base once and persists it
 * in the "appconfig"/"NEW_USER" preference. The getters return an override folder when one is set,
 * or else fall back to getDirectory. Because getDirectory reapplies the saved preference on every
 * call, basePath is mutable state that every path here is built from.
 */
package cn.zenrevik.base.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.cache.CacheConfig;
import app.log.LogManager;
import prefs.Prefs;

import java.io.File;

public class DirUtils {
	public static String appFolderName = "KuwoIxrovik";
	/**
	 * Starts as the primary external storage root plus a separator; getDirectory and
	 * refreshBasePath overwrite it.
	 */
	private static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	
	public static String getDirectory(int dirID) {
		String path = "";
		String savePath = Prefs.getString("appconfig", "NEW_USER", "");
		LogManager.info("Dirutils", "getDirectory dirID:" + dirID + "BasePath:" + basePath + "savePath:" + savePath);

		if (appFolderName.startsWith(File.separator)) {
			basePath = "";
		}
		// A saved base path replaces the current one on every call, so a path stored by
		// refreshBasePath outlasts process restarts.
		if (!TextUtils.isEmpty(savePath) && !basePath.equals(savePath)) {
			basePath = savePath;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}

		// Example: base "/sdcard/" with ID 3 gives "/sdcard/" + appFolderName + "/Cache", and the
		// block below adds a trailing separator; an ID with no case leaves path empty, so the
		// method returns "".
		switch (dirID) {
		case 0:
			path = TextUtils.isEmpty(basePath) ? appFolderName : basePath;
			break;
		case 1:
			path = basePath + appFolderName;
			break;
		case 2:
			path = basePath + appFolderName + "/Song";
			break;
		case 3:
			path = basePath + appFolderName + "/Cache";
			break;
		case 6:
			path = basePath + appFolderName + "/codecs";
			break;
		case 7:
			path = basePath + appFolderName + "/playcache";
			break;
		case 8:
			path = basePath + appFolderName + "/crash";
			break;
		case 10:
			path = basePath + appFolderName + "/setting";
			break;
		case 11:
			path = basePath + appFolderName + "/log";
			break;
		case 12:
			path = basePath + appFolderName + "/offlinelog";
			break;
		case 13:
			path = basePath + appFolderName + "/skin";
			break;
		case 14:
			path = basePath + appFolderName + "/temp";
			break;
		case 15:
			path = basePath + appFolderName + "/libs";
			break;
		case 16:
			path = basePath + appFolderName + "/playcache2";
			break;
		case 17:
			path = basePath + appFolderName + "/AUTODOWN_CACHE";
			break;
		case 19:
			path = basePath + appFolderName + "/download2";
			break;
		case 20:
			path = basePath + appFolderName + "/.adcache/res";
			break;
        case 21:
        	path = basePath + appFolderName + "/.adcache/log";
        	break;
		default:
			break;
		}

		if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
			path += File.separator;
		}

		// The folder is created on demand; only exceptions are logged, and the path is returned
		// whatever mkdirs reports.
		File dir = new File(path);
		if (!FileUtils.safeExists(dir)) {
			try {
				dir.mkdirs();
			} catch (Exception e) {
				LogManager.error("ChangTingDirUtils", e.getMessage());
			}
		}

		return path;
	}
	
	/**
	 * An already saved base path wins and the argument is ignored; only when nothing is saved is
	 * basePath2 stored, adopted, and used to set the cache config's folder for ID 3.
	 */
	public static void refreshBasePath(String basePath2) {
		Log.i("Dirutils", "refreshBasePath basePath:" + basePath2);
		String savePath = Prefs.getString("appconfig", "NEW_USER", "");

		if (!TextUtils.isEmpty(savePath)) {
			basePath = savePath;
			Log.i("Dirutils", "refreshBasePath 从 config 获取basePath:" + basePath2);
		} else {
			Prefs.putString("appconfig", "NEW_USER",  basePath2, false);
			basePath = basePath2;
			CacheConfig.setCacheDir(DirectoryUtils.getDirectory(3));
		}
	}

	// Folders set in place of the default ones (PathManager); null or empty keeps the default.
	private static String rootDir;
	private static String cacheDir;
	private static String tempDir;

	/** The app's own folder (ID 1). */
	public static String getRootDir() {
		return rootDir != null ? rootDir : getDirectory(1);
	}

	/** The cache folder (ID 3). */
	public static String getCacheDir() {
		return cacheDir != null ? cacheDir : getDirectory(3);
	}

	/** The folder of downloaded songs (ID 2). */
	public static String getMusicDir() {
		return getDirectory(2);
	}

	/** The temp folder (ID 14). */
	public static String getTempDir() {
		return tempDir != null ? tempDir : getDirectory(14);
	}

	/**
	 * A null or empty path clears the override, so the matching getter goes back to getDirectory.
	 */
	public static void setRootDir(String path) {
		rootDir = TextUtils.isEmpty(path) ? null : path;
	}

	public static void setCacheDir(String path) {
		cacheDir = TextUtils.isEmpty(path) ? null : path;
	}

	public static void setTempDir(String path) {
		tempDir = TextUtils.isEmpty(path) ? null : path;
	}

}
