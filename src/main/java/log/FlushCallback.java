package log;

/**
 * Told when the log buffer has been written to the log file.
 */
public interface FlushCallback {
    void onFlushed();
}
