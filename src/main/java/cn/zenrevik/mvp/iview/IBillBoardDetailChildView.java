/*
 * Screen callback that receives the music list for a billboard detail child.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface IBillBoardDetailChildView extends IOnlineView {
    void showMusicList(KwList<Music> musicList);
}
