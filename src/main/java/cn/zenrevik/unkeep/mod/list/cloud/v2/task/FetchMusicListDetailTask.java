/*
 * Downloads every song of one cloud playlist page by page and replaces the songs of the local list
 * with the same title. run starts fetchPage, and the API answers through onResult and
 * handleResult. handleResult appends the page and either requests the next one or, once all pages
 * are in, clears the local list's refresh flag, clears its songs and inserts the collected set.
 * setMusicList must be called before run, since both fetchPage and handleResult read the list.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.cloud.CloudApiImp;
import cn.zenrevik.unkeep.mod.list.SeldaTiaImpl;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责获取详细的歌曲列表并更新到本地歌单中
 */
public class FetchMusicListDetailTask extends BaseCloudTask<KwList<Music>> {
    /**
     * Zero-based page index, advanced by one after each non-empty page. The page size is fixed at
     * 50.
     */
    private int page = 0;
    private int pageSize = 50;
    private CloudMusicList musicList;
    /**
     * Accumulates songs across pages and is compared with the server's total to decide whether to
     * continue.
     */
    private List<Music> musics = new ArrayList<>();

    public FetchMusicListDetailTask(long uid) {
        super(uid);
    }

    private void fetchPage() {
        // When no user is logged in, the request is not sent and no result reaches the listener.
        if (checkLogin("FetchMusicListDetailTask", "用户未登录，获取用户歌单歌曲不执行")) {
            KwLog.info("FetchMusicListDetailTask", String.format("cloudMusicListName:%s 开始获取  page:%s count:%s",
                    musicList.getTitle(), page, pageSize));

            if (shouldAbort()) {
                KwLog.info("FetchMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃1");
                return;
            }

            new CloudApiImp().getMusicListDetail(musicList, page, pageSize, this);
        }
    }

    @Override
    protected void handleResult(DataResult<KwList<Music>> result) {
        // Dropped responses update nothing locally, though onResult still reports them to the
        // listener.
        if (shouldAbort()) {
            KwLog.info("FetchMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃2");
            return;
        }
        KwList<Music> listData = result.getData();
        KwLog.warn("FetchMusicListDetailTask", musicList.getTitle() + "   spage:" + page + " result：" + result);
        if (result.success() && listData != null) {
            if (listData.size() > 0) {
                musics.addAll(listData.getList());
            }
            // Example: a total of 120 gives pages 0, 1 and 2 with 50, 50 and 20 songs. After the
            // third, 120 is not below 120, so fetching stops. An empty page also stops it, so a
            // total larger than what the server delivers cannot loop forever.
            if (listData.size() > 0 && musics.size() < listData.getTotal()) {
                page++;
                fetchPage();
            } else {
                KwLog.info("FetchMusicListDetailTask", musicList.getTitle() + " musics: " + musics.size());
                // The local list is looked up by title. Its refresh flag is cleared before its
                // songs are replaced with the collected set.
                MusicListInner musicListMine = (MusicListInner) cn.zenrevik.list.Module.getSeldaTia().getList(musicList.getTitle());
                if (musicListMine != null) {
                    musicListMine.setNeedsRefresh(false);
                    ((SeldaTiaImpl) cn.zenrevik.list.Module.getSeldaTia()).clearMusic(musicList.getTitle(), false);
                    ((SeldaTiaImpl) cn.zenrevik.list.Module.getSeldaTia()).insertMusicAndNotify(musicList.getTitle(), musics, false);
                } else {
                    KwLog.warn("FetchMusicListDetailTask", musicList.getTitle() + musicList.getTitle() + " 被删除了，不处理");
                }
            }
        }
    }

    public CloudMusicList getMusicList() {
        return musicList;
    }

    @Override
    public void run() {
        fetchPage();
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }
}
