/*
 * Carries the song list for a music secondary page or search result.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.secondary.music;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseSongItemBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BeanUtils;

import java.util.List;

/**
 * 音乐--二级页、搜索列表歌曲列表响应
 */

public class MusicSecondDetailResponseBean extends BaseResponseBean {
    List<BaseSongItemBean> songlist;

    public List<BaseSongItemBean> getSongList() {
        // Each call passes the stored list through BeanUtils.filterUnplayableMusic, so the result
        // can differ from what setSongList stored.
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public void setSongList(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }
}
