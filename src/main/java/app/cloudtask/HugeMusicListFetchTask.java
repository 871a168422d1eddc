/*
 * Fetches one large cloud song list with several threads and writes it into the local list of the
 * same name. run resets the state and requests page 0 on the pool. Page 0's total gives the page
 * count, and pages 1 to pageCount are split into PageBatchRunnable groups, one pool job each.
 * Every page result lands in onPageResult, which caches the songs by page and counts pages; once a
 * later page pushes the count past pageCount, the cached pages are merged and saved. deliver
 * passes on only the first result, so a failure or the final success ends the task.
 */
package app.cloudtask;

import android.util.SparseArray;

import app.bean.GenericResult;
import cloud.cyvotor.CloudMusicListRequester;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页多线程获取大歌单数据.
 */
public class HugeMusicListFetchTask extends BaseCloudTask<ChangedCloudMusicList> implements IdentifiedItem {
    private static final String TAG = "FetchMusicListDetailHugeDataTask";
    private CloudMusicList musicList;
    /**
     * 获取歌单使用的请求
     */
    private final CloudMusicListRequester fetcher = TaskSchedulerHolder.getScheduler();
    /**
     * key: page
     * value: 此page对应的歌曲
     */
    private final SparseArray<List<Music>> pageResults = new SparseArray<>();
    /**
     * 任务是否已经完成
     */
    private boolean finished = false;
    /**
     * 总计需要多少页
     */
    private int pageCount = 0;
    /**
     * 获取到了多少歌
     */
    private int musicCount = 0;
    /**
     * 此id的歌单已经获取了几页
     */
    private int fetchedPages;
    /**
     * 要分多少个线程获取
     */
    private int threadCount;
    /**
     * Pool queue used for the first page request and for every page batch.
     */
    private final KwThreadPool.JobType jobType;

    /**
     * threadCount comes from the pool as pages / batch size + 1 and sets how many pages each batch
     * job gets.
     */
    public HugeMusicListFetchTask(long userId, int threadCount, KwThreadPool.JobType jobType) {
        super(userId);
        this.threadCount = threadCount;
        this.jobType = jobType;
    }

