/*
 * Request for a page of one radio tab, named by id and title, with offset and limit.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class RadioSecondTabRequestBean extends TaaBaseRequestBean {

	String source_info;
	int offset;
	int limit;
	/**
	 * The constructor does not set this, so it stays "radio" unless changed elsewhere.
	 */
	String type = "radio";
	String id;
	String title;


	public RadioSecondTabRequestBean(String userid,String id, String title, String source_info, int offset, int limit) {
		this.userid = userid;
		this.title = title;
		this.source_info = source_info;
		this.id = id;
		this.offset = offset;
		this.limit = limit;
		init();
	}

}
