package playcore;

import app.bus.ThreadMessageHandler;

/**
 * Hands out the thread that the audiobook play proxy runs its work on; it is started on first
 * use and then shared.
 */
public class PlayCoreProvider {
    private PlayCoreProvider() {}

    public static final PlayCoreProvider instance = new PlayCoreProvider();

    private ThreadMessageHandler core;

    public synchronized ThreadMessageHandler getCore() {
        if (core == null) {
            core = new ThreadMessageHandler("PlayCore");
        }
        return core;
    }
}
