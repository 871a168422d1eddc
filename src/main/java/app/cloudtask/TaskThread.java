/*
 * A HandlerThread that runs queued cloud playlist operations for one list id, one at a time.
 * addTask and addTasks append under the tasks lock and post processNext to this thread's handler;
 * before onLooperPrepared creates that handler, scheduling is left to onLooperPrepared.
 * processNext peeks the head task, marks it current and issues the API call for its op. Each API
 * callback calls finishTask, which notifies the listener, clears the current task, removes the
 * head and continues. With an empty queue, the thread reports onThreadFinished and quits.
 */
package app.cloudtask;

import android.os.Handler;
import android.os.HandlerThread;

import app.bean.GenericResult;
import app.ixravio.Callback;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;
import cloud.cyvotor.CloudMusicListApi;
import cloud.cyvotor.CloudMusicListRequester;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import task.TaskBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TaskThread extends HandlerThread {
    /**
     * Key under which CloudTaskManager stores this thread; it also forms the thread name.
     */
    public long listId;
    /**
     * Accessed from callers of addTask and from this thread, always under synchronized(tasks). The
     * head stays queued while it runs and is removed in finishTask.
     */
    private final Queue<TaskBean> tasks = new LinkedList<>();
    /**
     * Non-null while a request is in flight. processNext returns early in that case, so only one
     * request runs at a time.
     */
    private TaskBean currentTask;
    private Handler handler = null;
    /**
     * Its handler is set to this thread's handler in onLooperPrepared.
     */
    private CloudMusicListApi musicListApi = new CloudMusicListRequester();

    private TaskThreadListener listener = null;

    private boolean prepared = false;

    public TaskThread(long id) {
        super("name: " + id);
        listId = id;
    }

    /**
     * For codes 1000 and 2000, the head stays queued and processNext is not called. The thread
     * waits until the next addTask schedules it, and that pass retries the same head task. Any
     * other code removes the head, which is the running task because processNext always takes the
     * head.
     */
    private void finishTask(final TaskBean taskBean, final int code, final String msg) {
        LogManager.info("CloudTaskThread", "code: " + code + " message: " + msg);
        notifyTaskFinished(taskBean, code, msg);

        currentTask = null;

        if (code == 1000 || code == 2000) {
            return;
        }
        synchronized (tasks) {
            tasks.remove();
        }
        processNext();
    }

    // 加到了handlerthread运行时就是按顺序执行的
    private void processNext() {
        if (currentTask != null) {
            LogManager.info("CloudTaskThread", "task" + currentTask + " 正在执行");
            return;
        }
        TaskBean task = peekTask();
        if (task == null) {
            notifyThreadFinished();
            // quit only stops the looper if the queue is still empty, so a task added in the
            // meantime keeps the thread running.
            boolean quit = quit();
            LogManager.info("CloudTaskThread", "id " + listId + "没有任务了 quit: " + quit);
            return;
        }
        notifyTaskStarted(task);
        currentTask = task;

        CloudMusicList musicList = buildCloudMusicList(task);

        // op 1 creates the list and reports through idCallback. op 2 deletes it by task.id. ops 3
        // and 4 send rids with the verb "ADD" or "DEL" through updateCallback.
        switch (task.op) {
            case 1:
                musicListApi.addCloudList(musicList, idCallback);
                break;
            case 2:
                // Delete and remove use the task's cloud list id.
                if (AppConfig.isTestMode()) {
                    musicListApi.removeCloudListById(task.id, booleanCallback);
                } else {
                    musicListApi.deleteCloudList(task.id, booleanCallback);
                }
                break;
            case 3: {
                final long[] rids = task.rids;
                // Reports -1000 so that CloudTaskManager deletes the stored row, drops the task
                // from the queue and moves on by calling processNext directly, not through the
                // handler.
                if (rids == null || rids.length <= 0) {
                    LogManager.info("CloudTaskThread", "OP_ADD_MUSIC_TO_LIST 操作的数据为空，移除错误任务");
                    notifyTaskFinished(task, -1000, "操作的数据为空");
                    // 删除错误任务
                    removeTask(task);
                    currentTask = null;
                    // 执行下一个
                    processNext();
                    return;
                }

                // In test mode, addMusicsToList is used in place of updateMusicToList, with the
                // same verb and rids.
                if (AppConfig.isTestMode()) {
                    musicListApi.addMusicsToList(musicList, "ADD", task.rids,
                            updateCallback);
                } else {
                    musicListApi.updateMusicToList(musicList, "ADD", task.rids,
                            updateCallback);
                }
            }
            break;
            case 4: {
                final long[] rids = task.rids;
                if (rids == null || rids.length <= 0) {
                    LogManager.info("CloudTaskThread", "OP_DELETE_MUSIC_FROM_LIST 操作的数据为空，移除错误任务");
                    notifyTaskFinished(task, -1000, "操作的数据为空");
                    // 删除错误任务
                    removeTask(task);
                    currentTask = null;
                    // 执行下一个
                    processNext();
                    return;
                }

                if (AppConfig.isTestMode()) {
                    musicListApi.addMusicsToList(musicList, "DEL", task.rids,
                            updateCallback);
                } else {
                    musicListApi.updateMusicToList(musicList, "DEL", task.rids,
                            updateCallback);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Before the looper is ready this returns true without posting; onLooperPrepared schedules
     * once it is ready. False when the thread has ended or its looper has quit.
     */
    private boolean scheduleNext() {
        if (!isPrepared()) {
            LogManager.info("CloudTaskThread", "is not Prepared");
            return true;
        }
        // The handler is null until onLooperPrepared runs, and a thread that has ended cannot run
        // posted work. In both cases the caller gets false, and CloudTaskManager.enqueueTask
        // retries on false.
        if (handler== null || !isAlive()) {
            return false;
        }

        // 执行下一个任务
        return handler.post(new Runnable() {
            @Override
            public void run() {
                processNext();
            }
        });
    }

    /**
     * Used for op 2; it finishes whichever task is current with the result's code and message.
     */
    private final Callback<Boolean> booleanCallback = new Callback<Boolean>() {
        @Override
        public void onResult(GenericResult<Boolean> result) {
            finishTask(currentTask, result.getCode(), result.getMessage());
        }
    };
    /**
     * Used for op 1. On success with a positive id, it writes the id into the task, which
     * CloudTaskManager then reads for updateId and resolveTaskId. It also sets the id as the cloud
     * id of the local list with the same name.
     */
    private final Callback<Long> idCallback = new Callback<Long>() {
        @Override
        public void onResult(GenericResult<Long> result) {
            int code = result.getCode();
            String message = result.getMessage();
            TaskBean task = getCurrentTask();
            if (result.isOk()) {
                Long newId = result.getData();
                // 歌单创建成功，绑定id
                if (newId > 0) {
                    if (task != null) {
                        task.id = newId;
                        MusicListInner list = (MusicListInner) SeldaTiaHolder.getInstance().getListByName(task.name);
                        if (list != null) {
                            list.setCloudId(newId);
                        }
                    }
                }
            }

            finishTask(task, code, message);
        }
    };

    /**
     * Used for ops 3 and 4; it finishes the current task with the result's code and message.
     */
    private final Callback<Boolean> updateCallback = new Callback<Boolean>() {
        @Override
        public void onResult(GenericResult<Boolean> result) {
            if (result.isOk()) {
                Boolean data = result.getData();
                TaskBean task = getCurrentTask();
                if (data != null && data && task != null) {
                    MusicListInner list = (MusicListInner) SeldaTiaHolder.getInstance().getListByName(task.name);
                }
            }

            finishTask(currentTask, result.getCode(), result.getMessage());
        }
    };

    private void notifyThreadFinished() {
        if (listener != null) {
            listener.onThreadFinished(this);
        }
    }

    private void notifyTaskFinished(TaskBean task, int code, String e) {
        if (listener != null) {
            listener.onTaskFinished(task, code, e);
        }
    }

    private void notifyTaskStarted(TaskBean task) {
        if (listener != null) {
            listener.onTaskStarted(task);
        }
    }

    /**
     * Reads the head without removing it, so the head stays queued while it runs.
     */
    private TaskBean peekTask() {
        TaskBean task;
        synchronized (tasks) {
            task = tasks.peek();
        }
        return task;
    }

    /**
     * Removes by equality rather than by position; used for tasks rejected for empty rids.
     */
    private void removeTask(TaskBean task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    protected TaskBean getCurrentTask() {
        return currentTask;
    }

    /**
     * Only the name and the cloud id are sent; rids are passed to the API separately.
     */
    private CloudMusicList buildCloudMusicList(TaskBean task) {
        CloudMusicList musicList = new CloudMusicList();
        musicList.setName(task.name);
        musicList.setId(task.id);
        return musicList;
    }

    /**
     * Returns scheduleNext's result, which is also true before the looper is ready, since
     * onLooperPrepared then schedules the queued work.
     */
    public boolean addTasks(List<TaskBean> taskList) {
        synchronized (tasks) {
            tasks.addAll(taskList);
            LogManager.info("CloudTaskThread", "add ALL: " + taskList);
            return scheduleNext();
        }
    }

    // main thread
    public boolean addTask(TaskBean taskBean) {
        // Appending and scheduling under one lock keeps a concurrent quit from stopping the thread
        // between the two steps.
        synchronized (tasks) {
            tasks.add(taskBean);
            LogManager.info("CloudTaskThread", "add: " + taskBean);
            return scheduleNext();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Runs on this thread once its looper exists. It creates a handler bound to that looper, gives
     * it to musicListApi, and starts any tasks queued before the thread was ready.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        prepared = true;
        handler = new Handler();
        musicListApi.setHandler(handler);
        scheduleNext();
    }

    /**
     * Refuses to stop while tasks remain, returning false. The check and the quit happen under the
     * same lock that addTask holds.
     */
    @Override
    public boolean quit() {
        synchronized (tasks) {
            final boolean empty = tasks.isEmpty();
            if (empty) {
                return super.quit();
            }
            LogManager.warn("CloudTaskThread",
                    "quit hash: " + hashCode() + " id: " + listId + " not empty");
        }
        return false;
    }

    @Override
    public boolean quitSafely() {
        synchronized (tasks) {
            final boolean empty = tasks.isEmpty();
            if (empty) {
                return super.quitSafely();
            }
            LogManager.warn("CloudTaskThread",
                    "quitSafely hash: " + hashCode() + " id: " + listId + " not empty");
        }
        return false;
    }

    public long getListId() {
        return listId;
    }

    /**
     * Implemented by CloudTaskManager, which maps the result codes to database actions.
     */
    public interface TaskThreadListener {
        void onThreadFinished(TaskThread taskThread);

        void onTaskStarted(TaskBean taskBean);

        void onTaskFinished(TaskBean task, int code, String e);
    }

    public void setListener(TaskThreadListener listener) {
        this.listener = listener;
    }
}
