/*
 * Fetches all songs of one cloud song list page by page, 100 songs per request, and writes them
 * into the local list of the same name. run requests page 0, and each result comes back to
 * shouldDeliver. shouldDeliver adds the page to the gathered songs and requests the next page
 * until the reported total is reached. It then marks the local list as up to date and replaces its
 * songs. The task can run alone or inside a FetchMusicListBatchRunnable, and the inPool flag set
 * by FetchMusicListPool is passed on to the requester.
 */
package app.cloudtask;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import app.bean.GenericResult;
import cloud.cyvotor.CloudMusicListRequester;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class FetchMusicListDetailTask extends BaseCloudTask<ChangedCloudMusicList> implements IdentifiedItem {
    private static final String TAG = "FetchMusicListDetailTask";
    /**
     * 每页获取的歌曲数
     */
    static final int PER_PAGE_SIZE = 100;
    private CloudMusicList musicList;
    private int page = 0;
    /**
     * Songs from every page so far; nothing in this class clears it.
     */
    private List<Music> musics = new ArrayList<>();
    private CloudMusicListRequester fetcher = TaskSchedulerHolder.getScheduler();
    private boolean inPool = false;

    public FetchMusicListDetailTask(long userId) {
        super(userId);
    }

    private void fetchPage() {
        // Login is checked before the list is looked at, and a missing list gets the same result
        // as a logged-out user.
        if (!checkLoggedIn(TAG, "用户未登录，获取用户歌单歌曲不执行")) {
            deliver(new TaskResult<>(3006, "用户未登录"));
            return;
        }
        if (musicList != null) {
            LogManager.info(TAG, StringUtils.format("cloudMusicListName:%s 开始获取  page:%s count:%s", musicList.getName(), page, PER_PAGE_SIZE));
            // Checked before every page request, so cancelling or switching user stops the paging
            // between two pages.
            if (isCancelledOrUserChanged()) {
                LogManager.info(TAG, "登录用户改变或者用户取消，操作抛弃1");
                deliver(new TaskResult<>(3010, "用户取消"));
                return;
            }

            LogManager.warn(TAG, musicList.getName() + "   id:" + musicList.getId());
            // This task itself is passed as the receiver of the page result.
            fetcher.getChangedCloudMusicList(musicList, page, PER_PAGE_SIZE, this, isInPool());
        } else {
            deliver(new TaskResult<>(3006, "用户未登录"));
            return;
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

    @Override
    protected boolean shouldDeliver(GenericResult<ChangedCloudMusicList> result) {
        final ChangedCloudMusicList changedCloudMusicList = result.getData();
        if (changedCloudMusicList != null) {
            if (changedCloudMusicList.isChanged()) {
                KwList<Music> musicKwList = changedCloudMusicList.getMusics();
                LogManager.warn(TAG, this.musicList.getName() + "   spage:" + this.page + " result：" + result);
                if (result.isOk() && musicKwList != null) {
                    if (!musicKwList.isEmpty()) {
                        musics.addAll(musicKwList.getList());
                        if (musics.isEmpty() || musics.size() >= musicKwList.getTotal()) {
                            // 任务已完成
                        } else {
                            page += 1;
                            fetchPage();
                            return false;
                        }
                    } else {
                        // An empty page ends the paging, and the songs gathered so far are still
                        // written below.
                        LogManager.info(TAG, musicList.getName() + " page: " + page + " no data");
                    }

                    LogManager.info(TAG, musicList.getName() + " musics: " + musics.size() + "");
                    // The local list is found by name; its local version is set to the server
                    // version so it no longer counts as needing a refresh, then its songs are
                    // replaced with the gathered ones.
                    MusicListInner musicListInner = (MusicListInner) SeldaTiaHolder.getInstance().getListByName(musicList.getName());
                    if (musicListInner != null) {
                        musicListInner.setLocalVersion(musicListInner.getVersion());
                        musicListInner.setNeedsRefresh(false);
                        SeldaTiaHolder.getInstance().replaceMusic(musics, musicListInner, true);
                    } else {
                        // 歌单已被删除, 不处理
                        LogManager.warn(TAG, musicList.getName() + " 被删除了，不处理");
                    }
                }
            } else {
                // 歌单数据没有变化
                MusicListInner musicListInner = (MusicListInner) SeldaTiaHolder.getInstance().getListByName(musicList.getName());
                // An unchanged list only gets its version synced; its songs are not touched.
                if (musicListInner != null) {
                    musicListInner.setLocalVersion(musicListInner.getVersion());
                    musicListInner.setNeedsRefresh(false);
                }
                LogManager.warn(TAG, musicList.getName() + " 歌单数据没有变化");
            }
        } else {
            LogManager.warn(TAG, "changedCloudMusicList is null");
        }
        return true;
    }

    public int getPageCount() {
        CloudMusicList list = getMusicList();
        if (list == null) {
            return 0;
        } else {
            // 共有多少页
            int count = list.getMusicCount() / PER_PAGE_SIZE;
            if (list.getMusicCount() % PER_PAGE_SIZE != 0) {
                count = count + 1;
            }
            return count;
        }
    }

    @Override
    public void run() {
        fetchPage();
    }

    public CloudMusicList getMusicList() {
        return musicList;
    }

    public boolean isInPool() {
        return inPool;
    }

    public void setMusicList(CloudMusicList list) {
        this.musicList = list;
    }

    public void setInPool(boolean inPool) {
        this.inPool = inPool;
    }
}
