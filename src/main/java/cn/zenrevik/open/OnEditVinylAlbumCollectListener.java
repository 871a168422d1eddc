/*
 * Reports only a request state and error message, with no result data.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 编辑用户黑胶专辑监听器
 */
public interface OnEditVinylAlbumCollectListener extends IxraVioListener {
    public void onResult(QukuRequestState state, String errMsg);
}
