package cn.zenrevik.base.util;

/**
 * Tells DownloadSpaceManager how much space the downloads take (getEndTime) and how much they may
 * take (getStartTime, -1 for no limit), in bytes.
 */
public interface SpaceProvider {
    long getEndTime();

    long getStartTime();
}
