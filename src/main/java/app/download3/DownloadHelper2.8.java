package app.download3;

import app.callback.DownloadCallback;
import app.log.LogManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

// Static helpers that read a download callback's flag and type, log a message,
// look up a directory path and set media info on a cached download.
public class DownloadHelper2 implements DownloadStrategy {

    /**
     * Every helper takes Object and casts it, so a wrong argument type fails at runtime with
     * ClassCastException rather than at compile time; a null argument here throws
     * NullPointerException on the field read.
     */
    public static boolean checkFlag(Object var0) {
        return ((DownloadCallback) var0).flag;
    }

    public static DownloadProxy.DownType resolveDownType(Object var0) {
        return ((DownloadCallback) var0).downType;
    }

    /**
     * Both arguments must be Strings or null, or the cast throws.
     */
    public static void logError(Object var0, Object var1) {
        LogManager.error((String) var0, (String) var1);
    }

    public static String getDirectoryPath(int i) {
        return DirectoryUtils.getDirectory(i);
    }

    /**
     * Returns whatever DownCacheMgr.setMediaInfo reports; the key must be a String and the value a
     * Music.
     */
    public static boolean applyMediaInfo(Object var0, Object object) {
        return DownCacheMgr.setMediaInfo((String) var0, (Music) object);
    }
}
