/*
 * Callback delivering a request state, API message and a list of result strings.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 热门搜索词请求回调
 */
public interface OnHotKeywordsFetchListener extends IxraVioListener {

	public void onFetch(QukuRequestState state, String apiMessage,
			List<String> apiResult);
}
