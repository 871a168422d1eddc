/*
 * Keeps one LogSink in a volatile static field behind INSTANCE. getSink returns null until setSink
 * runs, and a sink set on one thread is visible on others.
 */
package app.heap;

/**
 * Holds the process-wide log sink.
 */
public final class LogHub {
    private static volatile LogSink sink;
    public static final LogHub INSTANCE = new LogHub();

    private LogHub() {}

    public final LogSink getSink() {
        return sink;
    }

    public final void setSink(LogSink sink) {
        LogHub.sink = sink;
    }

    public interface LogSink {
        void d(String msg);
    }
}
