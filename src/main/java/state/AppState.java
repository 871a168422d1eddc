package state;

/**
 * The state of the app's local data; the cache cleaner sets 1 when it deletes the downloaded
 * audiobooks.
 */
public class AppState {
    private static final AppState INSTANCE = new AppState();

    private volatile int state;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
        this.state = state;
    }
}
