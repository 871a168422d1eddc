/*
 * LogListener whose every method ignores its arguments; passing it to LogManager.setPrinter
 * silences printing, while warn and error calls still reach the dispatcher proxy.
 */
package app.log;

public class NoOpLogPrinter implements LogListener {

    @Override
    public void setTag(String tag) {
    }

    @Override
    public void debug(String tag, String content) {
    }

    @Override
    public void info(String tag, String content) {
    }

    @Override
    public void verbose(String tag, String content) {
    }

    @Override
    public void warn(String tag, String content) {
    }

    @Override
    public void error(String tag, String content) {
    }

    @Override
    public void error(String tag, String content, Throwable throwable) {
    }
}
