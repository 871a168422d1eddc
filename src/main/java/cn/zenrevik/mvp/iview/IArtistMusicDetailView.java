/*
 * Screen callback that receives a music list for an artist detail.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface IArtistMusicDetailView extends IOnlineView {
    void showMusicList(KwList<Music> musicList);
}
