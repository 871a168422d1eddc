/*
 * Data holder for a tips dialog; each setter stores its value as given, except the enabled flag,
 * which is parsed from a string.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

public class VipTipsInfo {

	private String title;
	private String confirmText;
	private String cancelText;
	private String link;
	private String imageUrl;
	private boolean enabled = true;
	private String content;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Only the exact string "1" enables; "true", " 1" or null all disable, while the field stays
	 * true until this is first called.
	 */
	public void setEnabled(String enabled) {
		this.enabled = "1".equals(enabled);
	}

	public void setContent(String content) {
		this.content = content;
	}

}
