/*
 * Resolves numbered app directories under a storage root and creates them when missing, with
 * helpers that clear or measure them. getDirectory is the hub: it calls refreshRootPath, which
 * takes the root from a saved preference if one was loaded or else from getStorageRoot, then
 * appends a per-id subfolder and creates the directory. The static fields rootDirName,
 * storagePrefix, musicRootPath and savedRootPath are shared state changed by these calls.
 * setSdkDirName must run before the first getDirectory call, because rootDirName takes sdkDirName
 * only while it is empty. Ids 9 and 19 read Android's vold.fstab instead of using the root.
 */
package cn.zenrevik.base.util;

import android.os.Environment;
import android.text.TextUtils;

import app.log.LogManager;
import cn.zenrevik.application.App;
import cn.zenrevik.changtingkit.AppHolder;
import app.prefs.MultiProcessPrefs;
import app.config2.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class DirectoryUtils {
    /**
     * Root used by getKuwoMusicPath; refreshRootPath sets it to the saved root path or the storage
     * root.
     */
    public static String musicRootPath = null;
    /**
     * Folder name, or absolute path when a saved root exists, appended after storagePrefix; it
     * takes sdkDirName while empty and has one trailing slash removed.
     */
    public static String rootDirName = null;
    /**
     * Default for rootDirName; setSdkDirName replaces its dots with underscores.
     */
    private static String sdkDirName = "kw_sdk";
    /**
     * Last value read from MultiProcessPrefs; it is null until refreshRootPath(true) runs and
     * changes only when that runs again.
     */
    private static String savedRootPath = null;
    /**
     * Cache for id 9: null means not looked up yet, and an empty string means looked up with no
     * result or with an error.
     */
    private static String externalSdPath = null;
    private static File voldFstabFile = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
    /**
     * Computed once at class load and declared before hiddenDirPrefix, which reads it during
     * initialization; if getStorageRoot returns an empty string this becomes "/".
     */
    private static final String cacheRoot = (getStorageRoot() + File.separator);
    // The mv cache directory is hidden (dot prefix) unless a kuwo.zhp marker file exists
    private static final String hiddenDirPrefix = (new File(cacheRoot + File.separator + "kuwo.zhp").exists() ? "" : ".");
    /**
     * Prepended to rootDirName for most ids; getDirectory clears it once rootDirName is an
     * absolute path, and nothing here sets it again.
     */
    private static String storagePrefix = (getStorageRoot() + File.separator);
    /**
     * Filled by getExternalFilesPath after its first successful lookup.
     */
    private static String externalFilesPath = null;
    /**
     * Raw dev_mount lines filled by loadMountEntries and read only for id 9.
     */
    private static ArrayList<String> mountEntries = new ArrayList<>();

    /**
     * Resolves the id, creating the directory if needed, then deletes its direct children and
     * returns clearFilesIn's result.
     */
    public static boolean getClearableDirectory(int id) {
        return clearFilesIn(new File(getDirectory(id)));
    }

    public static boolean clearFilesIn(File parent) {
        File[] files;
        // False for a missing path, a plain file, a failed listing or an empty directory, so the
        // caller can tell that nothing was attempted.
        if (parent == null || parent.isFile() || !parent.exists() || (files = parent.listFiles()) == null || files.length == 0) {
            return false;
        }
        // Each delete result is ignored, so true means deletion was attempted, not that it worked;
        // File.delete also fails on subdirectories that still hold entries.
        for (File file : files) {
            file.delete();
        }
        return true;
    }

    /**
     * Id 29 is the xlog folder under the app's external files or cache dir, and id 30 the one
     * under getKuwoMusicPath; getDirectory creates either one if absent before the delete runs.
     */
    public static void clearXlogDirs() {
        FileUtils.deleteFilesWithSuffix(getDirectory(29), ".xlog");
        FileUtils.deleteFilesWithSuffix(getDirectory(30), ".xlog");
    }

    /**
     * Returns FileUtils.getDirSizeByExtension for the resolved directory and extension, not the
     * free space of the volume.
     */
    public static long getFreeSpace(int id, String ext) {
        return FileUtils.getDirSizeByExtension(new File(getDirectory(id)), ext);
    }

    public static String getDirectory(int id) {
        String dirName = "";
        // Reuses the cached saved root path; it is reloaded from preferences only through
        // refreshRootPath(true).
        refreshRootPath(false);
        // Without a saved root path, rootDirName falls back to sdkDirName, so id 3 gives "<storage
        // root>/kw_sdk/Cache/".
        if (TextUtils.isEmpty(rootDirName)) {
            rootDirName = sdkDirName;
        }
        // A saved absolute root replaces the storage prefix: a saved "/mnt/x/music/" becomes
        // rootDirName "/mnt/x/music", and id 3 resolves to "/mnt/x/music/Cache/".
        if (rootDirName.startsWith(File.separator)) {
            storagePrefix = "";
        }
        switch (id) {
            case 0:
                // Id 0 is the bare storage root, or the absolute root path once the prefix has
                // been cleared.
                if (!TextUtils.isEmpty(storagePrefix)) {
                    dirName = storagePrefix;
                    break;
                } else {
                    dirName = rootDirName;
                    break;
                }
            case 1:
                dirName = storagePrefix + rootDirName;
                break;
            case 2:
                dirName = storagePrefix + rootDirName + "/Song";
                // A user-chosen download path, when set, overrides the default Song folder; id 16
                // always gives the default.
                String mdrivePath = PreferenceStore.getString("download", "save_path", null);
                if (!TextUtils.isEmpty(mdrivePath)) {
                    dirName = mdrivePath;
                    break;
                }
                break;
            case 3:
                dirName = storagePrefix + rootDirName + "/Cache";
                break;
            case 4:
                dirName = storagePrefix + rootDirName + "/Lyrics";
                break;
            case 5:
                // Resolved through the app context's database path instead of the storage root.
                dirName = AppHolder.getApp().getApplicationContext().getDatabasePath("playlist").getPath();
                break;
            case 6:
                dirName = storagePrefix + rootDirName + "/codecs";
                break;
            case 7:
                dirName = storagePrefix + rootDirName + "/playcache";
                break;
            case 8:
                dirName = storagePrefix + rootDirName + "/crash";
                break;
            case 9:
                // Second dev_mount entry of vold.fstab; returned as is, without creating it
                if (externalSdPath == null) {
                    // Set before reading, so a failed or empty read is remembered and vold.fstab
                    // is read for this id at most once.
                    externalSdPath = "";
                    try {
                        loadMountEntries();
                        if (mountEntries.size() > 1) {
                            // Lines are split on tabs only, and field 2 is the mount point in the
                            // dev_mount label mount_point layout:
                            // "dev_mount\tsdcard\t/mnt/sdcard\t..." gives "/mnt/sdcard".
                            String[] partInfo = mountEntries.get(1).split("\t");
                            if (partInfo.length > 2) {
                                externalSdPath = partInfo[2];
                            }
                        }
                    } catch (IOException e) {
                        LogManager.errorWithThrowable("DirUtils", "m:getDirectory EXTERNAL_SD_PATH ", e);
                        // Returning early skips the trailing slash and the directory creation
                        // below.
                        return "";
                    }
                }
                return externalSdPath;
            case 10:
                dirName = storagePrefix + rootDirName + "/setting";
                break;
            case 11:
                dirName = storagePrefix + rootDirName + "/log";
                break;
            case 12:
                dirName = storagePrefix + rootDirName + "/offlinelog";
                break;
            case 13:
                dirName = storagePrefix + rootDirName + "/skin";
                break;
            case 14:
                dirName = storagePrefix + rootDirName + "/temp";
                break;
            case 15:
                dirName = storagePrefix + rootDirName + "/libs";
                break;
            case 16:
                dirName = storagePrefix + rootDirName + "/Song";
                break;
            case 17:
                dirName = storagePrefix + rootDirName + "/picture";
                break;
            case 18:
                dirName = storagePrefix + rootDirName + "/welcome";
                break;
            case 19:
                try {
                    // Unlike id 9, the table is read again on every call, lines are trimmed and
                    // split on spaces or tabs, and at least two entries are required.
                    ArrayList<String> entries = readMountEntries();
                    if (entries != null && entries.size() > 1) {
                        entries.trimToSize();
                        Iterator<String> entryIterator = entries.iterator();
                        while (entryIterator.hasNext()) {
                            String[] parts = entryIterator.next().split(" |\t");
                            // Only the first entry labelled sdcard is checked; its mount point is
                            // used unless it equals cacheRoot, in which case dirName stays empty
                            // and an empty string is returned.
                            if (parts.length > 2 && "sdcard".equalsIgnoreCase(parts[1])) {
                                String path = parts[2] + File.separator;
                                if (!path.equalsIgnoreCase(cacheRoot)) {
                                    dirName = path;
                                }
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                    LogManager.errorWithThrowable("DirUtils", " m:getDirectory EXT_ROOT", e);
                    // A read error returns an empty string without trying to create anything.
                    return "";
                }
                break;
            case 20:
                // Gives "<root>/.mvcache/" or "<root>/mvcache/", depending on hiddenDirPrefix.
                dirName = storagePrefix + rootDirName + File.separator + hiddenDirPrefix + "mvcache";
                break;
            case 21:
                dirName = storagePrefix + rootDirName + "/mvDownload";
                break;
            case 22:
                dirName = storagePrefix + rootDirName + "/KwSuperSoundV3";
                break;
            case 23:
                dirName = storagePrefix + rootDirName + "/raldeRixCache";
                break;
            case 24:
                dirName = storagePrefix + rootDirName + "/.adcache/res";
                break;
            case 25:
                dirName = storagePrefix + rootDirName + "/.adcache/log";
                break;
            case 26:
                dirName = storagePrefix + rootDirName + "/soundscene";
                break;
            case 27:
                dirName = storagePrefix + rootDirName + "/tencentcache";
                break;
            case 28:
                dirName = storagePrefix + rootDirName + "/tmachine";
                break;
            case 29:
                // getExternalFilesPath has no trailing separator, so a slash is added here;
                // getKuwoMusicPath, used by id 30, already ends with one.
                dirName = getExternalFilesPath() + "/xlog";
                break;
            case 30:
                dirName = getKuwoMusicPath() + "xlog";
                break;
            case 31:
                dirName = storagePrefix + rootDirName + "/.hotfix";
                break;
            case 32:
                dirName = storagePrefix + rootDirName + "/config";
                break;
            case 33:
                dirName = storagePrefix + rootDirName + "/fireeye";
                break;
            case 34:
                dirName = storagePrefix + rootDirName + "/slAudio";
                break;
            case 35:
                dirName = storagePrefix + rootDirName + "/update";
                break;
            case 36:
                // Same path as id 1.
                dirName = storagePrefix + rootDirName;
                break;
            case 37:
                dirName = storagePrefix + rootDirName + "/aep";
                break;
            case 38:
                dirName = storagePrefix + rootDirName + "/pcm";
                break;
        }
        // Every non-empty result ends with a separator so callers can append file names directly;
        // an id outside the cases leaves dirName empty and returns "".
        if (!TextUtils.isEmpty(dirName) && !dirName.endsWith(File.separator)) {
            dirName = dirName + File.separator;
        }
        File dir = new File(dirName);
        // Creation is tried on every call while the directory is missing; the mkdirs result is not
        // checked, so the path is returned even if the directory could not be made.
        if (!FileUtils.safeExists(dir)) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                LogManager.error("DirUtils", e.getMessage());
            }
        }
        return dirName;
    }

    private static String getExternalFilesPath() {
        try {
            // Only a non-empty path is cached; after an exception the lookup runs again on the
            // next call.
            if (!TextUtils.isEmpty(externalFilesPath)) {
                return externalFilesPath;
            }
            File pathDir = null;
            // With the cache flag on, the app's external files dir is preferred, falling back to
            // the internal cache dir when Android returns null because external storage is
            // unavailable.
            if (AppConfig.isCacheEnabled()) {
                pathDir = App.getApplication().getExternalFilesDir(null);
                if (pathDir == null) {
                    pathDir = App.getApplication().getCacheDir();
                }
            } else {
                pathDir = App.getApplication().getCacheDir();
            }
            externalFilesPath = pathDir.getAbsolutePath();
            return externalFilesPath;
        } catch (Exception e) {
            LogManager.errorWithThrowable("DirUtils", "m:getExternalFilesDir", e);
            return "";
        }
    }

    public static String getStorageRoot() {
        try {
            // The same AppConfig flag chooses between shared external storage and the app's
            // private cache dir; cacheRoot and storagePrefix keep whichever was chosen at class
            // load.
            if (AppConfig.isCacheEnabled()) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            return AppHolder.getApp().getApplicationContext().getCacheDir().getAbsolutePath();
        } catch (Exception e) {
            LogManager.errorWithThrowable("DirUtils", " m:getExternalStorageDirectory ", e);
            // An empty result makes storagePrefix "/", so with the default root name id 3 would
            // give "/kw_sdk/Cache/".
            return "";
        }
    }

    public static String getKuwoMusicPath() {
        // musicRootPath is null until refreshRootPath runs, so before that the path is built from
        // cacheRoot; both forms end with a separator.
        if (!TextUtils.isEmpty(musicRootPath)) {
            return musicRootPath + File.separator + "KuwoMusic" + File.separator;
        }
        return cacheRoot + "KuwoMusic" + File.separator;
    }

    public static void setSdkDirName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Dots become underscores, so "com.a.b" gives "com_a_b"; an empty name keeps the
            // previous value but still forces the refresh.
            sdkDirName = name.replace(".", "_");
        }
        refreshRootPath(true);
    }

    /**
     * Refills the shared mountEntries with untrimmed lines that start with dev_mount.
     */
    private static void loadMountEntries() throws IOException {
        mountEntries.clear();
        BufferedReader reader = new BufferedReader(new FileReader(voldFstabFile));
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            } else if (line.startsWith("dev_mount")) {
                mountEntries.add(line);
            }
        }
        reader.close();
        mountEntries.trimToSize();
    }

    /**
     * Builds a new list on each call, keeping trimmed dev_mount lines; the finally block closes
     * the reader even if reading throws.
     */
    private static ArrayList<String> readMountEntries() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab")));
        ArrayList<String> mEntries = new ArrayList<>();
        try {
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    if (line.trim().startsWith("dev_mount")) {
                        mEntries.add(line.trim());
                    }
                } else {
                    return mEntries;
                }
            }
        } finally {
            reader.close();
        }
    }

    public static void refreshRootPath(boolean forceRefresh) {
        // Only a forced refresh reads the preference; otherwise the last loaded value is reused.
        if (forceRefresh) {
            savedRootPath = MultiProcessPrefs.getStringValue("", "KEY_KUWO_ROOT_PATH", null);
        }
        // A saved path sets both musicRootPath and rootDirName; without one only musicRootPath
        // changes, and rootDirName keeps its previous value.
        if (!TextUtils.isEmpty(savedRootPath)) {
            musicRootPath = savedRootPath;
            rootDirName = savedRootPath;
        } else {
            musicRootPath = getStorageRoot();
        }
        // Removes one trailing slash so getDirectory can append "/Song" and the like without
        // doubling it; musicRootPath keeps the slash.
        if (!TextUtils.isEmpty(rootDirName) && rootDirName.endsWith("/")) {
            rootDirName = rootDirName.substring(0, rootDirName.length() - 1);
        }
    }
}
