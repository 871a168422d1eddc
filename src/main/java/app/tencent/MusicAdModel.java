/*
 * Ad model whose request is RequestEntityUtils' audio request built from the music list given to
 * setMusicList; the list is read when request runs, so set it first.
 */
package app.tencent;

import cn.zenrevik.base.bean.Music;

import ad.request2.AdTypeProvider;
import ad.request2.RequestEntityUtils;

import java.util.List;

public class MusicAdModel extends AbstractBelreTorModel implements MusicAdSource {

    private List<Music> musicList;

    @Override
    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    @Override
    protected AdTypeProvider createAdRequest() {
        return RequestEntityUtils.createAudioRequest(getMusicList());
    }

    protected List<Music> getMusicList() {
        return musicList;
    }
}
