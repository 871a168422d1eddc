package dao;

import task.TaskBean;

import java.util.List;

/**
 * Store of the cloud list tasks that wait to be sent, per user.
 */
public interface TaskDao {
    List<TaskBean> query(long uid);

    long insert(long uid, TaskBean task);

    int delete(long storageId);

    int updateId(long uid, long id, String name);

    int rename(long uid, String oldName, String newName);
}
