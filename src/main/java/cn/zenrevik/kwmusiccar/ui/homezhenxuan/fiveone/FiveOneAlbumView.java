package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

/**
 * View contract for the album page; errorCode is either a mapped or a raw code depending on the
 * request.
 */
interface FiveOneAlbumView extends IOnlineView {

    /**
     * 显示专辑列表数据
     * @param albums 专辑列表数据
     */
    void showAlbums(KwList<AlbumInfo> albums);

    /**
     * 显示专辑歌曲列表数据
     * @param musics 专辑歌曲列表数据
     * @param info 专辑信息
     */
    void showMusics(KwList<Music> musics, AlbumInfo info);

    /**
     * 显示错误信息
     * @param errorCode 错误码
     */
    void showError(int errorCode);
}
