/*
 * Keeps a database-backed queue of cloud playlist operations (TaskBean) and runs them on one
 * TaskThread per cloud list id. New or reloaded tasks are inserted into the DAO in a ThreadRunner
 * work step, then enqueued in the main step; the work step hands data to the main step through the
 * runner's tag. Tasks with op 3 whose list has no cloud id yet are parked by list name in
 * tempTaskId. When an op 1 task succeeds, its new id is stored and the parked tasks are fetched
 * and given to that id's thread. onTaskFinished decides from the result code whether each stored
 * row is deleted, renamed or kept.
 */
package app.cloudtask;

import android.text.TextUtils;

import app.bus.MessageId;
import app.bus.MessageManager;
import dao.TaskDao;
import dao.TaskDaoImpl;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;
import app.callback3.StateCallback;
import app.thread.ThreadRunner;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.bean.UserInfo;
import task.TaskBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudTaskManager implements TaskMgr, TaskThread.TaskThreadListener {

    /**
     * Keyed by TaskBean.id, so tasks for the same list run in order on one thread. All tasks whose
     * id is 0 share the thread under key 0. An entry is removed when its thread reports that it
     * finished.
     */
    private final Map<Long, TaskThread> taskList = new HashMap<>();
    /**
     * Only the keys (list names) are read; the -1 value is a placeholder.
     */
    private final Map<String, Long> tempTaskId = new HashMap<>();
    /**
     * Set by loadTasks and used to scope insert, rename, updateId and fetchTasks to one user.
     * Starts at 0.
     */
    private long userId;
    private final TaskDao taskDao = new TaskDaoImpl();

    public List<TaskBean> queryTasks(long uid) {
        return taskDao.query(uid);
    }

    // called on main thread
    private void dispatchTask(TaskBean taskBean, ThreadRunner threadRunner) {
        // Main step after insertTask. A storageId still <= 0 means the insert failed, so the task
        // is dropped without being enqueued.
        final long newId = taskBean.storageId;
        if (newId <= 0) {
            return;
        }
        if (taskBean.op == 3 && taskBean.id <= 0) {
            LogManager.info("ITaskMgr", "歌单未提交到云端等待云端提交");
            // 歌单未提交，把任务暂存, 等待云端提交
            tempTaskId.put(taskBean.name, -1L);
            return;
        }
        enqueueTask(taskBean);
    }

    /**
     * Work step for insertAndEnqueue. A failed insert leaves storageId <= 0, and dispatchInserted
     * then skips that task.
     */
    private void insertTasks(List<TaskBean> taskList, ThreadRunner threadRunner) {
        for (TaskBean taskBean : taskList) {
            if (taskBean == null) {
                continue;
            }
            long id = taskDao.insert(getUserId(), taskBean);
            if (id <= 0) {
                LogManager.info("ITaskMgr", "[db] insert fail");
                continue;
            }
            taskBean.storageId = id;
        }
    }

    /**
     * Batch counterpart of dispatchTask, run in the main step once insertTasks has assigned
     * storage ids.
     */
    private void dispatchInserted(List<TaskBean> insertedTasks, ThreadRunner threadRunner) {
        for (TaskBean taskBean : insertedTasks) {
            if (taskBean == null) {
                continue;
            }
            final long newId = taskBean.storageId;
            if (newId <= 0) {
                continue;
            }

            if (taskBean.op == 3 && taskBean.id <= 0) {
                LogManager.info("ITaskMgr", "歌单未提交到云端等待云端提交");
                // 歌单未提交，把任务暂存, 等待云端提交
                tempTaskId.put(taskBean.name, -1L);
                continue;
            }
            enqueueTask(taskBean);
        }
    }

    /**
     * Deletes each rejected row by storageId and logs the DAO's return value alongside the task.
     */
    private void logInvalidTasks(List<TaskBean> reloadTasks, ThreadRunner threadRunner) {
        for (TaskBean taskBean : reloadTasks) {
            if (taskBean == null) {
                continue;
            }
            int ret = taskDao.delete(taskBean.storageId);
            LogManager.info("ITaskMgr", "invalid task: " + taskBean + " ret: " + ret);
        }
    }

    // call on worker thread
    private void queryTasksForUser(UserInfo info, ThreadRunner runner) {
        // Work step of reloadTasks. The queried rows travel to handleLoadedTasks as the runner's
        // tag.
        List<TaskBean> tasks = taskDao.query(info.getUid());
        runner.setTag(tasks);
    }

    // call on main
    private void handleLoadedTasks(ThreadRunner parent) {
        // Guards against a missing or non-list tag, so a failed query ends the reload quietly.
        Object tag = parent.getTag();
        if (!(tag instanceof List)) {
            return;
        }
        List<TaskBean> reload = (List<TaskBean>) tag;
        if (reload == null || reload.size() <= 0) {
            return;
        }

        LogManager.info("ITaskMgr", "loadTask: " + reload.size());
        List<TaskBean> invalidTask = new ArrayList<>();
        List<TaskBean> reloadTasks = new ArrayList<>();
        for (TaskBean taskBean : reload) {
            String name = taskBean.name;
            long id = taskBean.id;
            int op = taskBean.op;
            String rids = taskBean.ridsToString();
            // 删除非法任务项
            // 创建
            if (op == 1 && TextUtils.isEmpty(name)
                    || (op == 3 || op == 4) &&
                    (TextUtils.isEmpty(rids) || op == 4 && id <= 0) ||
                    // 移除
                    op == 2 && id <= 0
            ) {
                // Because && binds tighter than ||, a row lands here for op 1 with an empty name,
                // op 3 or 4 with empty rids, op 4 with id <= 0, or op 2 with id <= 0. Example: an
                // op 3 task with non-empty rids and id 0 passes this check and is parked by name
                // below, while the same task with op 4 is deleted.
                invalidTask.add(taskBean);
                continue;
            }
            if (op == 3 && id <= 0) {
                // 歌单未提交，任务暂存, 等待云端提交
                tempTaskId.put(name, -1L);
                continue;
            }
            reloadTasks.add(taskBean);
        }
        // Rejected rows are deleted on a worker. The kept rows already carry a storageId, so
        // insertAndEnqueue enqueues them directly.
        deleteInvalidTasks(invalidTask);
        insertAndEnqueue(reloadTasks);
    }

    // main thread
    // 开启线程执行
    private void dispatchToThread(long idConst, ThreadRunner runner) {
        // Main step of resolveTaskId. It reuses or starts the thread for the new list id, then
        // adds all fetched tasks in one call.
        TaskThread taskThread = taskList.get(idConst);
        if (taskThread == null) {
            taskThread = new TaskThread(idConst);
            taskThread.setListener(this);
            taskList.put(idConst, taskThread);
            taskThread.start();
        }
        Object tag = runner.getTag();
        if (tag instanceof List) {
            //noinspection unchecked
            taskThread.addTasks((List<TaskBean>) tag);

        }
    }

    // worker thread
    private void fetchTasks(long idConst, ThreadRunner runner) {
        // Selects the current user's rows whose id equals the new list id. It runs after
        // onTaskSucceeded's updateId step, because resolveTaskId starts this runner from the main
        // step of that same runner.
        List<TaskBean> tasks = new ArrayList<>();
        for (TaskBean taskBean : queryTasks(getUserId())) {
            if (taskBean != null && taskBean.id == idConst) {
                tasks.add(taskBean);
            }
        }
        runner.setTag(tasks);
    }

    // 歌单创建成功后，提交该歌单暂存的任务
    private void resolveTaskId(TaskBean taskBean, ThreadRunner threadRunner) {
        // Only op 1 results matter here. The name is removed from tempTaskId before fetching, so a
        // second create with the same name does not trigger a second fetch.
        if (taskBean.op != 1) {
            return;
        }
        final long idConst = taskBean.id;
        String name = taskBean.name;
        boolean containsKey = tempTaskId.containsKey(name);
        if (containsKey) {
            LogManager.info("ITaskMgr", "name 获取id为: " + idConst + " 检查是否有未提交的操作");
            tempTaskId.remove(name);
            ThreadRunner.create(taskDao)
                    .setWorkTask((runner) -> fetchTasks(idConst, runner))
                    .setMainTask((runner) -> dispatchToThread(idConst, runner))
                    .execute();
        }
    }

    // worker thread
    private void renameTask(String name, String newName, ThreadRunner threadRunner) {
        taskDao.rename(getUserId(), name, newName);
    }

    // worker thread
    private void deleteTaskFromDb(TaskBean taskBean, ThreadRunner threadRunner) {
        taskDao.delete(taskBean.storageId);
    }

    // worker thread
    private void logOtherFailure(TaskBean taskBean, int code, String msg,
                                 ThreadRunner threadRunner) {
        // Deleting the row means the failed operation is not picked up again on the next reload.
        taskDao.delete(taskBean.storageId);
        LogManager.warn("ITaskMgr",
                "onFinish other fail " + taskBean + " code: " + code + " message: " + msg);
    }

    // worker thread
    private void onTaskSucceeded(TaskBean taskBean, ThreadRunner runner) {
        // 执行成功任何情况都需要将任务项删除
        taskDao.delete(taskBean.storageId);
        // 执行成功的创建操作, 如果存在相同名称则更新
        if (taskBean.op == 1) {
            final long idConst = taskBean.id;
            String name = taskBean.name;
            taskDao.updateId(getUserId(), idConst, name);
        }
    }

    @Override
    public void onTaskStarted(TaskBean taskBean) {
        // do nothing
    }

    /**
     * Maps the outcome to a database action. -1000, which TaskThread sends for empty rids, deletes
     * the row. 0 deletes it and, for creates, spreads the new id. "duplicate plname" renames the
     * list. 1000 and 2000 leave the row untouched. Any other code deletes the row and logs a
     * warning.
     */
    @Override
    public void onTaskFinished(final TaskBean taskBean, final int code, final String msg) {
        LogManager.info("ITaskMgr", "onFinish " + taskBean + " code: " + code + " message: " + msg);
        if (code == -1000) {
            if (taskBean != null) {
                ThreadRunner.create(taskDao)
                        .setWorkTask(runner -> deleteTaskFromDb(taskBean, runner))
                        .execute();
            }
            return;
        }
        if (taskBean == null) {
            return;
        }
        if (code == 0) {
            ThreadRunner.create(taskDao)
                    .setWorkTask(runner -> onTaskSucceeded(taskBean, runner))
                    .setMainTask(runner -> resolveTaskId(taskBean, runner))
                    .execute();
        } else if ("duplicate plname".equalsIgnoreCase(msg)) {
            // 歌单名字重复，修改名称
            String name = taskBean.name;
            // Example: a list named "Rock" becomes "Rock[1]". The row is renamed rather than
            // deleted, so a later reload submits the create again under the new name.
            String newName = name + "[1]";
            LogManager.info("ITaskMgr", "创建歌单失败，歌单名重复，修改名称后等待下次提交");
            SeldaTiaHolder.getInstance().renameList(name, newName);
            ThreadRunner.create(taskDao)
                    .setWorkTask((runner) -> renameTask(name, newName, runner))
                    .execute();
        } else if (code != 1000 && code != 2000) {
            ThreadRunner.create(taskDao)
                    .setWorkTask(runner -> logOtherFailure(taskBean, code, msg, runner))
                    .execute();
        }
    }

    @Override
    public void onThreadFinished(TaskThread taskThread) {
        taskList.remove(Long.valueOf(taskThread.getListId()));
        if (isIdle()) {
            MessageManager.getInstance().removeMessageSubscriber(MessageId.OBSERVER_CLOUD_TASK,
                    new MessageManager.TypedSubscriber<StateCallback>() {
                        @Override
                        public void call() {
                            ob.onStateChanged();
                        }
                    });
        }
    }

    /**
     * TaskThread.quitSafely stops a thread only when its queue is empty, but the map is cleared
     * either way.
     */
    private void stopAllThreads() {

        synchronized (taskList) {
            if (!taskList.isEmpty()) {
                Collection<TaskThread> taskThreads = taskList.values();
                for (TaskThread taskThread : taskThreads) {
                    taskThread.quitSafely();
                }
                taskList.clear();
            }
        }
    }

    private void reloadTasks() {
        // Requires a local session. It uses the uid from UserInfoHelper, not the userId field, for
        // the query; rows are then sorted and filtered in handleLoadedTasks.
        if (!UserInfoHelper.hasLocalSession()) {
            LogManager.info("ITaskMgr", "用户未登录");
            return;
        }
        stopAllThreads();

        UserInfo singleUser = UserInfoHelper.getUserInfo();
        LogManager.info("ITaskMgr", "loadTask: " + singleUser.getUid());

        ThreadRunner.create(taskDao)
                .setWorkTask((runner) -> queryTasksForUser(singleUser, runner))
                .setMainTask(this::handleLoadedTasks)
                .execute();
    }

    @Override
    public void release() {
    }

    @Override
    public void loadTasks(long id) {
        // Example: with userId 0, loadTasks(7) while idle reloads; a second loadTasks(7) only logs
        // "loaded". If threads are busy, the new id is recorded but nothing is reloaded here.
        if (this.userId == id) {
            LogManager.info("ITaskMgr", "loaded");
            return;
        }
        userId = id;
        if (!isIdle()) {
            return;
        }
        reloadTasks();
    }

    @Override
    public boolean isIdle() {
        // Example: keys {} or {0} count as idle, while {0, 42} does not.
        Collection<Long> keys = taskList.keySet();
        // A lone thread for list id 0 is treated as idle.
        return keys.isEmpty() || (keys.size() == 1 && keys.contains(0L));
    }

    @Override
    public void init() {
    }

    private long getUserId() {
        return userId;
    }

    /**
     * A missing or dead thread for task.id is replaced and started before the add. When the thread
     * refuses the add (scheduleNext returned false), the enqueue is retried recursively.
     */
    private void enqueueTask(TaskBean taskBean) {
        if (taskBean == null) {
            return;
        }
        final long idConst = taskBean.id;
        TaskThread taskThread = taskList.get(idConst);
        if (taskThread == null || !taskThread.isAlive()) {
            taskThread = new TaskThread(idConst);
            taskThread.setListener(this);
            taskList.put(idConst, taskThread);
            taskThread.start();
        }
        boolean added = taskThread.addTask(taskBean);
        if (!added) {
            LogManager.info("ITaskMgr", "taskThread.add false try again");
            taskList.remove(taskThread);
            enqueueTask(taskBean);
        }
    }

    private void insertAndEnqueue(List<TaskBean> reloadTasks) {

        // Rows already stored are enqueued right away on the calling thread. The rest are inserted
        // on a worker first and dispatched in the main step.
        if (reloadTasks == null || reloadTasks.isEmpty()) {
            return;
        }
        if (!UserInfoHelper.hasLocalSession()) {
            LogManager.info("ITaskMgr", "User not Login");
            return;
        }
        List<TaskBean> insertedTasks = new ArrayList<>();
        for (TaskBean task : reloadTasks) {
            if (task == null) {
                continue;
            }
            // 未插入数据库，需要插入
            if (task.storageId <= 0) {
                insertedTasks.add(task);
            } else {
                enqueueTask(task);
            }
        }
        if (insertedTasks.isEmpty()) {
            return;
        }
        ThreadRunner.create(taskDao)
                .setWorkTask(runner -> insertTasks(insertedTasks, runner))
                .setMainTask(runner -> dispatchInserted(insertedTasks, runner))
                .execute();
    }

    private void deleteInvalidTasks(List<TaskBean> invalidTasks) {
        if (invalidTasks == null || invalidTasks.isEmpty()) {
            return;
        }
        ThreadRunner.create(taskDao)
                .setWorkTask(runner -> logInvalidTasks(invalidTasks, runner))
                .execute();
    }

    /**
     * Returns true as soon as the task is accepted, before any insert runs; a later insert failure
     * is only logged.
     */
    @Override
    public boolean addTask(TaskBean taskBean) {
        String s = "addTask: " + taskBean;
        LogManager.info("ITaskMgr", s);
        if (taskBean == null) {
            return false;
        }
        if (!UserInfoHelper.hasLocalSession()) {
            LogManager.info("ITaskMgr", "User not Login");
            return false;
        }
        if (taskBean.storageId <= 0) {
            ThreadRunner.create(taskDao)
                    .setWorkTask(runner -> insertTask(taskBean, runner))
                    .setMainTask(runner -> dispatchTask(taskBean, runner))
                    .execute();
        } else {
            enqueueTask(taskBean);
        }
        return true;
    }

    // worker thread
    private void insertTask(TaskBean taskBean, ThreadRunner threadRunner) {
        // Work step for addTask. On success, the new row id is written into the task, and
        // dispatchTask reads it.
        long id = taskDao.insert(getUserId(), taskBean);
        if (id <= 0) {
            LogManager.info("ITaskMgr", "[db] insert fail");
            return;
        }
        taskBean.storageId = id;
    }
}
