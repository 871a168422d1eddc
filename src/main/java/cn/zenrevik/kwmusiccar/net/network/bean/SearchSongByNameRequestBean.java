/*
 * Search request carrying a user id, w, t, offset and limit; all of them are set before init()
 * runs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class SearchSongByNameRequestBean  extends TaaBaseRequestBean {
	String w;
	/**
	 * The constructor always overwrites this initial value with its argument, even when that
	 * argument is null.
	 */
	String t = "0";
	int offset;
	int limit;

	public SearchSongByNameRequestBean(String userid, String w, String t, int offset, int limit) {
		this.userid = userid;
		this.w = w;
		this.t = t;
		this.offset = offset;
		this.limit = limit;
		init();
	}
}
