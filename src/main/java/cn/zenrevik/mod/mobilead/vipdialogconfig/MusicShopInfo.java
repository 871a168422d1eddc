/*
 * Holder for the top-right title, jump title and jump url that VipConfigMgr.parseMusicShop reads
 * from the "musicShop" object.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

public class MusicShopInfo {
	private String title;
	private String jumpTitle;
	private String jumpUrl;

	public void setJumpTitle(String jumpTitle) {
		this.jumpTitle = jumpTitle;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
