/*
 * Ad data loader that can also be given a list of Music.
 */
package app.tencent;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface MusicAdSource extends AdDataLoader {

    void setMusicList(List<Music> musicList);
}
