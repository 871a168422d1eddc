/*
 * Refreshes every local music list by passing a copy of all lists to a FetchMusicListPool. The
 * pool is created with 15 and returns how many sub-tasks it started. This task is the callback for
 * each sub-task: onCompleted counts the completions and records per-list success. When the count
 * reaches that total, it sends one result, whose data is a map of list id to success, through
 * onResult.
 */
package app.cloudtask;

import cn.zenrevik.base.bean.MusicList;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchAllMusicListDetailTask extends BaseCloudTask<Map<Long, Boolean>> implements CancellableTask.Callback {

    /**
     * Maps each list id to whether its sub-task succeeded. Only IdentifiedItem tasks with id > 0
     * get an entry.
     */
    Map<Long, Boolean> results = new HashMap<>();
    private int completedCount = 0;
    private int totalCount = 0;
    private int failedCount = 0;

    public FetchAllMusicListDetailTask(long uid) {
        super(uid);
    }


    @Override
    public void run() {
        LogManager.info("FetchAllMusicListDetailTask", "start");
        // 重置状态
        completedCount = 0;
        failedCount = 0;

        // Checked before any dispatch. The cancel result goes straight to deliver, which skips
        // shouldDeliver.
        if (isCancelledOrUserChanged()) {
            LogManager.info("FetchAllMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃1");
            TaskResult<Map<Long, Boolean>> taskResult = new TaskResult<>(3010, "用户取消");
            deliver(taskResult);
            return;
        }

        List<MusicList> musicLists = new ArrayList<>(SeldaTiaHolder.getInstance().getAllLists());

        totalCount = new FetchMusicListPool(15).dispatch(musicLists, getUid(), this);
        // With no sub-tasks, onCompleted never fires, so success is reported here, with "没有需要更新的"
        // as the extra.
        if (totalCount == 0) {
            // 无任务
            LogManager.info("FetchAllMusicListDetailTask", "无须更新");
            TaskResult<Map<Long, Boolean>> taskResult = new TaskResult<>(0, "success", "没有需要更新的");
            deliver(taskResult);
        }
    }

    /**
     * Every sub-task is counted, including failures and tasks without an id. Example: with a total
     * of 3 and one failure, the third callback leaves failedCount at 1 and triggers onResult once.
     */
    @Override
    public void onCompleted(CancellableTask task, boolean success, String message) {
        long id = 0;
        if (task instanceof IdentifiedItem) {
            IdentifiedItem item = (IdentifiedItem) task;
            id = item.getId();
        }

        if (id > 0) {
            results.put(id, success);
        }
        if (!success) {
            failedCount++;
        }
        completedCount++;

        LogManager.info("FetchAllMusicListDetailTask", "count: " + completedCount + " failedCount: "
                + failedCount + " total: " + totalCount);
        if (completedCount == totalCount) {
            // Routed through onResult rather than deliver, so a cancel or user change during the
            // fetch still turns this into the 3010 result.
            GenericResult<Map<Long, Boolean>> genericResult = new PagedResult<>();
            genericResult.setData(results);
            onResult(genericResult);
        }
    }
}
