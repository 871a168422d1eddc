package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 音质的回调
 */
public interface OnMusicQualityFetchListener extends IxraVioListener {
    /**
     * 
     * @param state
     *            - 请求状态
     * @param apiMessage
     *            - 输出消息
     * @param musics
     *            - 音乐
     */
    public void onFetched(QukuRequestState state, String apiMessage, List<Music> musics);
}
