package app.player7;

/**
 * Told when a paused player is ready to go on, so that the caller resumes playing.
 */
public interface ResumeCallback {
    void onResume();
}
