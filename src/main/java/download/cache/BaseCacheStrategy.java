/*
 * Maps one download to file paths: a temporary path while it runs and a final save path under the
 * cache root, then moves the file on success. Subclasses only decide where the temporary audio
 * file goes.
 */
package download.cache;

import android.text.TextUtils;

import cn.zenrevik.base.util.DirUtils;

import download.DownloadCallback;
import app.download4.CacheFiles;

import java.io.File;

public abstract class BaseCacheStrategy implements CacheStrategy {
    /**
     * Shared with subclasses; PlayCacheStrategy also puts its temporary files here.
     */
    protected static final String cacheRoot = DirUtils.getDirectory(16);

    @Override
    public String getTempPath(DownloadCallback callback) {
        // Only ".dat" targets are redirected to a subclass-built temporary path; any other target
        // is written in place.
        if (CacheFiles.isDatFile(callback.filePath)) {
            return buildAudioPath(callback);
        }
        return callback.filePath;
    }

    @Override
    public String getSavePath(DownloadCallback callback) {
        // Example: group 12, item 34, no format gives cacheRoot + "12/ixrovik.12.34.aac.dat".
        StringBuilder sb = new StringBuilder();
        sb.append(cacheRoot);
        sb.append(callback.getGroupId() + File.separator);
        sb.append("ixrovik");
        sb.append(".");
        sb.append(callback.getGroupId());
        sb.append(".");
        sb.append(callback.getItemId());
        sb.append(".");
        // A null or empty format falls back to "aac".
        if (TextUtils.isEmpty(callback.format)){
            sb.append("aac");
        } else {
            sb.append(callback.format);
        }
        sb.append(".");
        sb.append("dat");
        return sb.toString();
    }

    @Override
    public boolean onDownloadSuccess(DownloadCallback callback) {
        // The move result is the success result, so a failed move reports the download as failed.
        return CacheFiles.moveCache(callback.filePath, callback.destPath);
    }

    public abstract String buildAudioPath(DownloadCallback callback);
}
