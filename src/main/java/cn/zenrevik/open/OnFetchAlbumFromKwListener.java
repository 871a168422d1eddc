/*
 * Callback delivering a request state, error message and a list of VinylAlbumInfo albums.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 获取黑胶专辑监听
 */
public interface OnFetchAlbumFromKwListener extends IxraVioListener {
    public void onFetch(QukuRequestState state, String errMsg, List<VinylAlbumInfo> list);
}
