/*
 * Request carrying a user id, a semantic string, a song id and a uuid, all assigned before init()
 * runs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class SemanticRequestBean extends TaaBaseRequestBean {


	String semantic;
	String song_id;
	String uuid;


	public SemanticRequestBean(String userid, String semantic, String song_id, String uuid) {
		this.semantic = semantic;
		this.song_id = song_id;
		this.uuid = uuid;
		this.userid = userid;
		init();
	}

}
