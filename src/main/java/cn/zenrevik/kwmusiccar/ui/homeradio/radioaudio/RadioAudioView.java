/*
 * Callbacks RadioAudioPresenter uses to deliver an album page, a song-load error code, and a
 * loaded album's songs, on top of BaseCallback.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.callback2.BaseCallback;

import java.util.List;

interface RadioAudioView extends BaseCallback {
    void onSuccess(List<AlbumInfo> data);

    void onLoadError(int errorCode);

    void onAlbumSongsLoaded(KwList<Music> musicKwList, AlbumInfo resultAlbum);
}
