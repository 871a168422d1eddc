package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 获取歌曲等图片请求回调
 */
public interface OnImageFetchListener extends IxraVioListener
{
    /**
     * 
     * @param state
     *            - 请求状态
     * @param imageUrl
     *            - 输出消息
     */
    public void onFetched(QukuRequestState state, String imageUrl, String errInfo);
}
