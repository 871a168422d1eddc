/*
 * Reports a changed subscription state, or that the lookup failed.
 */
package nowplay;

public interface SubscribeCallback {
    void onSubscribeChanged(boolean b);

    void onFailure();
}
