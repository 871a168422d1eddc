/*
 * Standalone view listener, outside LoadCallback, for prepare and visibility events plus a status
 * query.
 */
package app.callback2;

public interface ViewStateCallback {
    void onPrepare();

    void onVisibilityChanged(final boolean visible);

    int getStatus2();
}
