/*
 * Builds a static list of absolute directory paths once and reuses it. The list holds a mount
 * point, folders under the primary root from DirectoryUtils, fixed system directories and further
 * DirectoryUtils locations. The list is filled on the first call to getStoragePaths and returned
 * unchanged on later calls. addStoragePath normalises each entry by dropping one trailing slash
 * before storing it.
 */
package app.playback3;

import android.text.TextUtils;

import cn.zenrevik.base.util.DirectoryUtils;

import java.util.ArrayList;
import java.util.List;

public class StoragePaths2 {
    /**
     * Shared by all callers, and getStoragePaths returns this list itself, so any change a caller
     * makes is seen by every later call.
     */
    private static List<String> storagePaths = new ArrayList<>();

    /**
     * Removes at most one trailing slash, so "Tencent/" is stored without its slash while "a//"
     * keeps "a/". path must not be null, because endsWith is called on it.
     */
    private static void addStoragePath(String path) {
        String trimmed = path;
        if (path.endsWith("/")) {
            trimmed = path.substring(0, path.length() - 1);
        }

        storagePaths.add(trimmed);
    }

    public static List<String> getStoragePaths() {
        // A non-empty list means it was filled before, so it is returned without consulting
        // DirectoryUtils again.
        if (storagePaths != null && !storagePaths.isEmpty()) {
            return storagePaths;
        } else {
            // Added before the root check, so the list is non-empty even when no root is found.
            // With an empty root the list holds only this entry, and later calls return it without
            // retrying.
            addStoragePath("/mnt/shell");
            String root = DirectoryUtils.getDirectory(0);
            if (TextUtils.isEmpty(root)) {
                return storagePaths;
            } else {
                // Each name is appended to root with no separator, so root must already end with
                // one for these to be sub-paths.
                addStoragePath(root + "DCIM");
                addStoragePath(root + "LOST.DIR");
                addStoragePath(root + "mediaringtone");
                addStoragePath(root + "91PandaReader");
                addStoragePath(root + "CamScanner");
                addStoragePath(root + "NengApps");
                addStoragePath(root + "RMS");
                addStoragePath(root + "YYFarm");
                addStoragePath(root + "bugtogo");
                addStoragePath(root + "byread");
                addStoragePath(root + "cardiotrainer");
                addStoragePath(root + "gameloft");
                addStoragePath(root + "goweatherlog");
                addStoragePath(root + "tencehnt");
                addStoragePath(root + "tigermap");
                addStoragePath(root + "viva2");
                addStoragePath(root + "droidhen");
                addStoragePath(root + "iReader");
                addStoragePath(root + "openfeint");
                addStoragePath(root + "Tencent/");
                addStoragePath(root + "netease/vopen");
                addStoragePath(root + "Mstore/TempImage");
                addStoragePath(root + "DUOMIcache");
                addStoragePath(root + "Mstore/TempImage");
                addStoragePath(root + "Recorder");
                addStoragePath(root + "Ringtones");
                addStoragePath(root + "MIUI/ringtone");
                addStoragePath(root + "iflytek");
                // Fixed absolute locations that do not depend on the root.
                addStoragePath("/storage_int");
                addStoragePath("/cache");
                addStoragePath("/config");
                addStoragePath("/data");
                addStoragePath("/dev");
                addStoragePath("/etc");
                addStoragePath("/init");
                addStoragePath("/proc");
                addStoragePath("/sys");
                addStoragePath("/system");
                addStoragePath("/tmp");
                addStoragePath("/root");
                addStoragePath("/sbin");
                // A null result from any of these slots fails inside addStoragePath.
                addStoragePath(DirectoryUtils.getDirectory(7));
                addStoragePath(DirectoryUtils.getDirectory(3));
                addStoragePath(DirectoryUtils.getDirectory(16));
                addStoragePath(DirectoryUtils.getDirectory(4));
                addStoragePath(DirectoryUtils.getDirectory(6));
                addStoragePath(DirectoryUtils.getDirectory(8));
                addStoragePath(DirectoryUtils.getDirectory(14));
                addStoragePath(DirectoryUtils.getDirectory(11));
                addStoragePath(DirectoryUtils.getDirectory(13));
                return storagePaths;
            }
        }
    }
}
