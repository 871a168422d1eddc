package app.cloudtask;

import task.TaskBean;

/**
 * The store of queued cloud playlist tasks. CloudSyncManager drives it through
 * PlaybackController's names: pause starts it, seekTo loads a user's tasks, isPlaying tells that
 * it is idle, addListener queues a task.
 */
public interface TaskMgr extends PlaybackController {
    void init();

    boolean isIdle();

    void loadTasks(long id);

    boolean addTask(TaskBean taskBean);

    @Override
    default void pause() {
        init();
    }

    @Override
    default boolean isPlaying() {
        return isIdle();
    }

    @Override
    default void seekTo(long position) {
        loadTasks(position);
    }

    @Override
    default boolean addListener(TaskBean listener) {
        return addTask(listener);
    }
}
