package cn.zenrevik.mod.download;

/**
 * State of a download task. The ordinal is what the download tables store.
 */
public enum DownloadState {
    Preparing, Waiting, Downloading, Paused, Failed, Finished;

    /**
     * An ordinal outside the constants gives Waiting.
     */
    public static DownloadState fromOrdinal(int ordinal) {
        DownloadState[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : Waiting;
    }

    public static DownloadState fromCode(int code) {
        return fromOrdinal(code);
    }
}
