/*
 * Refreshes every local playlist flagged as needing a refresh for one user. run builds one
 * FetchMusicListDetailTask per flagged list from getShowList, registers itself as their listener,
 * and starts them one after another without waiting. Each onTaskFinished callback records success
 * per cloud list id and increments completedCount. When the count reaches the number of tasks, the
 * collected map is delivered through onResult. With no flagged lists, a result carrying only a
 * message is delivered at once.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责顺序找到全部需要更新歌曲的歌曲列表，逐个请求，并通知调用方处理情况
 */

public class FetchAllMusicListDetailTask extends BaseCloudTask<Map<Long, Boolean>>
        implements ICloudTask.Listener {
    /**
     * Reset at the start of each run and compared against tasks.size() to detect the final
     * callback.
     */
    private int completedCount=0;
    List<FetchMusicListDetailTask> tasks;
    /**
     * Maps cloud list id to success. Lists with an id of 0 or below are not recorded, but their
     * callbacks still count toward completion.
     */
    Map<Long, Boolean> results = new HashMap<>();

    public FetchAllMusicListDetailTask(long uid) {
        super(uid);
    }

    @Override
    public void onTaskFinished(ICloudTask task, boolean success, String message) {
        FetchMusicListDetailTask detailTask = (FetchMusicListDetailTask) task;
        long listId = 0;
        if (detailTask != null) {
            CloudMusicList ml = detailTask.getMusicList();
            listId = ml!=null?ml.getListId():0;
        }
        if (listId > 0) {
            results.put(listId, success);
        }

        completedCount++;
        // Example: three flagged lists give tasks.size() of 3, so the result is sent on the third
        // callback.
        if (completedCount==tasks.size()) {
            //完成了全部任务
            DataResult<Map<Long, Boolean>> result = new KwResult<>();
            result.setData(results);
            onResult(result);
        }
    }

    @Override
    protected void handleResult(DataResult<Map<Long, Boolean>> result) {
        KwLog.info("FetchAllMusicListDetailTask", "更新结果: " + result);
    }

    @Override
    public void run() {
        KwLog.info("FetchAllMusicListDetailTask", "start");
        completedCount = 0;

        if (shouldAbort()) {
            KwLog.info("FetchAllMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃1");
            return;
        }

        List<MusicList> lists = cn.zenrevik.list.Module.getSeldaTia().getShowList();
        if (lists != null) {
            tasks = new ArrayList<>();
            for (MusicList list : lists) {
                // Lists not flagged by isNeedsRefresh are skipped with a warning and get no task.
                MusicListInner musicList = (MusicListInner) list;

                if (musicList.isNeedsRefresh()) {
                    FetchMusicListDetailTask task = new FetchMusicListDetailTask(getUid());
                    CloudMusicList cloudMusicList = new CloudMusicList();
                    cloudMusicList.setListId(musicList.getListId());
                    cloudMusicList.setTitle(musicList.getShowName());
                    task.setMusicList(cloudMusicList);
                    tasks.add(task);
                } else {
                    KwLog.warn("FetchAllMusicListDetailTask", "musiclist " + musicList.getName() + " " + musicList.getType() + "不需要更新");
                }
            }
            if (tasks.size() > 0) {
                for (FetchMusicListDetailTask task : tasks) {
                    // Checked again before each child starts, so a cancel or a user change stops
                    // the remaining children from being launched.
                    if (shouldAbort()) {
                        KwLog.info("FetchAllMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃2");
                        return;
                    }

                    CloudMusicList musicList = task.getMusicList();
                    KwLog.info("FetchAllMusicListDetailTask", "task " + musicList.getTitle() + " " + musicList.getListId() + " start update");
                    // Set before run, so no result of the child can arrive unobserved.
                    task.setListener(this);
                    task.run();
                }
            } else {
                DataResult<Map<Long, Boolean>> result = new KwResult<>();
                result.setMessage("没有需要更新的歌单");
                onResult(result);
            }
        }
    }
}
