/*
 * Presenter that fetches the 5.1 album list and an album's tracks and reports the results to a
 * FiveOneView. Album results with code 0 are filtered down to items whose tag matches the featured
 * title and then delivered through showAlbums; other codes go to showErrorCode. Track results are
 * stamped with the caller's source path and delivered through showAlbumMusics, and failures or
 * empty results go to showStatus. onDestroy cancels whichever requests are still held.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;

import app.ixravio.KwFiveOneApi;
import app.presenter.RequestPresenter;
import app.phone.CancelableRequest;
import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 5.1音乐的业务逻辑
 */
class FiveOneAlbumPresenter extends RequestPresenter<FiveOneView> {
    private CancelableRequest albumRequest;
    private CancelableRequest musicRequest;

    // 5.1专辑分类支持筛选后进行展示，分类之间使用竖线隔开
    private void filterFeaturedAlbums(GenericResult<KwList<AlbumInfo>> result) {
        KwList<AlbumInfo> data = result.getData();
        int dataNum = data.getSize();
        // An empty response reports code 3 and delivers nothing, so the view gets no album rows.
        if (dataNum == 0) {
            showErrorCode(3);
            return;
        }
        String docsTitles = "精选";
        // Splitting on "|" lets several titles be listed. With the single title here, the array
        // has one entry, so each album is added at most once.
        String[] items = docsTitles.split("\\|");
        List<AlbumInfo> filteredItems = new ArrayList<>();
        for (AlbumInfo baseItem : data.getList()) {
            // Items that are not FiveOneAlbumInfo carry no tag and are dropped.
            if (baseItem instanceof FiveOneAlbumInfo) {
                String sourceTag = ((FiveOneAlbumInfo) baseItem).getTag().trim();
                for (String item : items) {
                    // Both sides are trimmed, so a tag of " 精选 " still matches.
                    if (item.trim().equals(sourceTag)) {
                        filteredItems.add(baseItem);
                    }
                }
            }
        }
        data.setList(filteredItems);
        deliverAlbums(data);
    }

    //显示五一
    protected void deliverAlbums(KwList<AlbumInfo> albums) {
        if (getView() != null) {
            getView().showAlbums(albums);
        }
    }

    //获取网络请求的数据
    public void requestAlbums() {
        super.showEmpty();
        // Only the latest request is kept, so onDestroy cancels that one.
        albumRequest = KwFiveOneApi.fetchFiveOneAlbums(result -> onAlbumsLoaded(result));
    }

    //获取五一的数据
    private void onAlbumsLoaded(GenericResult result) {
        if (result.getCode() == 0) {
            // filter FEATURED 精选
            filterFeaturedAlbums(result);
        } else {
            showErrorCode(result.getCode());
        }
    }

    //获取单个专辑(处理json数据内部方法)
    private void onMusicsLoaded(GenericResult<KwList<Music>> result, AlbumInfo album, String path) {
        KwList<Music> musics = result.getData();
        // A total of 0 shows the empty status (3) and skips playback.
        if (musics.getTotal() == 0) {
            if (getView() != null) {
                getView().showStatus(3);
            }
            return;
        }
        List<Music> fixed = new ArrayList<>();
        List<Music> musicsChildren = musics.getList();
        // Mutates the fetched Music objects in place, giving each the same source path as playSrc
        // and lsrc.
        for (int i = 0; i < musicsChildren.size(); i++) {
            Music music = musicsChildren.get(i);
            // Every track gets the same path for both fields, so later statistics attribute it to
            // this page and album.
            music.playSrc = path;
            music.lsrc = path;
            fixed.add(music);
        }
        musics.setList(fixed);
        if (getView() != null) {
            getView().showAlbumMusics(musics, album);
        }
    }

    //获取啊单个的专辑
    public void requestMusics(AlbumInfo album, String path) {
        // Each call overwrites musicRequest, so only the most recent track request can be
        // cancelled in onDestroy.
        musicRequest = KwFiveOneApi.fetchFiveOneMusic(album, result -> handleMusicResult(album, path, result));
    }

    //获取单个专辑的播放
    private void handleMusicResult(AlbumInfo album, String path, GenericResult result) {
        if (result.isOk()) {
            onMusicsLoaded(result, album, path);
        } else {
            if (getView() != null) {
                // The raw result code is mapped to the status values that showStatus understands.
                int status = RequestPresenter.mapErrorCode(result.getCode());
                getView().showStatus(status);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumRequest != null) {
            albumRequest.cancel();
            albumRequest = null;
        }
        if (musicRequest != null) {
            musicRequest.cancel();
            musicRequest = null;
        }
    }
}
