/*
 * Reports a request state and error message only, with no result data.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 判断是否收藏了kw黑胶专辑监听器
 */
public interface OnJudgeVinylAlbumCollectListener extends IxraVioListener {
    public void onResult(QukuRequestState state, String errMsg);
}
