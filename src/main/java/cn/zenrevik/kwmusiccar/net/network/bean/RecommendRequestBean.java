/*
 * Recommendation request with two constructors: the short one leaves page at zero and source_info
 * empty, and the long one sets both.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class RecommendRequestBean extends TaaBaseRequestBean {

	/**
	 * These start as empty strings, so the short constructor never leaves source_info null.
	 */
	String usercontrol = "";
	String type = "";
	String source_info = "";
	int page;

	public RecommendRequestBean(String userid, String usercontrol,String type) {
		this.usercontrol = usercontrol;
		this.type = type;
		this.userid = userid;
		init();
	}

	public RecommendRequestBean(String userid, String usercontrol,String type,int page, String source_info) {
		this.usercontrol = usercontrol;
		this.type = type;
		this.userid = userid;
		this.source_info = source_info;
		this.page = page;
		init();
	}
}
