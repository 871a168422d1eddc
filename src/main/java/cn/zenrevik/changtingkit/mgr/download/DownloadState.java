package cn.zenrevik.changtingkit.mgr.download;

/**
 * State of an audiobook chapter download, in the same order as the music download states. The
 * value stored in the download table is the ordinal.
 */
public enum DownloadState {
    Preparing, Waiting, Downloading, Paused, Failed, Finished;

    public int getValue() {
        return ordinal();
    }

    /**
     * A value outside the constants gives Waiting.
     */
    public static DownloadState fromValue(int value) {
        DownloadState[] values = values();
        return value >= 0 && value < values.length ? values[value] : Waiting;
    }
}
