/*
 * Callback delivering a request state, error message and one VinylAlbumDetailInfo object.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 获取用户黑胶专辑的详情监听器
 */
public interface OnFetchAlbumDetailV2Listener extends IxraVioListener {

    void onFetched(QukuRequestState state, String errMsg, VinylAlbumDetailInfo result);
}
