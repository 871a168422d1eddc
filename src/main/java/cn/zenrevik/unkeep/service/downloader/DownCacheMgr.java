/*
 * Tracks downloaded and cached song files for a music player. Rows of rid, bitrate and file in a
 * provider table are mirrored into an in-memory map that the lookup methods read, and each insert
 * or delete made here rebuilds that map and notifies the other process. Cache files in one shared
 * directory are found by wildcard patterns built from the rid, with the bitrate as the second
 * dot-separated part of the file name. Small .info side files hold a download type and a bitrate,
 * and are removed whenever their audio file is moved, copied, replaced or deleted. init must run
 * first.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import app.bus.MessageManager;
import app.bus.ThreadMessageHandler;
import app.download2.CacheCleanerImpl;
import app.download2.DownloadContentObserver;
import app.log.LogManager;
import app.log.LogUtil;
import app.player5.ServiceHub;
import app.provider.KuwoProviderUtils;
import app.sign.Sign;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.ByteUtils;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileHeaderUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.DownloadProxy;

import download.DownloadCallback;
import download.QualityTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * cache 模块
 */
public final class DownCacheMgr {
    /**
     * Set by init and read only through getThreadMessenger; while it is null, deleteCacheFileAsync
     * and deleteTempFile just log and delete nothing.
     */
    private static ThreadMessageHandler threadMessenger;
    /**
     * Created once by the first init call; the null check keeps later init calls from registering
     * a second observer.
     */
    private static DownloadContentObserver contentObserver;
    /**
     * URI this class notifies from the main process and observes from any other process;
     * remoteCacheUri is used the other way round, so each process hears the other's changes.
     */
    private static Uri cacheUri = Uri.withAppendedPath(
            KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles");
    private static Uri remoteCacheUri = Uri.withAppendedPath(
            KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles_remote");
    /**
     * In-memory copy of the provider table keyed by rid. Each list is filled in descending bitrate
     * order, so lookups that return the first match return the highest qualifying bitrate. It is
     * cleared and fully rebuilt by updateDownloadItems.
     */
    private static final Map<Long, List<DownloadSongInfo>> downloadedItems = new HashMap();
    private static final String[] bitrateFileColumns = new String[]{"bitrate", "file"};
    private static final String[] maxBitrateColumn = new String[]{"max(bitrate)"};
    private static final String[] ridBitrateFileColumns = new String[]{"rid", "bitrate", "file"};

    private static  DownCacheMgr instance = new DownCacheMgr();
    /**
     * Loads the table into downloadedItems before registering the observer, so lookups work as
     * soon as init returns. The observer runs on the main handler and watches the URI the other
     * process notifies.
     */
    public static void init(ThreadMessageHandler threadMessageHandler) {
        LogManager.info("DownCacheMgr", "init: " + threadMessageHandler);
        threadMessenger = threadMessageHandler;
        updateDownloadItems();


        if (contentObserver == null) {
            contentObserver = new DownloadContentObserver(App.getMainHandler());
            if (App.getInstance().isMainProcess()) {
                LogManager.info("DownCacheMgr", " registerContentObserver " + remoteCacheUri);
                KuwoProviderUtils.INSTANCE.registerObserver(remoteCacheUri,true, contentObserver);
            } else {
                 LogManager.info("DownCacheMgr", " registerContentObserver " + cacheUri);
                KuwoProviderUtils.INSTANCE.registerObserver(cacheUri,true, contentObserver);
            }

        }
    }

    /**
     * Returns false if either path is null. The source's info file is deleted even when both paths
     * are equal; equal paths then count as success without touching the file.
     */
    public static boolean moveFile(String sourcePath, String destPath) {
        if (sourcePath != null && destPath != null) {
            deleteInfoFile(sourcePath);
            return sourcePath.equals(destPath) ? true : FileUtils.moveFile(sourcePath, destPath, true);
        } else {
            return false;
        }
    }

    /**
     * Same contract as moveFile, but moves by copying, through FileUtils.moveFileByCopy.
     */
    public static boolean copyFile(String sourcePath, String destPath) {
        if (sourcePath != null && destPath != null) {
            deleteInfoFile(sourcePath);
            return sourcePath.equals(destPath) ? true : FileUtils.moveFileByCopy(sourcePath, destPath, true);
        } else {
            return false;
        }
    }

    /**
     * Run only after this class has changed the table; the URI chosen per process is the one the
     * other process's observer watches (see init).
     */
    private static void notifyChange2() {

        if (App.getInstance().isMainProcess()) {
            LogManager.info("DownCacheMgr", " notifyChange " + cacheUri);
            App.getApplication().getContentResolver().notifyChange(cacheUri, null);
        } else {
            LogManager.info("DownCacheMgr", " notifyChange " + remoteCacheUri);
            App.getApplication().getContentResolver().notifyChange(remoteCacheUri, null);
        }
    }

    /**
     * Deletes every row for the rid, whatever its bitrate. The map is rebuilt and others are
     * notified only when at least one row was removed; provider errors are swallowed, so the call
     * never throws and the map is left as it was.
     */
    public static void removeDownloadSongBitrate(long rid) {
        LogUtil.logInfoMessage("DownCacheMgr", "removeDownloadSongBitrateInfo: " + rid);
        try {
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles");
            long re = KuwoProviderUtils.INSTANCE.delete2(uri, "rid=?", new String[]{String.valueOf(rid)});
            if (re > 0) {
                updateDownloadItems();
                notifyChange2();
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Records one downloaded file for a rid and bitrate. Paths that FileUtils.isTryCache accepts
     * are never stored, so they never appear in downloadedItems. The map refresh and notification
     * run only when the provider returns a row URI; any exception is swallowed.
     */
    public static void saveDownloadSongBitrate(long rid, int bitrate, String path) {
        LogUtil.logInfoMessage("DownCacheMgr", "saveDownloadSongBitrate rid:" + rid + ",bitrate:" + bitrate+",path:" + path);
        try {
            ContentValues values = new ContentValues();
            values.put("rid", Long.valueOf(rid));
            values.put("bitrate", Integer.valueOf(bitrate));
            values.put("file", path);
            if(FileUtils.isTryCache(path)) {

            } else {
                Uri uri = KuwoProviderUtils.INSTANCE.insert2(Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles"), values);
                if (uri != null) {
                    updateDownloadItems();
                    notifyChange2();
                }
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Body layout is two ints: the download type's ordinal first, then the bitrate;
     * readInfoBitrate depends on this order. An existing file is overwritten, and IO errors are
     * ignored, which can leave a partly written file.
     */
    private static void writeInfoFile(File file, DownloadProxy.DownType mode, int bitrate) {
        if(file == null) {
            return;
        }

        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                IoUtils.writeInt(stream, mode.ordinal());
                IoUtils.writeInt(stream, bitrate);
            } finally {
                stream.close();
            }

        } catch (IOException e) {
            ;
        }

    }

    /**
     * Writes name, artist and album tags into the audio file. Returns false when the native
     * library is not loaded, the file has the header checked by hasYeelionHeader, the extension is
     * not aac, mp3, flac, ape, dat or song, music is null, all three fields are empty, or the file
     * cannot be opened; otherwise it returns true, whether or not a tag was changed.
     */
    public static boolean setMediaInfo(String path, Music music) {
        if(MediaFormat.isLoad() && !FileHeaderUtils.hasYeelionHeader(path)) {
            boolean ret = false;
            String fileExt = FileUtils.getExtension(path);
            if(!"aac".equalsIgnoreCase(fileExt) && !"mp3".equalsIgnoreCase(fileExt) && !"flac".equalsIgnoreCase(fileExt) && !"ape".equalsIgnoreCase(fileExt) && !"dat".equalsIgnoreCase(fileExt) && !"song".equalsIgnoreCase(fileExt)) {
                return ret;
            } else if(music == null) {
                return ret;
            } else if(TextUtils.isEmpty(music.name) && TextUtils.isEmpty(music.artist) && TextUtils.isEmpty(music.album)) {
                return ret;
            } else {
                MediaFormat mf = new MediaFormat();
                if(mf.open(path)) {
                    boolean modified = false;
                    boolean readOk = true;

                    // Each tag is read, normalized, and dropped to null if it looks garbled. It is
                    // overwritten with the song's field when that field is non-empty and the tag
                    // is empty, garbled, equal to "examplemusic", or changed by normalization. A
                    // clean tag that differs from the song's field is kept.
                    String title;
                    try {
                        title = mf.title();
                        if(!TextUtils.isEmpty(title)) {
                            title = ByteUtils.normalizeText(title);
                            if(ByteUtils.isGarbledText(title)) {
                                title = null;
                            }
                        }

                        if(!TextUtils.isEmpty(music.name) && (TextUtils.isEmpty(title) || "examplemusic".equals(title) || !title.equals(mf.title()))) {
                            mf.setTitle(new String(music.name.getBytes(), "UTF-8"));
                            modified = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        ;
                    }

                    String artist;
                    try {
                        artist = mf.artist();
                        if(!TextUtils.isEmpty(artist)) {
                            artist = ByteUtils.normalizeText(artist);
                            if(ByteUtils.isGarbledText(artist)) {
                                artist = null;
                            }
                        }

                        if(!TextUtils.isEmpty(music.artist) && (TextUtils.isEmpty(artist) || "examplemusic".equals(artist) || !artist.equals(mf.artist()))) {
                            mf.setArtist(new String(music.artist.getBytes(), "UTF-8"));
                            modified = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        ;
                    }

                    String album;
                    try {
                        album = mf.album();
                        if(!TextUtils.isEmpty(album)) {
                            album = ByteUtils.normalizeText(album);
                            if(ByteUtils.isGarbledText(album)) {
                                album = null;
                            }
                        }

                        if(!TextUtils.isEmpty(music.album) && (TextUtils.isEmpty(album) || "examplemusic".equals(album) || !album.equals(mf.album()))) {
                            mf.setAlbum(new String(music.album.getBytes(), "UTF-8"));
                            modified = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        ;
                    }

                    // save runs only when at least one tag was set; close always runs once the
                    // file was opened.
                    if(modified) {
                        LogManager.warn("DownCacheMgr", "setMediaInfo : " + music.name + "--" + music.artist + "--" + music.album + "--" + path);
                        mf.save();
                    }

                    mf.close();
                    return readOk;
                } else {
                    return ret;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Starts by clearing the map, so a null cursor, a missing column or a failed query leaves it
     * empty, and an exception midway leaves only the rows read so far. Sorting by "bitrate desc"
     * sets the per-rid list order that every lookup relies on.
     */
    public static void updateDownloadItems() {
        downloadedItems.clear();

        try {
            LogManager.debug("DownCacheMgr", "updateDownloadItems start ");
            ContentResolver resolver = App.getApplication().getContentResolver();
            Cursor cursor = resolver.query(Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles"), ridBitrateFileColumns, null, null, "bitrate desc");
            if (cursor == null) {
                LogManager.error("DownCacheMgr", "updateDownloadItems Database query returned null cursor");
                return;
            } else {
                try {
                    int ridCol = cursor.getColumnIndex("rid");
                    int bitrateCol = cursor.getColumnIndex("bitrate");
                    int fileCol = cursor.getColumnIndex("file");
                    if (ridCol == -1 || bitrateCol == -1 || fileCol == -1) {
                        LogManager.error("DownCacheMgr", "updateDownloadItems Missing required column(s) in query result");
                        return;
                    }

                    while (cursor.moveToNext()) {
                        long rid = cursor.getLong(ridCol);
                        int bitrate = cursor.getInt(bitrateCol);
                        String filePath = cursor.getString(fileCol);
                        DownloadSongInfo downloadSongInfo = new DownloadSongInfo();

                        downloadSongInfo.path = filePath;
                        downloadSongInfo.bitrate = bitrate;
                        // Rows with the same rid append to one list. Example: rows (7,128) and
                        // (7,320) arrive as 320 then 128, giving map entry 7 → [320, 128].
                        List downloadSongInfos = downloadedItems.get(rid);
                        if(downloadSongInfos == null) {
                            downloadSongInfos = new ArrayList();
                        }
                        downloadSongInfos.add(downloadSongInfo);
                        downloadedItems.put(rid, downloadSongInfos);

                        LogManager.debug("DownCacheMgr", StringUtils.format("updateDownloadItems downloadedItems put rid:%s bitrate:%s path:%s", new Object[]{Long.valueOf(rid), Integer.valueOf(bitrate), downloadSongInfo}));
                    }
                } catch (Exception e) {
                    LogManager.errorWithThrowable("DownCacheMgr", " m:setDataSource ", e);
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager.debug("DownCacheMgr", "updateDownloadItems end ");
    }

    /**
     * Returns the highest stored bitrate for the rid that is at least the requested one and whose
     * file still has content, or 0. Example: entries [320, 128] and a request for 128: if the 320
     * file is empty or gone, 128 is returned.
     */
    public static int checkDownloadSongBitrate(long rid, int bitrate) {
        try {
            List ret = downloadedItems.get(rid);
            if(ret != null && ret.size() > 0) {
                for(int i = 0; i < ret.size(); ++i) {
                    DownloadSongInfo downloadSongInfo = (DownloadSongInfo)ret.get(i);
                    if(downloadSongInfo.bitrate >= bitrate) {
                        if(FileUtils.hasContent(downloadSongInfo.path)) {
                            return downloadSongInfo.bitrate;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logInfoMessage("DownCacheMgr", "" + e);
        }
        LogUtil.logInfoMessage("DownCacheMgr", "checkDownloadSongBitrate end ");
        return 0;
    }

    /**
     * Unlike moveFile, the target is deleted first and the source is copied, so the source stays
     * in place. The source's info file is still removed.
     */
    public static boolean replaceFile(String source, String target) {
        if(source != null && target != null) {
            deleteInfoFile(source);
            if(source.equals(target)) {
                return true;
            }
            FileUtils.deleteFile(target);
            return FileUtils.copyFile(source, target);
        } else {
            return false;
        }
    }

    /**
     * The bitrate goes only into the file name, as "<audio path without
     * extension>.<bitrate>.info"; the body gets the type and 0. getBitrateFromInfoFile reads the
     * name, while readInfoBitrate on this file would give 0. Use writeInfoFileWithBitrate to store
     * a bitrate in the body.
     */
    public static File createInfoFile(String audioFilePath, DownloadProxy.DownType mode, int bitrate) {
        StringBuilder infoFileName = new StringBuilder(FileUtils.removeExtension(audioFilePath));
        infoFileName.append(".").append(bitrate).append(".").append("info");
        File infoFile = new File(infoFileName.toString());
        writeInfoFile(infoFile, mode, 0);
        return infoFile;
    }

    /**
     * The work is posted to the messenger's handler rather than run on the caller's thread. Paths
     * ending in "song" are deleted alone, paths ending in "dat" lose their info file first, and
     * any other path is left untouched.
     */
    public static void deleteCacheFileAsync(final String path) {
        ThreadMessageHandler m = getThreadMessenger();
        if(m == null) {
            LogManager.warn("DownCacheMgr", "deleteCacheFile threadMessageHandler is null");
        } else {
            Handler handler = m.getHandler();
            if(handler == null) {
                LogManager.warn("DownCacheMgr", "deleteCacheFile handler is null");
            } else {
                LogManager.warn("DownCacheMgr", "deleteCacheFile asyncRunTargetHandler");
                MessageManager.getInstance().addSubscriberOnHandler(handler, new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        if(isSongFile(path)) {
                            FileUtils.deleteFile(path);
                        } else if(isDatFile(path)) {
                            deleteInfoFile(path);
                            FileUtils.deleteFile(path);
                        }

                    }
                });
            }
        }
    }

    /**
     * No-op when no info file is found; findInfoFile may itself delete an orphaned info file.
     */
    public static void deleteInfoFile(String audioFilePath) {
        File infoFile = findInfoFile(audioFilePath);
        if(infoFile != null) {
            infoFile.delete();
        }

    }

    /**
     * Posts the deletion to the messenger's handler through addSubscriberHandler, unlike
     * deleteCacheFileAsync, which uses addSubscriberOnHandler. Any path is deleted here, together
     * with its info file.
     */
    public static void deleteTempFile(final String path) {
        ThreadMessageHandler m = getThreadMessenger();
        if(m == null) {
            LogManager.warn("DownCacheMgr", "deleteTempFile threadMessageHandler is null");
        } else {
            Handler handler = m.getHandler();
            if(handler == null) {
                LogManager.warn("DownCacheMgr", "deleteTempFile handler is null");
            } else {
                LogManager.warn("DownCacheMgr", "deleteTempFile syncRunTargetHandler");
                MessageManager.getInstance().addSubscriberHandler(handler, new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        deleteInfoFile(path);
                        FileUtils.deleteFile(path);
                    }
                });
            }
        }
    }

    /**
     * Returns false for an empty path, a missing source or a null target. music and sign are
     * dereferenced once encryption runs, so they must be non-null. The last argument to Encrypt is
     * 2 when fileType is a special bitrate and 1 otherwise.
     */
    public static boolean encryptMusicFile(String path, String target, Sign sign, String cookie, Music music, int fileType) {
        LogManager.info("DownCacheMgr", StringUtils.format("encryptMusicFile path:%s target:%s", new Object[]{path, target}));
        if(!TextUtils.isEmpty(path)) {
            File srcFile = new File(path);
            if(!srcFile.exists()) {
                LogManager.info("DownCacheMgr", "encryptMusicFile path no exists return false");
                return false;
            } else if(target == null) {
                LogManager.warn("DownCacheMgr", "encryptMusicFile target is null");
                return false;
            } else {
                boolean ret = false;
                boolean code = MusicQuality.isSpecialBitrate(fileType);
                File outFile = new File(target);
                // File.equals compares abstract pathnames, so two spellings of the same file count
                // as different paths here.
                boolean isEqual = srcFile.equals(outFile);
                // A file that already has the header is not encrypted again: equal paths succeed
                // at once, and otherwise it is copied, leaving the source in place.
                if(FileHeaderUtils.hasYeelionHeader(path)) {
                    if(isEqual) {
                        LogManager.info("DownCacheMgr", "path equals with target and is kwm file. return true");
                        return true;
                    } else {
                        ret = FileUtils.copyFile(path, target);
                        LogManager.info("DownCacheMgr", "file is kwm format, move to " + target);
                        return ret;
                    }
                } else {
                    if(outFile.exists() && !isEqual) {
                        LogManager.info("DownCacheMgr", "target exists，delete");
                        outFile.delete();
                    }

                    // Encrypting in place goes through "<path>.temp", which is then moved over the
                    // source, so the input is not overwritten while it is read. The result ignores
                    // whether that move succeeded; a failed move is only logged.
                    if(isEqual) {
                        String tempPath = path + ".temp";
                        LogManager.info("DownCacheMgr", "path equals with target,encrypt to temp path: " + tempPath);
                        ret = FileServerJNI.Encrypt(path, tempPath, music.rid, sign.high, sign.low, cookie, 0, code?2:1);
                        if(ret) {
                            String moved = FileUtils.moveFile(tempPath, path, true) + "";
                            LogManager.info("DownCacheMgr", "encypted success,file move: " + moved);
                        }
                    } else {
                        // On success the unencrypted source is deleted; on failure both files are
                        // left for the caller.
                        ret = FileServerJNI.Encrypt(path, target, music.rid, sign.high, sign.low, cookie, 0, code?2:1);
                        if(ret) {
                            String deleted = FileUtils.deleteFile(path) + "";
                            LogManager.info("DownCacheMgr", "encrypt success delete path: " + deleted);
                        }
                    }

                    LogManager.info("DownCacheMgr", "encryptMusicFile ret: " + ret);
                    return ret;
                }
            }
        } else {
            LogManager.warn("DownCacheMgr", "encryptMusicFile path is null or empty");
            return false;
        }
    }

    public static File findInfoFile(String audioFilePath) {
        if(TextUtils.isEmpty(audioFilePath)) {
            return null;
        } else {
            String pattern = FileUtils.getFileName(audioFilePath) + ".*.info";
            File[] files = FileUtils.listFilesByWildcard(FileUtils.getParentPath(audioFilePath), pattern);
            if(files == null || files.length == 0) {
                return null;
            } else if(!FileUtils.fileExists(audioFilePath)) {
                files[0].delete();
                return null;
            } else {
                return files[0];
            }
        }
    }

    /**
     * Strips the last extension from the file name, then returns the extension of what remains,
     * which is the part just before the final extension; a null name gives null.
     */
    public static String getCacheFileKey(String path) {
        String name = FileUtils.getFileName(path);
        if(name != null) {
            name = FileUtils.removeExtension(name);
            if(name != null) {
                name = FileUtils.getExtension(name);
            }
        }

        return name;
    }

    /**
     * Only two kinds of path give a bitrate. Names accepted by isSpecialName are parsed from the
     * path, and HTTP URLs are looked up in the download table by rid. Every other case, including
     * a null music, gives 0.
     */
    public static int getMusicBitrate(Music music) {
        if(music == null) {
            return 0;
        } else {
            if(FileUtils.isSpecialName(music.filePath)) {
                return parseBitrateFromPath(music.filePath);
            } else {
                if(FileUtils.isHttpUrl(music.filePath)) {
                    return getDownloadMusicBitrate(music.rid);
                }
            }

            return 0;
        }
    }

    /**
     * Returns the second dot-separated part of the file name as an int. Trace:
     * "/d/cache_42.320.s.mp3.dat" → "cache_42.320.s.mp3.dat" → "320.s.mp3.dat" → "320" → 320. It
     * gives 0 when the path has no "/" or only a leading one, when the name starts with a dot or
     * has no dot, or when the second part is empty.
     */
    public static int parseBitrateFromPath(String path) {
        if(TextUtils.isEmpty(path)) {
            return 0;
        } else {
            int startIndex = path.lastIndexOf("/");
            if(startIndex <= 0) {
                return 0;
            } else {
                path = path.substring(startIndex + 1, path.length());
                startIndex = path.indexOf(".");
                if(startIndex <= 0) {
                    return 0;
                } else {
                    path = path.substring(startIndex + 1);
                    startIndex = path.indexOf(".");
                    if(startIndex <= 0) {
                        return 0;
                    } else {
                        path = path.substring(0, startIndex);

                        try {
                            return StringUtils.parseIntOrZero(path);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the layout written by writeInfoFile. Missing files, short files and read errors give
     * 0, and negative values are clamped to 0.
     */
    public static int readInfoBitrate(File file) {
        int bitrate = 0;
        if(file != null && file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                try {
                    // 第一个值是下载类型，跳过
                    IoUtils.readInt(stream);
                    bitrate = (int)IoUtils.readInt(stream);
                } finally {
                    stream.close();
                }
            } catch (Exception e) {
                ;
            }
        }

        return bitrate >= 0?bitrate:0;
    }

    /**
     * Returns the bitrate of the first stored file that still has content, which is the highest
     * one given the map's ordering, or 0.
     */
    public static int getDownloadMusicBitrate(long rid) {
        LogManager.info("DownCacheMgr", "getDownloadMusicBitrate: " + rid);

        try {
            List ret = downloadedItems.get(rid);
            if(ret != null && ret.size() > 0) {
                for(int i = 0; i < ret.size(); ++i) {
                    DownloadSongInfo downloadSongInfo = (DownloadSongInfo)ret.get(i);
                    if(FileUtils.hasContent(downloadSongInfo.path)) {
                        return downloadSongInfo.bitrate;
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

        return 0;
    }

    /**
     * Same search as checkDownloadSongBitrate, returning the whole entry instead of its bitrate;
     * null when nothing qualifies.
     */
    public static DownloadSongInfo getDownloadSong(long rid, int bitrate) {
        LogUtil.logInfoMessage("DownCacheMgr", "getDownloadSong: " + rid + " bitrate: " + bitrate);
        try {
            List ret = downloadedItems.get(rid);
            if(ret != null && ret.size() > 0) {
                for(int i = 0; i < ret.size(); ++i) {
                    DownloadSongInfo downloadSongInfo = (DownloadSongInfo)ret.get(i);
                    if(downloadSongInfo.bitrate >= bitrate) {
                        if(FileUtils.hasContent(downloadSongInfo.path)) {
                            return downloadSongInfo;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Path of a downloaded file of the song at any bitrate, or null.
     */
    public static String getDownloadFile(long rid) {
        // Bitrate 0 accepts every row, so this is the highest-bitrate entry whose file still has
        // content.
        DownloadSongInfo info = getDownloadSong(rid, 0);
        return info != null ? info.path : null;
    }

    /**
     * The file is looked for as "<name>-<artist>.aac", with both parts sanitized, in the ad
     * manager's download path when that is set and in directory 2 otherwise. A hit is reported
     * with a fixed bitrate of 24, not one read from the file. music must be non-null.
     */
    public static DownloadSongInfo getAacCacheSong(Music music) {
        StringBuilder buf = !TextUtils.isEmpty(ServiceHub.getAdMgr().getDownloadPath())?new StringBuilder(ServiceHub.getAdMgr().getDownloadPath()):new StringBuilder(DirectoryUtils.getDirectory(2));
        buf.append(FileUtils.sanitizeFileName(music.name));
        buf.append('-');
        buf.append(FileUtils.sanitizeFileName(music.artist));
        buf.append(".").append("aac");
        String file = buf.toString();
        if(FileUtils.fileExists(file)) {
            DownloadSongInfo downloadSongInfo = new DownloadSongInfo();
            downloadSongInfo.path = file;
            downloadSongInfo.bitrate = 24;
            return downloadSongInfo;
        } else {
            return null;
        }

    }

    /**
     * Returns null, not an empty list, when no "cache_<rid>.*.song" file exists in directory 7.
     */
    public static List<String> listCacheFiles(long rid) {
        List cacheFiles = new ArrayList<>();
        File[] files = FileUtils.listFilesByWildcard(DirectoryUtils.getDirectory(7), "cache_" + rid + ".*.song");
        if(files == null || files.length == 0) {
            return null;
        } else {
            File[] fileArray = files;
            int len = files.length;

            for(int i = 0; i < len; ++i) {
                File file = fileArray[i];
                cacheFiles.add(file.getPath());
            }

            return cacheFiles;
        }
    }


    /**
     * Returns null for MV downloads or a null quality. specifyBitrate overrides the quality table
     * only when positive. Non-try lookups check the download table first, then
     * "cache_<rid>.*.song" files. Try lookups search only "try_cache_<rid>.*.song" and take the
     * first file at any bitrate.
     */
    public static DownloadSongInfo findCacheSong(DownloadProxy.DownType type, MusicQuality quality, boolean tryCache, long rid, int specifyBitrate) {
        if (type == DownloadProxy.DownType.DOWNMV) {
            return null;
        }
        if(quality == null) {
            return null;
        }
        int bitrate = 0;
        if(specifyBitrate <= 0) {
            bitrate = QualityTable.getBitrate(quality, type);
        } else {
            bitrate = specifyBitrate;
        }

        DownloadSongInfo cacheFile = null;
        if(!tryCache) {
            cacheFile = getDownloadSong(rid, bitrate);
        }

        if(cacheFile != null) {
            return cacheFile;
        } else {
            String prefix = tryCache?"try_cache_":"cache_";
            String pattern = prefix + rid + ".*.song";
            File[] files = FileUtils.listFilesByWildcard(DirectoryUtils.getDirectory(7), pattern);
            if(files != null && files.length != 0) {
                File[] fileArray = files;
                int len = files.length;
                if(tryCache) {
                    File file = fileArray[0];
                    DownloadSongInfo result = new DownloadSongInfo();
                    int fileBitrate = parseBitrateFromPath(file.getPath());
                    result.path = file.getPath();
                    result.bitrate = fileBitrate;
                    return result;
                } else {
                    // Files come in the order listFilesByWildcard returns them, and the first one
                    // whose parsed bitrate meets the requirement wins. Example: required 128,
                    // files "cache_42.96.song" and "cache_42.320.song" → the 96 file is skipped
                    // and the 320 one returned.
                    for(int i = 0; i < len; ++i) {
                        File file = fileArray[i];
                        int fileBitrate = parseBitrateFromPath(file.getPath());
                        if(fileBitrate >= bitrate) {
                            DownloadSongInfo result = new DownloadSongInfo();
                            result.path = file.getPath();
                            result.bitrate = fileBitrate;
                            return result;
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * 查找与 rid 或名称匹配的缓存歌曲
     */
    public static List<Music> getMatchingCacheMusics(long rid, String name) {
        // Never returns null: an empty settings list or any exception gives an empty list.
        List matchingCacheMusic = new ArrayList<>();
        try {
            List cacheMusics = ServiceHub.getSettingsMgr().getAllMusic();
            if(cacheMusics.isEmpty()) {
                return matchingCacheMusic;
            }

            List songs = new ArrayList<>();
            // A positive rid matches by rid only, and rid 0 matches by name key only; a negative
            // rid matches nothing.
            if(!cacheMusics.isEmpty()) {
                for(int i = 0; i < cacheMusics.size(); ++i) {
                    Music cacheMusic = (Music)cacheMusics.get(i);
                    if(rid > 0L && cacheMusic.rid == rid) {
                        songs.add(cacheMusic);
                    } else if(rid == 0L && !TextUtils.isEmpty(name) && name.equals(cacheMusic.getNameKey())) {
                        songs.add(cacheMusic);
                    }
                }
            }

            String emptyPath = "";
            Iterator iterator = songs.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    Music song = (Music)iterator.next();
                    long id = getRidFromCacheFile(song.filePath);
                    // For a positive rid, a candidate is kept only if the rid read from its file
                    // matches and the file exists. Any other candidate is queued with the cache
                    // cleaner and deleteUnusedFiles is run at once, so this lookup can delete
                    // files.
                    if(rid > 0L && rid == id && FileUtils.fileExists(song.filePath)) {
                        matchingCacheMusic.add(song);
                    } else if(rid > 0L) {
                        LogManager.error("DownCacheMgr", "addNeedDeleteCache:" + song.filePath + ",rid:" + rid + ",fileRid:" + id);
                        CacheCleanerImpl.INSTANCE.addNeedDelete(song.filePath);
                        CacheCleanerImpl.INSTANCE.deleteUnusedFiles(emptyPath);
                    } else if(!TextUtils.isEmpty(name) && name.equals(song.getNameKey()) && FileUtils.fileExists(song.filePath)) {
                        matchingCacheMusic.add(song);
                    }
                }

                // The outer while(true) runs its body only once; this return leaves after the
                // first full pass over the candidates.
                return matchingCacheMusic;
            }
        } catch (Exception e) {
            LogUtil.logInfoMessage("DownCacheMgr", "e:" + e);
            return matchingCacheMusic;
        }
    }

    /**
     * Returns 0 for a missing file. The native reader is tried first; any Throwable it raises,
     * including a failure to load, is logged and treated as 0. The regex fallback then takes the
     * first digits between "_" and "." in the file name: "cache_123.320.song" gives 123.
     */
    public static long getRidFromCacheFile(String path) {
        long ret = 0L;
        if(FileUtils.fileExists(path)) {
            try {
                ret = FileServerJNI.getRid(path);
            } catch (Throwable e) {
                LogManager.error("DownCacheMgr", " m:getRidFromCacheFile error:" + e.getMessage());
                ret = 0L;
            }

            if(ret <= 0L) {
                String name = FileUtils.getFileName(path);
                Pattern pattern = Pattern.compile("_(\\d+)\\.");
                Matcher matcher = pattern.matcher(name);
                if(matcher.find()) {
                    String g = matcher.group(1);
                    ret = StringUtils.parseLongOrZero(g);
                }
            }
        }

        return ret;
    }

    /**
     * Reads the bitrate from the info file's name, the part before ".info", matching the naming
     * used by createInfoFile. Returns 0 when there is no info file or that part is empty.
     */
    public static int getBitrateFromInfoFile(String audioFilePath) {
        File infoFile = findInfoFile(audioFilePath);
        if(infoFile == null) {
            return 0;
        } else {
            String name = infoFile.getName();
            name = FileUtils.removeExtension(name);
            name = FileUtils.getExtension(name);
            if(TextUtils.isEmpty(name)) {
                return 0;
            } else {
                int ret = 0;

                try {
                    ret = StringUtils.parseIntOrZero(name);
                } catch (NumberFormatException e) {
                    ;
                }

                return ret;
            }
        }
    }

    /**
     * A null path gives "". For names ending in "song", "dat" or "audio", the final extension is
     * stripped first; the extension of what remains is returned.
     */
    public static String getCacheFileBaseName(String fullpath) {
        if(fullpath == null) {
            return "";
        } else {
            if(fullpath.endsWith("song") || fullpath.endsWith("dat") || fullpath.endsWith("audio")) {
                fullpath = FileUtils.removeExtension(fullpath);
            }

            return FileUtils.getExtension(fullpath);
        }
    }

    public static boolean isCacheFile(String fullpath) {
        return isSongFile(fullpath) || isDatFile(fullpath);
    }

    /**
     * The match is by suffix, without a dot, so any path ending in "song" counts.
     */
    public static boolean isSongFile(String fullpath) {
        return fullpath != null && fullpath.endsWith("song");
    }

    public static boolean isDatFile(String fullpath) {
        return fullpath != null && fullpath.endsWith("dat");
    }

    /**
     * Unlike createInfoFile, this stores the given bitrate in the file body, where readInfoBitrate
     * can read it.
     */
    public static void writeInfoFileWithBitrate(File file, DownloadProxy.DownType type, int bitrate) {
        writeInfoFile(file, type, bitrate);
    }

    /**
     * Passes specifyBitrate 0, so the required bitrate always comes from the quality table.
     */
    public static DownloadSongInfo getCacheSong(DownloadProxy.DownType downtype, boolean tryListen, MusicQuality quality, long rid) {
        return findCacheSong(downtype, quality, tryListen, rid, 0);
    }

    private static ThreadMessageHandler getThreadMessenger() {
        return threadMessenger;
    }

    /**
     * The loop keeps going after a match, so when several entries qualify the last one in the
     * settings list is returned. Entries count only if the rid is positive and equal, the path
     * passes isTryCache and the file exists.
     */
    public static Music getPlayCacheMusic(long rid) {
        Music cacheMusic = null;

        try {
            List cacheMusics = ServiceHub.getSettingsMgr().getAllMusic();
            LogUtil.logInfoMessage("DownCacheMgr", StringUtils.format("getPlayCacheFifle:%s cacheMusics:%s", new Object[]{Long.valueOf(rid), Integer.valueOf(cacheMusics.size())}));
            if(cacheMusics.size() > 0) {
                for(int i = 0; i < cacheMusics.size(); ++i) {
                    Music music = (Music)cacheMusics.get(i);
                    if(rid > 0L && music.rid == rid && FileUtils.isTryCache(music.filePath) && FileUtils.fileExists(music.filePath)) {
                        cacheMusic = music;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logInfoMessage("DownCacheMgr", "e:" + e);
        }

        return cacheMusic;
    }

    /**
     * Path of the song's play-cache file, or null.
     */
    public static String getPlayCacheFifle(long rid) {
        Music cacheMusic = getPlayCacheMusic(rid);
        return cacheMusic != null ? cacheMusic.filePath : null;
    }

    /**
     * For SONG and DOWNMV, an exact "<rid>.<bitrate>.*.dat" match is tried first. The fallback
     * lists "<rid>.*.dat", which tryListen replaces with "try_cache_<rid>.*.dat".
     */
    public static String findDatCacheFile(DownloadProxy.DownType type, boolean tryListen, MusicQuality quality, long rid) {
        int bitrate = QualityTable.getBitrate(quality, type);
        String path = null;
        String pattern;
        File[] files;

        if(type == DownloadProxy.DownType.SONG || type == DownloadProxy.DownType.DOWNMV) {
            pattern = rid + "." + bitrate + ".*.dat";
            files = FileUtils.listFilesByWildcard(DirectoryUtils.getDirectory(7), pattern);
            if(files != null && files.length > 0) {
                return files[0].getPath();
            }

            // 若不存在匹配的号码率的歌曲文件，则婶查rid文件
        }

        pattern = rid + ".*.dat";
        files = FileUtils.listFilesByWildcard(DirectoryUtils.getDirectory(7), pattern);
        if(tryListen) {
            pattern = "try_cache_" + rid + ".*.dat";
            files = FileUtils.listFilesByWildcard(DirectoryUtils.getDirectory(7), pattern);
        }

        if(files != null && files.length != 0) {
            File firstFile = null;
            File[] fileArray = files;
            int len = files.length;

            for(int i = 0; i < len; ++i) {
                File file = fileArray[i];
                if(tryListen) {
                    return file.getPath();
                }

                // SONG returns the first file whose bitrate is at least the required one. Other
                // types return the first file with a bitrate from 25 to 48, remember the last file
                // at 24 or below, and skip higher ones. Example: bitrates 24 and 320 for a
                // non-SONG type give the 24 file.
                int fileBitrate = parseBitrateFromPath(file.getPath());
                if(type == DownloadProxy.DownType.SONG) {
                    if(fileBitrate >= bitrate) {
                        return file.getPath();
                    }
                } else if(fileBitrate <= 24) {
                    firstFile = file;
                } else if(fileBitrate <= 48) {
                    return file.getPath();
                }
            }

            if(firstFile != null) {
                path = firstFile.getPath();
            }

            return path;
        } else {
            return null;
        }
    }

    /**
     * Builds "<directory 7>[cache_]<rid>.<suffix>.dat", adding "cache_" only for PLAY and
     * PREFETCH. Example: PLAY, rid 42, subType 0, bitrate 320, sig "s", format "mp3" gives
     * "cache_42.320.s.mp3.dat", whose parsed bitrate is 320. Returns the path only if that file
     * exists and is non-empty; otherwise, or for null inputs, returns null.
     */
    public static String buildCacheFilePath(DownloadCallback callback) {
        if(callback != null && callback.music != null && callback.sylaLiaResult != null) {
            long rid = callback.music.rid;
            StringBuilder cacheFileBuffer = new StringBuilder(DirectoryUtils.getDirectory(7));
            if (callback.downType == DownloadProxy.DownType.PLAY || callback.downType == DownloadProxy.DownType.PREFETCH) {
                cacheFileBuffer.append("cache_");
            }
            cacheFileBuffer.append(rid);
            // subType 1 uses the fixed part "2496" and no format. subType 3 puts the fixed "51"
            // where the bitrate would go, so parseBitrateFromPath reads 51 for those files.
            if(callback.music.subType == 1) {
                cacheFileBuffer.append(".");
                cacheFileBuffer.append(callback.sylaLiaResult.bitrate);
                cacheFileBuffer.append(".");
                cacheFileBuffer.append("2496");
                cacheFileBuffer.append(".");
                cacheFileBuffer.append("dat");
            } else if (callback.music.subType == 3) {
                cacheFileBuffer.append(".");
                cacheFileBuffer.append("51");
                cacheFileBuffer.append(".");
                cacheFileBuffer.append(callback.sylaLiaResult.format);
                cacheFileBuffer.append(".");
                cacheFileBuffer.append("dat");
            } else {
                cacheFileBuffer.append(".");
                cacheFileBuffer.append(callback.sylaLiaResult.bitrate);
                cacheFileBuffer.append(".");
                cacheFileBuffer.append(callback.sylaLiaResult.sig);
                cacheFileBuffer.append(".");
                cacheFileBuffer.append(callback.sylaLiaResult.format);
                cacheFileBuffer.append(".");
                cacheFileBuffer.append("dat");
            }

            String cacheFilePath = cacheFileBuffer.toString();
            if(FileUtils.fileExists(cacheFilePath) && FileUtils.getFileLength(cacheFilePath) > 0L) {
                return cacheFilePath;
            }
        }

        return null;
    }

    /**
     * One stored file for a song. path is public, while bitrate is package-private, so code
     * outside this package can read only the path.
     */
    public static final class DownloadSongInfo {
        public String path;
        int bitrate;

        @Override
        public String toString() {
            return "DownloadSongInfo{path=\'" + this.path + '\'' + ", bitrate=" + this.bitrate + '}';
        }
    }
}
