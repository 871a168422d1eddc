package cn.zenrevik.changtingkit.core.play.download;

import cn.zenrevik.service.DownloadProxy;

/**
 * Why a file is fetched: to play it now, to prefetch the next one, or to keep it. The ordinal is
 * written into the cache info files.
 */
public enum DownloadType {
    Play, Prefetch, Download;

    /**
     * PLAY and PREFETCH keep their meaning; every other type keeps the file, so it is a download.
     */
    public static DownloadType fromDownType(DownloadProxy.DownType downType) {
        if (downType == DownloadProxy.DownType.PLAY) {
            return Play;
        }
        if (downType == DownloadProxy.DownType.PREFETCH) {
            return Prefetch;
        }
        return Download;
    }
}
