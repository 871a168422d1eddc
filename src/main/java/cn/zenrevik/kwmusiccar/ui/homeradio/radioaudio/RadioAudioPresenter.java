/*
 * Fetches radio albums and album songs through IxraVioV2 and reports each outcome to the attached
 * RadioAudioView. loadAlbums feeds handleAlbumResult, which separates success, empty and error
 * results. loadAlbumSongs turns its callback into onAlbumSongsLoaded or onLoadError. Every view
 * call is guarded by getView() != null, so results that arrive after the view detaches are
 * dropped.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.bean.GenericResult;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.presenter.RequestPresenter;

import java.util.List;

class RadioAudioPresenter extends RequestPresenter<RadioAudioView> {

    public void loadAlbums(int offset) {
        super.showEmpty();
        // Requests 30 albums starting at the given offset; the fragment always passes 0.
        IxraVioV2.fetchZoneAudioRadioMore(offset, 30, this::handleAlbumResult);
    }

    private void handleAlbumResult(GenericResult result) {
        // code 0 means success
        if (result.getCode() == 0) {
            handleAlbumList(result);
        } else {
            super.showErrorCode(result.getCode());
        }
    }

    private void handleAlbumList(GenericResult<List<AlbumInfo>> result) {
        List<AlbumInfo> albums = result.getData();
        // A null list and an empty list are treated alike and reported as code 3, which the
        // fragment shows as the empty icon.
        if (albums == null || albums.size() == 0) {
            if (getView() != null) {
                // 3: no data
                getView().onLoadingProgress(3);
            }
        } else {
            if (getView() != null) {
                getView().onSuccess(albums);
            }
        }
    }

    public void loadAlbumSongs(final AlbumInfo album, int pageNo, int songsPerPage, String sourceType) {
        IxraVioV2.fetchAlbumMusic(album, pageNo, songsPerPage, new Callback<KwList<Music>>() {
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                if (result.isOk()) {
                    KwList<Music> musicKwList = result.getData();
                    if (musicKwList == null || musicKwList.getSize() == 0) {
                        if (getView() != null) {
                            getView().onLoadError(3);
                        }
                        return;
                    }
                    if (getView() != null) {
                        getView().onAlbumSongsLoaded(musicKwList, album);
                    }
                } else {
                    if (getView() != null) {
                        // The raw result code is mapped before it reaches onLoadError, whose
                        // toasts distinguish only 3, 2 and everything else.
                        int statusCode = RequestPresenter.mapErrorCode(result.getCode());
                        getView().onLoadError(statusCode);
                    }
                }
            }
        });
    }
}
