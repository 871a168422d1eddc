/*
 * Hands a loaded KwList of Music to a BaseCallback listener in one call.
 */
package app.callback2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface MusicListCallback extends BaseCallback {
    // 当歌曲列表数据加载完成时回调
    // 参数 musicList: 歌曲集合
    void onMusicLoaded(KwList<Music> musicList);
}
