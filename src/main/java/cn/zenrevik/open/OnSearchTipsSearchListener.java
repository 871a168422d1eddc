/*
 * Callback delivering a request state, API message and tip strings.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface OnSearchTipsSearchListener extends IxraVioListener {
	public void onFetch(QukuRequestState state, String apiMessage, List<String> tips);
}
