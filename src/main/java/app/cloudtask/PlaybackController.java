/*
 * Playback control: pause, seek, query playing, add TaskBean listeners, release.
 */
package app.cloudtask;

import task.TaskBean;

public interface PlaybackController {
    void pause();

    boolean isPlaying();

    void seekTo(long position);
    boolean addListener(TaskBean listener);

    void release();
}
