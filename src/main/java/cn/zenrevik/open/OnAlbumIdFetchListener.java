/*
 * Callback delivering a request state, API message and an album id.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

public interface OnAlbumIdFetchListener extends IxraVioListener {
	public void onFetch(QukuRequestState state, String apiMessage, long albumid);
}
