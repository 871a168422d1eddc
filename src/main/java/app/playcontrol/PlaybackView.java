package app.playcontrol;

/**
 * A view that shows the play state and progress.
 */
public interface PlaybackView {

    void setVisibility(int visibility);

    void setPlaying(boolean playing);

    void setProgress(int progress);

    /**
     * Releases whatever the view holds; the view should not be used after this.
     */
    void release();
}
