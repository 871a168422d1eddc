/*
 * Loads one page of the songs in a song list and hands it to the view, or reports an error code.
 * fetchMusics requests the page by song-list id without filtering, onMusicsLoaded maps an empty
 * total to error 3, and showMusics delivers only while a view is attached.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.iview.ISongListDetailChildView;
import cn.zenrevik.open.IxraVioV2;
import cn.zenrevik.open.IxraVioV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.FetchSongLitMusicType;

public class SongListDetailChildPresenter extends OnlinePresenter<ISongListDetailChildView> {
    /**
     * Holds only the latest request; a second fetchMusics overwrites it, so release cancels just
     * that one.
     */
    private Cancellable request;

    @Override
    public void release() {
        super.release();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * 获取歌单详情
     */
    public void fetchMusics(SongListInfo songListInfo, int startNum, int reqNum) {
        super.showLoading();
        request = IxraVioV2.fetchMusicBySongListId(songListInfo.getId(), startNum, reqNum, FetchSongLitMusicType.NotFilter, new IxraVioV2Listener<KwList<Music>>() {
            @Override
            public void onResult(DataResult<KwList<Music>> result) {
                if (result.success()) {
                    KwList<Music> musics = result.getData();
                    onMusicsLoaded(musics);
                } else {
                    showError(result.getCode());
                }
            }
        });
    }

    private void onMusicsLoaded(KwList<Music> musics) {
        // A zero total becomes error 3, while a failed request shows the backend's own code
        // instead.
        if (musics.getTotal() == 0) {
            showError(3);
            return;
        }

        showMusics(musics);
    }

    private void showMusics(KwList<Music> list) {
        if (getView() != null) {
            getView().showMusicList(list);
        }
    }
}
