package app.log;

/**
 * Receives every log line of LogManager: the printers that write it out, and the listeners that
 * LogDispatcher hands it on to.
 */
public interface LogListener {
    void setTag(String tag);

    void debug(String tag, String content);

    void info(String tag, String content);

    void verbose(String tag, String content);

    void warn(String tag, String content);

    void error(String tag, String content);

    void error(String tag, String content, Throwable throwable);
}
