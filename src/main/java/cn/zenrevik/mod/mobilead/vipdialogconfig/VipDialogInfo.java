/*
 * Display settings for one VIP pay dialog, filled by VipConfigMgr.parseDialogBox. The two flag
 * setters take the server's string and treat only "1" as true.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

public class VipDialogInfo {
	private String picUrl;
	private String buttonVipText;
	private String buttonSongText;
	private String buttonUrl;
	private String bottomText;
	private String bottomUrl;
	private String boxText;
	private String boxTitle;
	private String buttonText2;
	private String buttonUrl2;
	
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	/**
	 * Starts true, but parseDialogBox always calls setBoxShown, so a parsed box is shown only when
	 * isShowBox is "1"; "0", "true" or a missing key all give false.
	 */
	private boolean isBoxShown = true;
	private boolean showSongName;
	
	public boolean getBoxShown() {
		return isBoxShown;
	}
	
	public void setBoxText(String boxText) {
		this.boxText = boxText;
	}
	public void setButtonVipText(String buttonText) {
		this.buttonVipText = buttonText;
	}
	
	public void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}
	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
	}
	public void setBottomUrl(String bottomUrl) {
		this.bottomUrl = bottomUrl;
	}
	
	
	public void setBoxShown(String isShowBox) {
		if ("1".equals(isShowBox))
			isBoxShown = true;
		else
			isBoxShown = false;
	}
	/**
	 * Same rule as setBoxShown: only "1" sets true, and null gives false because equals is called
	 * on the literal.
	 */
	public void setShowSongName(String isShowSongName) {
		if ("1".equals(isShowSongName))
			showSongName = true;
		else
			showSongName = false;
	}
	
	public void setButtonSongText(String buttonSongText) {
		this.buttonSongText = buttonSongText;
	}
	
	public void setBoxTitle(String string) {
		this.boxTitle = string;
		
	}

	public void setButtonText2(String string) {
		this.buttonText2 = string;
	}
	
	public void setButtonUrl2(String string) {
		this.buttonUrl2 = string;
	}
}
