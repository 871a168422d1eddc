/*
 * Callback delivering a request state, API message and one fetched AlbumInfo.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface OnAlbumFetchListener  extends IxraVioListener{
	public void onFetch(QukuRequestState state, String apiMessage, AlbumInfo albumInfo);
}