    /**
     * Handles the result of any page, reached through the requester callback for page 0 and for
     * every batch page. Page 0 decides the plan; later pages only add to the cache and the count.
     */
    private void onPageResult(int page, GenericResult<ChangedCloudMusicList> result) {
        final CloudMusicList musicList = getMusicList();
        if (musicList == null) {
            deliver(new TaskResult<>(3011, "参数异常", "cloudMusicList is null"));
            return;
        }
        final ChangedCloudMusicList changedCloudMusicList = result.getData();
        if (changedCloudMusicList != null) {
            if (changedCloudMusicList.isChanged()) {
                final KwList<Music> musicKwList = changedCloudMusicList.getMusics();
                final String tag = "[" + musicList.getName() + "]";
                if (result.isOk()) {
                    if (musicKwList != null) {
                        // 缓存data, 后面会使用到
                        pageResults.put(page, musicKwList.getList());
                        // 自加, 记录一共获取了多少歌
                        musicCount += musicKwList.getSize();
                    }
                    // Counted even when the page carried no song list, so such a page still counts
                    // toward completion.
                    fetchedPages += 1;
                    // 第0页之后的所有页都已返回
                    if (page > 0 && fetchedPages > pageCount) {
                        // Page 0 is counted too, so the count passes pageCount only after
                        // pageCount later pages have returned; with pageCount 24 that happens on
                        // the 24th later page. Page 0 itself never triggers this branch.
                        LogManager.info(TAG, tag + " musics: " + musicCount + " finish");
                        // 存数据库
                        mergeMusics(musicList, pageCount);
                        // 任务结束
                        deliver(new TaskResult<>(0, "success"));
                    } else if (page == 0) {
                        // Page 0 without a song list, or with an empty one, ends the task with the
                        // server's result.
                        if (musicKwList == null) {
                            LogManager.info(TAG, tag + " musics: " + musicCount + " fail");
                            deliver(result);
                            return;
                        } else if (musicKwList.isEmpty()) {
                            LogManager.info(TAG, tag + " musics: " + musicCount + " fail");
                            deliver(result);
                        } else if (musicKwList.getTotal() == musicKwList.getSize()) {
                            LogManager.info(TAG, tag + "page = 0 musics: " + musicCount + " finish");
                            mergeMusics(musicList, 1);
                            deliver(new TaskResult<>(0, "success"));
                        } else {
                            // The total is rounded up to whole pages of 100: a total of 2350 gives
                            // 23 plus 1, so 24.
                            pageCount = musicKwList.getTotal() / FetchMusicListDetailTask.PER_PAGE_SIZE;
                            if (musicKwList.getTotal() % FetchMusicListDetailTask.PER_PAGE_SIZE != 0) {
                                pageCount += 1;
                            }
                            // 每个线程执行多少次
                            int factor = getThreadCount() > 0 ? pageCount / getThreadCount() : 0;
                            List<Integer> pages = null;
                            // 一共有多少个线程执行
                            int taskSize = 0;
                            for (int i = 1; getThreadCount() > 0 && i <= pageCount; i++) {
                                if (pages == null) {
                                    pages = new ArrayList<>();
                                }
                                pages.add(i);
                                if (pages.size() >= factor) {
                                    taskSize++;
                                    KwThreadPool.submit(jobType, new PageBatchRunnable(pages, getMusicList()), taskTag() + "#" + taskSize);
                                    pages = null;
                                }
                            }
                            // Pages left over when pageCount does not divide evenly form one last,
                            // shorter job; with 25 pages and a factor of 8, page 25 runs alone.
                            if (pages != null && !pages.isEmpty()) {
                                taskSize += 1;
                                KwThreadPool.submit(jobType, new PageBatchRunnable(pages, getMusicList()), taskTag() + "#" + taskSize);
                            }
                            // No job starts when threadCount is not positive or pageCount is 0;
                            // the task then reports success without saving songs.
                            if (taskSize == 0) {
                                LogManager.warn(TAG, "threadCount 为0 total: " + musicKwList.getTotal() + " size: " + musicKwList.getSize());
                                deliver(new TaskResult<>(0, "success"));
                            } else {
                                LogManager.info(TAG, tag + " 总共要分" + taskSize + "个线程执行");
                            }
                        }
                    }
                } else {
                    // A failed page ends the whole task with that result; pages still in flight
                    // are then dropped by deliver.
                    LogManager.warn(TAG, tag + " onResult: " + result);
                    deliver(result);
                }
            } else {
                // 歌单数据没有变化
                MusicListInner musicListInner = (MusicListInner) SeldaTiaHolder.getInstance().getListByName(musicList.getName());
                // An unchanged list only gets its local version synced before the task ends.
                if (musicListInner != null) {
                    musicListInner.setLocalVersion(musicListInner.getVersion());
                    musicListInner.setNeedsRefresh(false);
                }
                LogManager.warn(TAG, musicList.getName() + " 歌单数据没有变化");
                deliver(result);
            }
        } else {
            LogManager.warn(TAG, "changedCloudMusicList is null");
            deliver(result);
        }
    }

    /**
     * 分页取数据.
     *
     * @param page 分页
     */
    private void submitPage(int page) {
        // The request is made from a pool job, and the callback carries the page number into
        // onPageResult.
        KwThreadPool.submit(jobType, new Runnable() {
            @Override
            public void run() {
                final CloudMusicList musicList = getMusicList();
                if (musicList == null) {
                    return;
                }
                // The last argument is true here and in every page batch, the same value
                // FetchMusicListDetailTask passes when the pool sets inPool.
                fetcher.getChangedCloudMusicList(musicList, page, FetchMusicListDetailTask.PER_PAGE_SIZE,
                        result -> HugeMusicListFetchTask.this.onPageResult(page, result), true);
            }
        }, taskTag());
    }

    /**
     * Job name built from the cloud list id.
     */
    private String taskTag() {
        final CloudMusicList musicList = getMusicList();
        if (musicList != null) {
            return "cloudHuge:" + musicList.getId();
        } else {
            return "cloudHuge: FetchMusicListDetailHugeDataTask";
        }
    }

