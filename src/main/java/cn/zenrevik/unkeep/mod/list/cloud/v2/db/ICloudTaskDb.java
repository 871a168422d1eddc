/*
 * Contract for storing cloud playlist tasks per user: query by uid, insert, delete by row id, and
 * update the cloud id or the name by list name.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.db;

import cn.zenrevik.unkeep.mod.list.cloud.v2.task.bean.TaskBean;

import java.util.List;

public interface ICloudTaskDb {
    List<TaskBean> queryTasksByUid(long uid);

    long insertTask(long uid, TaskBean task);

    int deleteTask(long id);

    int updateCloudId(long uid, long cloudId, String name);

    int updateName(long uid, String oldName, String newName);
}
