/*
 * Callback told which NetworkState handle has been attached.
 */
package app.view;

public interface ViewHostListener {
    void onHandleAttached(NetworkState handle);
}
