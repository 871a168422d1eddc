/*
 * Callback delivering a request state, API message and a single Music.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface OnMusicFetchListener extends IxraVioListener {

	public void onFetch(QukuRequestState state, String apiMessage, Music music);
}
