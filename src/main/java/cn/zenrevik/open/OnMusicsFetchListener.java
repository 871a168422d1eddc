/*
 * Callback delivering a request state, API message and a list of Music.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface OnMusicsFetchListener extends IxraVioListener {

	public void onFetch(QukuRequestState state, String apiMessage,
			List<Music> list);
}
