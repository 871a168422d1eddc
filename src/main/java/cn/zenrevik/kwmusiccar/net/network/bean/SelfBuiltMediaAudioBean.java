/*
 * Media bean whose publish-time setter also stores the value in the inherited extras under
 * "publishTime".
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class SelfBuiltMediaAudioBean extends BaseMediaBean {

	String publishTime;

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
		extras.putString("publishTime", publishTime);
	}
}
