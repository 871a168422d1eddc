/*
 * Screen callback that receives the music list for a song list detail child.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface ISongListDetailChildView extends IOnlineView {
    void showMusicList(KwList<Music> musicList);
}
