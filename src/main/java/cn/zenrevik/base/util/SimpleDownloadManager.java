package cn.zenrevik.base.util;

public final class SimpleDownloadManager {

    private final String tag = "SimpleDownloadMgr";

    /**
     * Read only through getPath(). This class declares no setter.
     */
    private String path;

    /**
     * @return The path, or null if not set.
     */
    public final String getPath() {
        return path;
    }
}
