/*
 * Callback contract through which a view receives an album list, a status mode, or one album's
 * music list together with that album.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.callback2.BaseCallback;

interface FiveOneView extends BaseCallback {

    void showAlbums(KwList<AlbumInfo> list);

    void showStatus(int statusMode);

    void showAlbumMusics(KwList<Music> models, AlbumInfo info);
}