    /**
     * 合并保存多页获取到的数据.
     *
     * @param musicList 歌单详情
     * @param count     合并多少页
     */
    private void mergeMusics(CloudMusicList musicList, int count) {
        // Concatenates cached pages 0 to count - 1 in page order, skipping pages with no entry,
        // then marks the local list synced and replaces its songs. If no local list has that name,
        // nothing is written.
        MusicListInner musicListInner = (MusicListInner) SeldaTiaHolder.getInstance().getListByName(musicList.getName());
        if (musicListInner != null) {
            musicListInner.setLocalVersion(musicListInner.getVersion());
            musicListInner.setNeedsRefresh(false);
            List<Music> musics = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                List<Music> page = pageResults.get(i);
                if (page != null) {
                    musics.addAll(page);
                }
            }
            LogManager.info(TAG, musicListInner.getName() + " handleResult insert:" + musics.size());
            SeldaTiaHolder.getInstance().replaceMusic(musics, musicListInner, true);
        } else {
            // 歌单已被删除, 不处理
            LogManager.warn(TAG, musicList.getName() + " 被删除了，不处理");
        }
    }

    @Override
    public long getId() {
        final CloudMusicList musicList = getMusicList();
        if (musicList != null) {
            return musicList.getId();
        } else {
            return 0;
        }
    }

    /**
     * 任务是否已经结束.
     *
     * @return true 已结束, false 没有结束
     */
    public boolean isFinished() {
        return finished;
    }

    public CloudMusicList getMusicList() {
        return musicList;
    }

    public void setMusicList(CloudMusicList list) {
        this.musicList = list;
    }

    @Override
    protected void deliver(GenericResult<ChangedCloudMusicList> result) {
        // Only the first call goes through; finished makes later results, such as pages that
        // return after a failure, do nothing.
        if (isFinished()) {
            return;
        }
        finished = true;
        super.deliver(result);
    }

    @Override
    public void run() {
        final CloudMusicList musicList = getMusicList();
        if (musicList == null) {
            deliver(new TaskResult<>(3011, "参数异常", "list is null"));
            return;
        }
        if (!checkLoggedIn(TAG, "用户未登录，获取用户歌单歌曲不执行")) {
            deliver(new TaskResult<>(3006, "用户未登录"));
            return;
        }
        if (isCancelledOrUserChanged()) {
            LogManager.info(TAG, "登录用户改变或者用户取消，操作抛弃1");
            deliver(new TaskResult<>(3010, "用户取消"));
            return;
        }
        // Counters and cache are reset before page 0 is requested, so nothing from an earlier run
        // is counted.
        finished = false;
        pageCount = 0;
        musicCount = 0;
        fetchedPages = 0;
        pageResults.clear();
        submitPage(0);
    }

    /**
     * 获取要分的线程数.
     *
     * @return 要分的线程数
     */
    private int getThreadCount() {
        return threadCount;
    }

    /**
     * Requests its pages one after another from a single pool job, and hands each result to
     * onPageResult with its page number.
     */
    private class PageBatchRunnable implements Runnable {
        private List<Integer> pages;
        /**
         * The list captured when the job was created; requests use it rather than the outer task's
         * current list.
         */
        private CloudMusicList musicList;

        public PageBatchRunnable(List<Integer> pages, CloudMusicList musicList) {
            this.pages = pages;
            this.musicList = musicList;
        }

        @Override
        public void run() {
            List<Integer> pages = getPages();
            CloudMusicList list = getMusicList();
            if (pages != null && !pages.isEmpty()) {
                for (final Integer page : pages) {
                    // Null page numbers are skipped.
                    if (page == null) {
                        continue;
                    }
                    fetcher.getChangedCloudMusicList(
                            list,
                            page,
                            FetchMusicListDetailTask.PER_PAGE_SIZE,
                            result -> onPageResult(page, result), true);
                }
            }
        }

        public CloudMusicList getMusicList() {
            return musicList;
        }

        public List<Integer> getPages() {
            return pages;
        }
    }
}
