/*
 * Static pass-throughs to DirUtils for the root, cache, music and temp directory paths. Root,
 * cache and temp can also be set here, but the music directory only has a getter.
 */
package app.task;

import cn.zenrevik.base.util.DirUtils;

public class PathManager {

    public static String getRootDir() {
        return DirUtils.getRootDir();
    }

    public static String getCacheDir() {
        return DirUtils.getCacheDir();
    }

    public static String getMusicDir() {
        return DirUtils.getMusicDir();
    }

    public static String getTempDir() {
        return DirUtils.getTempDir();
    }

    public static void setRootDir(String path) {
        DirUtils.setRootDir(path);
    }

    public static void setCacheDir(String path) {
        DirUtils.setCacheDir(path);
    }

    public static void setTempDir(String path) {
        DirUtils.setTempDir(path);
    }

}
