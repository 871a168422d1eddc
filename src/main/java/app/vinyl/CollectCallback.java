/*
 * Receives SelteDorManager edit results: 5 collected, 6 uncollected, 7 failed, or the check codes
 * 1 and 2 passed through.
 */
package app.vinyl;

public interface CollectCallback {
    void onCollectResult(int result);
}
