/*
 * Receives SelteDorManager check results: 1 no session, 2 no network, 3 collected, 4 not
 * collected, 6 other.
 */
package app.vinyl;

public interface CheckCallback {
    void onCheckResult(int result);
}
