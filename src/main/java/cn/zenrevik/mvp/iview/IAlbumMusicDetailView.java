/*
 * Screen callback that receives the loaded music list for an album detail.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface IAlbumMusicDetailView extends IOnlineView {
    void onMusicListLoaded(KwList<Music> musicKwList);
}
