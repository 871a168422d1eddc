/*
 * Queues cloud list operations per cloud list id, saving each in a task database and running them
 * on one CloudTaskThread per id. addTask saves a new task and hands it to the thread for its
 * taskId, creating and starting that thread if needed; an op 3 task with no cloud id is parked in
 * pendingNames instead. loadTasks stops all threads and replays the logged-in user's stored tasks
 * on init, login, list init and network return. onTaskResult deletes finished or failed tasks;
 * when an op 1 task succeeds, it records the cloud id and queues the stored tasks carrying that
 * id. onQueueEmpty drops a thread and notifies observers once idle.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.core.observers.ICloudTaskObserver;
import cn.zenrevik.unkeep.mod.list.cloud.v2.db.CloudTaskDb;
import cn.zenrevik.unkeep.mod.list.cloud.v2.db.ICloudTaskDb;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.bean.TaskBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskMgrImp implements ITaskMgr, CloudTaskThread.Listener {
    
    /**
     * The uid cached by the latest addTask call. onTaskResult and loadTaskBeans use it for
     * database updates and queries, so they act on that user.
     */
    private long currentUserId;

    /**
     * One thread per cloud list id. Tasks with taskId 0 share the thread under key 0. stopThreads
     * and hasTaskInFlight lock on this map.
     */
    private Map<Long, CloudTaskThread> threadMap = new HashMap<>();

    /**
     * Only key membership is read; the value is always -1 in this class.
     */
    private Map<String, Long> pendingNames = new HashMap<>(); // 尚未获得云端ID的歌单名称

    private ICloudTaskDb taskDb = new CloudTaskDb();
    /**
     * A logout only stops the threads; the stored tasks stay in the database and are replayed by
     * the next load.
     */
    private IUserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean loginSuccess, String msg, String name) {
            KwLog.info("ITaskMgr", "IUserInfoMgrObserver_OnLogin: " + loginSuccess);
            if (loginSuccess) {
                loadTasks();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String nickname, int springFestival) {
            stopThreads();
        }
    };
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_initComplete() {
            KwLog.info("ITaskMgr", "IListObserver_initComplete");
            loadTasks();
        }
    };
    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isAvailable, boolean isWifi) {
            // Threads stopped by a network failure are restarted; one with a request in flight is
            // not, so its task is not sent twice.
            if (isAvailable && !hasTaskInFlight()) {
                loadTasks();
            }
        }
    };

    /**
     * Returns -1 when there is no user info; addTask treats any uid <= 0 as not logged in.
     */
    private long getCurrentUid() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            return userInfo.getUid();
        }
        return -1L;
    }
    
    /**
     * Threads are stopped first because every stored task is replayed below. If old threads stayed
     * in the map, addTask would reuse them and queue tasks they already hold a second time.
     */
    private void loadTasks() {
        if (!UserInfoHelper.isUserLogon()) {
            KwLog.info("ITaskMgr", "用户未登录");
            return;
        }
        stopThreads();
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        KwLog.info("ITaskMgr", "loadTask: " + userInfo.getUid());
        List<TaskBean> queue = taskDb.queryTasksByUid(userInfo.getUid());
        if (queue != null && queue.size() > 0) {
            KwLog.info("ITaskMgr", "loadTask: " + queue.size());
            for (TaskBean task : queue) {
                String name = task.name;
                long taskId = task.taskId;
                int op = task.op;
                String rids = task.getRids();
                long localId = task.storageId;
                // op 1 needs a name, ops 3 and 4 need rids, ops 2 and 4 need a cloud id; op 3
                // without a cloud id waits as pending.
                if ((op == 1 && TextUtils.isEmpty(name))
                        || ((op == 3 || op == 4)
                                && (TextUtils.isEmpty(rids) || (op == 4 && taskId <= 0)))
                        || (op == 2 && taskId <= 0)) { // 无效的数据
                    // Example: op 4 with rids but taskId 0, or op 2 with taskId 0, is deleted here
                    // as invalid.
                    int ret = taskDb.deleteTask(localId);
                    KwLog.info("ITaskMgr", "invalid task: " + task + " ret: " + ret);
                } else if (op == 3 && taskId <= 0) {
                    // Only the name is recorded. The task stays in the database, and loadTaskBeans
                    // finds it once the op 1 task for that name succeeds.
                    pendingNames.put(name, -1L);
                } else {
                    // Stored tasks already have storageId > 0, so addTask skips the insert and
                    // only queues them.
                    addTask(task);
                }
            }
        }
    }

    private void stopThreads() {
        synchronized (threadMap) {
            if (!threadMap.isEmpty()) {
                Collection<CloudTaskThread> threads = threadMap.values();
                for (CloudTaskThread thread : threads) {
                    // The version check picks quitSafely on JELLY_BEAN_MR2 and later, and quit on
                    // older releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        thread.quitSafely();
                    } else {
                        thread.quit();
                    }
                }
                threadMap.clear();
            }
        }
    }

    private boolean hasTaskInFlight() {
        synchronized (threadMap) {
            for (CloudTaskThread thread : threadMap.values()) {
                // A non-null current task means a thread is running a request, which the network
                // observer must not restart.
                if (thread.getCurrentTask() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTaskResult(final TaskBean task, int code, String message) {
        KwLog.info("ITaskMgr", "onFinish " + task + " code: " + code
                                           + " message: " + message);
        // Code -1000 only deletes the stored task, with no other handling.
        if (code == -1000) {
            taskDb.deleteTask(task.storageId);
            return;
        }

        if (task == null) {
            return;
        }
        // After an op 1 task succeeds, the stored tasks of that name get the new cloud id. If
        // other tasks were parked on the name, those matching the id are queued on its thread,
        // which is created if absent.
        if (code == 0) { // 成功
            taskDb.deleteTask(task.storageId);
            if (task.op == 1) { // 更改歌单的ID
                long taskId = task.taskId;
                String name = task.name;
                taskDb.updateCloudId(currentUserId, taskId, name);
                if (pendingNames.containsKey(name)) {
                    KwLog.info("ITaskMgr", "name 获取id为: " + taskId + " 检查是否有未提交的操作");
                    pendingNames.remove(name);
                    List<TaskBean> pendingTasks = loadTaskBeans(taskId);
                    CloudTaskThread thread = threadMap.get(taskId);
                    if (thread == null) {
                        thread = new CloudTaskThread(taskId);
                        thread.setListener(TaskMgrImp.this);
                        threadMap.put(taskId, thread);
                        thread.start();
                    }
                    thread.addTasks(pendingTasks);
                }
            }
        } else {
            // Example: "Pop" becomes "Pop[1]" both in the list manager and in the stored tasks.
            // The task is not deleted, so the next load submits it again under the new name.
            if ("duplicate plname".equalsIgnoreCase(message)) { // 本地歌单同名冲突
                // 修改名称
                String oldName = task.name;
                String newName = oldName + "[1]";
                KwLog.info("ITaskMgr", "创建歌单失败，歌单名重复，修改名称后等待下次提交");
                cn.zenrevik.list.Module.getSeldaTia().changeListName(oldName, newName);
                taskDb.updateName(currentUserId, oldName, newName);
            } else if (code != 1000 && code != 2000) {
                taskDb.deleteTask(task.storageId);
                KwLog.error("ITaskMgr", "onFinish other fail " + task + " code: " + code
                                                          + " message: " + message);
            }
        }
    }

    @Override
    public void onQueueEmpty(CloudTaskThread thread) {
        // The key is boxed explicitly to match the Long keys of threadMap.
        threadMap.remove(Long.valueOf(thread.id));
        if (isIdle()) {
            MessageManager.getInstance().syncNotify(
                                    MessageID.OBSERVER_CLOUD_TASK,
                                    new MessageManager.Caller<ICloudTaskObserver>() {

                                        @Override
                                        public void call() {
                                            ob.onCloudTaskFinished();
                                        }
                                    });
        }
    }

    @Override
    public boolean isIdle() {
        // Idle means no threads, or only the thread for id 0. Example: keys {0} is idle; keys {0,
        // 42} is not.
        Collection<Long> ids = threadMap.keySet();
        return ids.isEmpty() || (ids.size() == 1 && ids.contains(0L));
    }

    @Override
    public void onTaskStart(TaskBean task) {
    }

    @Override
    public boolean addTask(TaskBean task) {
        KwLog.info("ITaskMgr", "addTask: " + task);
        if (task == null) {
            return false;
        }
        long uid = getCurrentUid();
        currentUserId = uid;
        if (uid <= 0) {
            KwLog.info("ITaskMgr", "User not Login");
            return false;
        }
        if (task.storageId <= 0) {
            long localId = taskDb.insertTask(uid, task);
            if (localId <= 0) {
                KwLog.info("ITaskMgr", "[db] insert fail");
                return false;
            }
            task.storageId = localId;
            // A parked op 3 task gets no thread until the op 1 task for its list name succeeds.
            if (task.op == 3 && task.taskId <= 0) {
                KwLog.info("ITaskMgr", "歌单未提交到云端等待云端提交");
                pendingNames.put(task.name, -1L);
                return true;
            }
        }
        long id = task.taskId;
        CloudTaskThread thread = threadMap.get(id);
        if (thread == null) {
            thread = new CloudTaskThread(id);
            thread.setListener(TaskMgrImp.this);
            threadMap.put(id, thread);
            thread.start();
        }
        thread.addTask(task);
        return true;
    }

    /**
     * Filters all stored tasks of currentUserId by cloud id. It returns an empty list rather than
     * null when none match.
     */
    public List<TaskBean> loadTaskBeans(long cloudId) {
        List<TaskBean> tasks = new ArrayList<>();
        List<TaskBean> all = taskDb.queryTasksByUid(currentUserId);
        if (all != null) {
            for (TaskBean task : all) {
                if (task != null && task.taskId == cloudId) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    @Override
    public void init() {
        // Tasks are loaded before the observers are attached, so a user who is already logged in
        // is served at once.
        loadTasks();
        MessageManager.getInstance().attachMessage(
                                MessageID.OBSERVER_USERINFO,
                                userInfoObserver);
        MessageManager.getInstance().attachMessage(
                                MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(
                                MessageID.OBSERVER_APP, appObserver);
    }

    @Override
    public void release() {
        // Only detaches the observers; threads already running are not stopped here.
        MessageManager.getInstance().detachMessage(
                                MessageID.OBSERVER_USERINFO,
                                userInfoObserver);
        MessageManager.getInstance().detachMessage(
                                MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(
                                MessageID.OBSERVER_APP, appObserver);
    }

    @Override
    public void reloadIfIdle() {
        // Reloading only when idle avoids stopping threads that still have work queued.
        if (isIdle()) {
            loadTasks();
        }
    }

}
