/*
 * Builds, on first use, one shared list of paths: a fixed shell mount, folder names appended to
 * the root directory from DirUtils, absolute system directories, and several further directories
 * DirUtils reports. Each entry passes through addIgnoredPath, which trims one trailing slash, and
 * the filled list is kept in the static field for later calls.
 */
package cn.zenrevik.kwmusiccar.util;

import android.text.TextUtils;

import cn.zenrevik.base.util.DirUtils;

import java.util.ArrayList;
import java.util.List;

public class DirectoryIgnoreFile {
    /**
     * Filled lazily by getIgnoredPaths and handed out as is, so a caller that edits the returned
     * list changes it for every later caller.
     */
    private static List<String> ignoredPaths = new ArrayList<String>();

    private static void addIgnoredPath(String path) {
        // Only one trailing slash is removed: "Tencent/" becomes "Tencent", while "/a//" becomes
        // "/a/".
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        ignoredPaths.add(path);
    }

    public static List<String> getIgnoredPaths() {
        // Once filled, the same mutable list is returned on every call. If building stops early
        // because the root is empty, a list holding only "/mnt/shell" is returned and nothing is
        // kept, so a later call builds the list again.
        if (DirectoryIgnoreFile.ignoredPaths != null && DirectoryIgnoreFile.ignoredPaths.size() > 0) {
            return ignoredPaths;
        }
        DirectoryIgnoreFile.ignoredPaths.clear();
        addIgnoredPath("/mnt/shell");
        // Names below are appended with no separator, so they are child paths only when rootDir
        // ends in one; for a root of "/sdcard/" the first gives "/sdcard/DCIM".
        String rootDir = DirUtils.getDirectory(0);
        if (TextUtils.isEmpty(rootDir)) {
            List<String> partialPaths = new ArrayList<String>(DirectoryIgnoreFile.ignoredPaths);
            DirectoryIgnoreFile.ignoredPaths.clear();
            return partialPaths;
        }
        addIgnoredPath(rootDir + "DCIM");//系统相机目录
        addIgnoredPath(rootDir + "LOST.DIR");//丢失的文件夹
        addIgnoredPath(rootDir + "mediaringtone");
        addIgnoredPath(rootDir + "91PandaReader");
        addIgnoredPath(rootDir + "CamScanner");
        addIgnoredPath(rootDir + "NengApps");
        addIgnoredPath(rootDir + "RMS");
        addIgnoredPath(rootDir + "YYFarm");
        addIgnoredPath(rootDir + "bugtogo");
        addIgnoredPath(rootDir + "byread");
        addIgnoredPath(rootDir + "cardiotrainer");
        addIgnoredPath(rootDir + "gameloft");
        addIgnoredPath(rootDir + "goweatherlog");
        addIgnoredPath(rootDir + "tencehnt");
        addIgnoredPath(rootDir + "tigermap");
        addIgnoredPath(rootDir + "viva2");
        addIgnoredPath(rootDir + "droidhen");
        addIgnoredPath(rootDir + "iReader");
        addIgnoredPath(rootDir + "openfeint");
        addIgnoredPath(rootDir + "Tencent/");
        addIgnoredPath(rootDir + "netease/vopen");
        addIgnoredPath(rootDir + "Mstore/TempImage");
        //杂文件夹
        addIgnoredPath(rootDir + "DUOMIcache");
        addIgnoredPath(rootDir + "Mstore/TempImage");

        //录音和铃声的文件夹
        addIgnoredPath(rootDir + "Recorder");
        addIgnoredPath(rootDir + "Ringtones");
        addIgnoredPath(rootDir + "MIUI/ringtone");

        addIgnoredPath(rootDir + "iflytek");
        //系统目录
        addIgnoredPath("/storage_int");
        // These absolute system paths do not depend on rootDir and are added as written.
        addIgnoredPath("/cache");
        addIgnoredPath("/config");
        addIgnoredPath("/data");
        addIgnoredPath("/dev");
        addIgnoredPath("/etc");
        addIgnoredPath("/init");
        addIgnoredPath("/proc");
        addIgnoredPath("/sys");
        addIgnoredPath("/system");
        addIgnoredPath("/tmp");
        addIgnoredPath("/root");
        addIgnoredPath("/sbin");

        //搜索黑名单
        addIgnoredPath(DirUtils.getDirectory(7));
        // These DirUtils directories are added whole, and a trailing slash, if any, is trimmed
        // like the rest.
        addIgnoredPath(DirUtils.getDirectory(3));
        addIgnoredPath(DirUtils.getDirectory(16));

        addIgnoredPath(DirUtils.getDirectory(4));
        addIgnoredPath(DirUtils.getDirectory(6));
        addIgnoredPath(DirUtils.getDirectory(8));
        addIgnoredPath(DirUtils.getDirectory(14));
        addIgnoredPath(DirUtils.getDirectory(11));
        addIgnoredPath(DirUtils.getDirectory(13));
        addIgnoredPath(DirUtils.getDirectory(5));

        // From here the list is non-empty, so later calls return this same list at once without
        // asking DirUtils again.
        return ignoredPaths;
    }
}
