/*
 * Request carrying a user id and a type string; both are set before init() runs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class RadioSecondRequestBean extends TaaBaseRequestBean {

	String type;

	public RadioSecondRequestBean(String userid,String type) {
		this.userid = userid;
		this.type = type;
		init();
	}


}
