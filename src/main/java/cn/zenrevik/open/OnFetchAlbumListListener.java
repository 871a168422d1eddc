/*
 * Callback delivering a request state, error message and a VinylAlbumInfo list to onFetch.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 获取用户黑胶专辑列表监听器
 */
public interface OnFetchAlbumListListener extends IxraVioListener {
    public void onFetch(QukuRequestState state, String errMsg, List<VinylAlbumInfo> list);
}
