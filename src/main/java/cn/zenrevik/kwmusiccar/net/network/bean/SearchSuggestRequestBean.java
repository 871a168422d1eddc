/*
 * Suggestion request carrying only w; unlike the other requests here, it sets no user id before
 * init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class SearchSuggestRequestBean extends TaaBaseRequestBean {
	String w;

	public SearchSuggestRequestBean(String w) {
		this.w = w;
		init();
	}
}
