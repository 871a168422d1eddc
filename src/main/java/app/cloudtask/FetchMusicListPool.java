/*
 * Splits the local song lists that need a refresh into fetch jobs sized by their page count and
 * starts them on the IO thread pool. Lists with no songs are cleared locally at once, without a
 * request. Lists with at least batchSize pages go to a HugeMusicListFetchTask, which spreads their
 * pages over several threads. Smaller lists are packed into FetchMusicListBatchRunnable batches
 * until their pages add up to batchSize, or are sent alone when they would overflow the batch. The
 * given callback is set on every task, and dispatch returns the number of lists that had songs.
 */
package app.cloudtask;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import app.cloudlist.CloudCommands;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class FetchMusicListPool {
    private static final String TAG = "FetchMusicListDetailRunnablePool";
    /**
     * IO的job type
     */
    public static final KwThreadPool.JobType IO_JOB_TYPE = KwThreadPool.JobType.QUEUE_IO;
    /**
     * Page count that decides both when a list counts as huge and when a pending batch is full.
     */
    private final int batchSize;

    public FetchMusicListPool(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Returns 0 for a null or empty input without starting anything.
     */
    public int dispatch(List<MusicList> musicLists, long userId, CancellableTask.Callback callback) {
        int jobSize = 0;
        if (musicLists != null && !musicLists.isEmpty()) {
            List<FetchMusicListDetailTask> tasks = new ArrayList<>();
            int taskBatch = getBatchSize();
            // builder collects the cloud ids of the pending batch as its thread name, count counts
            // the lists that have songs, and ramin holds the pages already in the pending batch.
            StringBuilder builder = null;
            int count = 0;
            int ramin = 0;
            for (MusicList musicList : musicLists) {
                if (musicList == null) continue;
                // Every non-null entry must be a MusicListInner, since it is cast without a check.
                MusicListInner musicListInner = (MusicListInner) musicList;
                String name = musicListInner.getName();
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append("Thread");
                }
                // 获取歌单详情
                StringBuilder finalBuilder = builder;
                if (musicListInner.isNeedsRefresh()) {
                    FetchMusicListDetailTask task = new FetchMusicListDetailTask(userId);
                    // The request object is rebuilt from the local list's id, name, song count,
                    // type, description and version; its song count drives the page count below.
                    CloudMusicList cloudMusicList = new CloudMusicList();
                    cloudMusicList.setId(musicListInner.getCloudId());
                    cloudMusicList.setName(name);
                    cloudMusicList.setMusicNum(musicListInner.getMusicCount());
                    cloudMusicList.setType(CloudCommands.getServerType(musicListInner.getType()));
                    cloudMusicList.setInfo(musicListInner.getDescription());
                    cloudMusicList.setVer(musicListInner.getVersion());
                    task.setMusicList(cloudMusicList);
                    task.setListener(callback);
                    task.setInPool(true);
                    int factor = task.getPageCount();
                    // No pages means the list has no songs, so the local songs are cleared and the
                    // list is marked up to date without a request.
                    if (factor == 0) {
                        LogManager.warn(TAG, "[run] musicList " + name + " " + musicListInner.getType() + " 歌单里没有歌, 删除本地歌单的歌曲");
                        musicListInner.setLocalVersion(musicListInner.getVersion());
                        musicListInner.setNeedsRefresh(false);
                        SeldaTiaHolder.getInstance().clearList(name);
                    } else {
                        count += 1;

                        LogManager.info(TAG, "name: " + name + " factor: " + factor + " " + musicListInner.getMusicCount());
                        if (factor >= taskBatch) {
                            LogManager.info(TAG, "run: " + factor + " name: " + name);
                            jobSize += 1;
                            // 此歌单的页数太多, 单独分多个线程获取
                            HugeMusicListFetchTask fetchHugeDataRunnable = new HugeMusicListFetchTask(userId, factor / taskBatch + 1, IO_JOB_TYPE);
                            fetchHugeDataRunnable.setMusicList(cloudMusicList);
                            fetchHugeDataRunnable.setListener(callback);
                            fetchHugeDataRunnable.run();
                            builder = null;
                        } else if ((factor + ramin) < taskBatch * 1.5) {
                            builder = finalBuilder.append(musicListInner.getCloudId()).append("-");
                            tasks.add(task);
                            factor += ramin;
                            if (factor >= taskBatch) {
                                jobSize += 1;
                                LogManager.info(TAG, "run: " + factor + " taskSize: " + tasks.size());
                                KwThreadPool.submit(IO_JOB_TYPE, new FetchMusicListBatchRunnable(tasks, factor), builder.toString());
                                ramin = 0;
                                tasks = new ArrayList<>();
                                builder = null;
                            } else {
                                ramin = factor;
                            }
                        } else {
                            // A list that would bring the pending batch to 1.5 times the batch
                            // size or more is submitted alone and the pending batch stays open;
                            // with 7 pages pending and a batch size of 10, a 9-page list goes
                            // here.
                            jobSize += 1;
                            List<FetchMusicListDetailTask> singleTasks = new ArrayList<>();
                            singleTasks.add(task);
                            LogManager.info(TAG, "run: " + ramin + " taskSize: " + tasks.size() + " id: " + musicListInner.getCloudId());
                            KwThreadPool.submit(IO_JOB_TYPE, new FetchMusicListBatchRunnable(singleTasks, ramin), "Thread" + musicListInner.getCloudId());
                        }
                    }
                } else {
                    LogManager.warn(TAG, "musiclist " + name + " " + musicListInner.getType() + "不需要更新");
                }
            }
            // Whatever is still pending after the loop becomes one last batch; if its name was
            // reset, a name with the task count is used.
            if (!tasks.isEmpty()) {
                jobSize += 1;
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append("Thread tasks: ").append(tasks.size());
                }
                KwThreadPool.submit(IO_JOB_TYPE, new FetchMusicListBatchRunnable(tasks), builder.toString());
            }

            LogManager.info(TAG, "总共要分" + jobSize + "个线程执行, jobType: " + IO_JOB_TYPE);
            // The result counts the lists with songs, not the jobs started; the job count is only
            // logged.
            return count;
        } else {
            LogManager.warn(TAG, "musicLists.isEmpty()");
        }
        return 0;
    }

    /**
     * 批量获取歌单列表批次.
     *
     * @return 批量获取歌单列表批次
     */
    protected int getBatchSize() {
        return batchSize;
    }

}
