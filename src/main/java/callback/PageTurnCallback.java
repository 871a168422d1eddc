package callback;

/**
 * Told when the next page of a paged play list has been loaded.
 */
public interface PageTurnCallback {
    void onPageLoaded();
}
