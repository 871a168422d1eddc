package player;

/**
 * Runs once the player is ready again, when a resume had to wait for the play service to
 * reconnect.
 */
public interface PlayCallback {
    void run();
}
