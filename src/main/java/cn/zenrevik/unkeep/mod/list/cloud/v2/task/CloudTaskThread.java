/*
 * Runs a queue of playlist operations for one owner id on its own looper thread, one request at a
 * time. addTask and addTasks append TaskBeans and post processNext to the handler. processNext
 * takes the queue head and sends the cloud call matching op (1 create list, 2 delete list, 3 add
 * songs, 4 remove songs). The matching callback passes the code to onTaskFinished, which drops the
 * head and moves on. The Listener hears each start, each result and the emptied queue, after which
 * the thread quits its looper.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import android.os.Handler;
import android.os.HandlerThread;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.IxraVioV2Listener;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.list.cloud.CloudApiImp;
import cn.zenrevik.unkeep.mod.list.cloud.ICloudApi;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.bean.TaskBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CloudTaskThread extends HandlerThread {

    public long id;
    /**
     * Non-null while a request is in flight. processNext refuses to start another until
     * onTaskFinished or the empty-rids path clears it.
     */
    private TaskBean currentTask;
    private Queue<TaskBean> taskQueue;
    /**
     * Created in onLooperPrepared. Until then scheduleNext posts nothing, and onLooperPrepared
     * itself schedules the first run, so tasks added before start are not lost.
     */
    private Handler handler = null;
    private ICloudApi api = new CloudApiImp();
    private Listener listener = null;

    public CloudTaskThread(long id) {
        super("name: " + id);
        this.id = id;

        taskQueue = new LinkedList<>();
    }

    /**
     * The listener is notified and currentTask is cleared before deciding whether to advance. When
     * advancing, remove() drops the queue head, which is the task processNext started, since
     * processNext only ever peeks the head.
     */
    private void onTaskFinished(TaskBean task, int code, String message) {
        KwLog.info("CloudTaskThread", "code: " + code + " message: " + message);
        notifyTaskResult(task, code, message);

        currentTask = null;

        // codes 1000 and 2000 leave the task queued and stop processing
        if (code != 1000 && code != 2000) {
            taskQueue.remove();
            processNext();
        }

    }

    private void processNext() {

        if (currentTask != null) {
            KwLog.info("CloudTaskThread", "task" + currentTask + " 正在执行");
            return;
        }

        // Peeks rather than polls, so the task stays at the head until its result arrives. An
        // empty queue ends the thread through quit.
        TaskBean oneTask = taskQueue.peek();
        if (oneTask == null) {
            KwLog.info("CloudTaskThread", "id " + id + "没有任务了");
            notifyQueueEmpty();
            // Quitting ends this HandlerThread's looper, so one instance serves a single queue
            // until it drains.
            quit();
            return;
        }

        notifyTaskStart(oneTask);

        currentTask = oneTask;

        // The list carries only name and taskId. For a create, taskId is whatever the bean holds
        // until the server returns the new id.
        CloudMusicList cloudMusicList = buildMusicList(oneTask);
        switch (oneTask.op) {
            case 1:
                api.createMusicList(cloudMusicList, createListCallback);
                break;
            case 2:
                // Passes the task's taskId as the list to delete.
                api.deleteMusicList(oneTask.taskId, booleanCallback);
                break;
            case 3:
                // A task with no song ids cannot be sent. It is reported with code -1000 and
                // removed, and the next task is started directly within the same call.
                if (oneTask.rids != null && oneTask.rids.length > 0) {
                    api.addMusicsToList(cloudMusicList, oneTask.rids, updateCallback);
                } else {
                    KwLog.info("CloudTaskThread", "OP_DELETE_MUSIC_FROM_LIST 操作的数据为空，移除错误任务");
                    notifyTaskResult(oneTask, -1000, "操作的数据为空");
                    removeTask(oneTask);
                    currentTask = null;
                    processNext();
                }
                break;
            case 4:
                if (oneTask.rids != null && oneTask.rids.length > 0) {
                    api.deleteMusicsFromList(cloudMusicList, oneTask.rids, updateCallback);
                } else {
                    KwLog.info("CloudTaskThread", "OP_DELETE_MUSIC_FROM_LIST 操作的数据为空，移除错误任务");
                    notifyTaskResult(oneTask, -1000, "操作的数据为空");
                    removeTask(oneTask);
                    currentTask = null;
                    processNext();
                }
                break;
        }
    }

    private void scheduleNext() {
        if (handler != null) {
            // Posting runs processNext on this thread's looper. If a task is already running, the
            // posted call only logs and returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    processNext();
                }
            });
        }
    }

    private void notifyQueueEmpty() {
        if (listener != null) {
            listener.onQueueEmpty(this);
        }
    }

    private void notifyTaskResult(TaskBean task, int code, String message) {
        if (listener != null) {
            listener.onTaskResult(task, code, message);
        }
    }

    private void notifyTaskStart(TaskBean task) {
        if (listener != null) {
            listener.onTaskStart(task);
        }
    }

    private CloudMusicList buildMusicList(TaskBean task) {
        CloudMusicList list = new CloudMusicList();
        list.setTitle(task.name);
        list.setListId(task.taskId);
        return list;
    }

    /**
     * Removes by object rather than by head. It is used when processNext discards a task it cannot
     * send.
     */
    private void removeTask(TaskBean oneTask) {
        if (taskQueue != null) {
            taskQueue.remove(oneTask);
        }
    }

    public void addTask(TaskBean task) {
        KwLog.info("CloudTaskThread", "add: " + task);
        if (taskQueue == null) {
            taskQueue = new LinkedList<>();
        }
        taskQueue.add(task);
        scheduleNext();
    }

    public void addTasks(List<TaskBean> tasks) {
        KwLog.info("CloudTaskThread", "add ALL: " + tasks);
        if (taskQueue == null) {
            taskQueue = new LinkedList<>();
        }
        taskQueue.addAll(tasks);
        scheduleNext();
    }

    private final IxraVioV2Listener<Boolean> booleanCallback = new IxraVioV2Listener<Boolean>() {
        @Override
        public void onResult(DataResult<Boolean> dataResult) {
            onTaskFinished(currentTask, dataResult.getCode(), dataResult.getMessage());
        }
    };

    /**
     * A successful create with a positive id stores that id into the task and, through setCloudId,
     * into the local list of the same name. The task then finishes with the server's code in every
     * case.
     */
    private final IxraVioV2Listener<Long> createListCallback = new IxraVioV2Listener<Long>() {
        @Override
        public void onResult(DataResult<Long> dataResult) {
            int code = dataResult.getCode();
            String message = dataResult.getMessage();

            // Read before onTaskFinished clears currentTask.
            TaskBean task = getCurrentTask();
            if (dataResult.success()) {
                long taskId = dataResult.getData();
                if (taskId > 0 && task != null) {
                    task.taskId = taskId;
                    MusicListInner musicList = (MusicListInner) cn.zenrevik.list.Module.getSeldaTia().getList(task.name);
                    if (musicList != null) {
                        musicList.setCloudId(taskId);
                    }
                }
            }

            onTaskFinished(task, code, message);
        }
    };

    /**
     * Finishes currentTask with the server's code and message, whatever the returned data is.
     */
    private final IxraVioV2Listener<Boolean> updateCallback = new IxraVioV2Listener<Boolean>() {
        @Override
        public void onResult(DataResult<Boolean> dataResult) {
            if (dataResult.success()) {
                Boolean aBoolean = dataResult.getData();
                TaskBean task = getCurrentTask();
                if (aBoolean != null && aBoolean && task != null) {
                    MusicListInner musicList = (MusicListInner) cn.zenrevik.list.Module.getSeldaTia().getList(task.name);
                }
            }
            onTaskFinished(currentTask, dataResult.getCode(), dataResult.getMessage());
        }
    };

    public long getOwnerId() {
        return id;
    }

    protected TaskBean getCurrentTask() {
        return currentTask;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // new Handler() binds to the looper of the calling thread, which here is this
        // HandlerThread. The same handler is then handed to the API.
        handler = new Handler();
        api.setHandler(handler);
        scheduleNext();
    }

    /**
     * Implemented by the owner to follow progress. onQueueEmpty arrives just before the thread
     * quits.
     */
    public interface Listener {
        void onTaskStart(TaskBean task);

        void onTaskResult(TaskBean task, int code, String message);

        void onQueueEmpty(CloudTaskThread thread);
    }
}
