package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 每日推荐
 */
public interface OnDailyRecommendFetchListener extends IxraVioListener {
    /**
     * 
     * @param state
     *            - 请求状态
     * @param apiMessage
     *            - 输出消息
     * @param list
     *            - 歌曲列表
     */
    public void onFetch(QukuRequestState state, String apiMessage, List<Music> list);
}
