/*
 * Text and url of one VIP button, copied by VipConfigMgr.parseButton from "text" and "url".
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

public class VipButtonInfo {
	private String text;
	private String url;
	public void setText(String text) {
		this.text = text;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
