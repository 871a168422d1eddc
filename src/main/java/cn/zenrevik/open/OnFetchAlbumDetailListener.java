/*
 * Callback delivering a request state, error message and a list of VinylMusicInfo.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 获取用户黑胶专辑的详情监听器
 */
public interface OnFetchAlbumDetailListener extends IxraVioListener {

    void onFetched(QukuRequestState state, String errMsg, List<VinylMusicInfo> result);
}
