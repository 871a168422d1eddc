package cn.zenrevik.open;

import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 获取歌单详情
 */
public interface OnSongListInfoFetchListener extends IxraVioListener {
    /**
     * 获取歌曲列表的详情
     */
    public void onFetch(QukuRequestState state, String errMsg, SongListMoreInfo detailInfo);
}
