/*
 * Gives downloads a temporary file in the download directory, while the final path still comes
 * from BaseCacheStrategy's save path under the cache root.
 */
package download.cache;

import android.text.TextUtils;

import cn.zenrevik.base.util.DirUtils;

import download.DownloadCallback;

import java.io.File;

/**
 * Temporary files live under the download directory. They use the save name but end in ".audio",
 * e.g. "12/ixrovik.12.34.aac.audio".
 */
public class DownloadCacheStrategy extends BaseCacheStrategy {
    /**
     * Root for temporary download files, separate from the cache root used for save paths.
     */
    protected static final String downloadRoot = DirUtils.getDirectory(19);

    @Override
    public String buildAudioPath(DownloadCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(downloadRoot);
        sb.append(callback.getGroupId() + File.separator);
        sb.append("ixrovik");
        sb.append(".");
        sb.append(callback.getGroupId());
        sb.append(".");
        sb.append(callback.getItemId());
        sb.append(".");
        // Same fallback as the save path, so both names carry the same format part.
        if (TextUtils.isEmpty(callback.format)){
            sb.append("aac");
        } else {
            sb.append(callback.format);
        }
        sb.append(".");
        // ".audio" instead of ".dat" keeps the temporary name distinct from the save name.
        sb.append("audio");
        return sb.toString();
    }
}
