package storage;

import android.text.TextUtils;

import app.player5.ServiceHub;

import cn.zenrevik.base.util.SpaceProvider;

import java.io.File;

/**
 * Tells the download space check how much the downloads take and how much they may take: the size
 * of the files in the download directory, and the size limit from the settings (-1, no limit, when
 * the user set none).
 */
public class StorageSpaceCallback implements SpaceProvider {

    /**
     * The space used by the downloads, in bytes.
     */
    @Override
    public long getEndTime() {
        String path = ServiceHub.getAdMgr().getDownloadPath();
        return TextUtils.isEmpty(path) ? 0 : sizeOf(new File(path));
    }

    /**
     * The space the downloads may use, in bytes; 0 or less means no limit.
     */
    @Override
    public long getStartTime() {
        return ServiceHub.getAdMgr().getPlayDownSongSize();
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        File[] children = file.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
