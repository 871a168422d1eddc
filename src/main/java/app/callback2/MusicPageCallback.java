/*
 * Delivers a KwList of Music page directly, not through the generic PageCallback.
 */
package app.callback2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface MusicPageCallback extends BaseCallback {
    void onMusicPageLoaded(KwList<Music> kwMusicList);
}
