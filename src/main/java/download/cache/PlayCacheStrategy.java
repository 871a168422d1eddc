/*
 * Keeps playback and prefetch temporary files beside their saved files, in the same group folder
 * under the cache root.
 */
package download.cache;

import android.text.TextUtils;

import download.DownloadCallback;

import java.io.File;

public class PlayCacheStrategy extends BaseCacheStrategy {
    @Override
    public String buildAudioPath(DownloadCallback callback) {
        StringBuilder sb = new StringBuilder();
        // Same root and folder as getSavePath; only the last suffix differs.
        sb.append(cacheRoot);
        sb.append(callback.getGroupId() + File.separator);
        sb.append("ixrovik");
        sb.append(".");
        sb.append(callback.getGroupId());
        sb.append(".");
        sb.append(callback.getItemId());
        sb.append(".");
        if (TextUtils.isEmpty(callback.format)){
            sb.append("aac");
        } else {
            sb.append(callback.format);
        }
        sb.append(".");
        // E.g. group 12, item 34, format "mp3" gives cacheRoot + "12/ixrovik.12.34.mp3.audio".
        sb.append("audio");
        return sb.toString();
    }
}
