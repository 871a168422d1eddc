/*
 * Holds one sound scene for display: title and subtitles, pictures, links, play count and whether
 * it is free. The list parsers reuse these generic fields for differently named keys, and the
 * getters below the mapping comment read them back under each key's own meaning, so getId returns
 * sortOrder and isVip inverts enabled. A value written through setSortOrder therefore also changes
 * getId, and setTitle also changes getDisplayName.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * 声音场景
 */
public class SoundSceneInfo implements Serializable {
	
	private String sceneId;
	
	private int type;	// 类型
	
	private String title;

    private String subTitle;
	
	private int sortOrder;

    private boolean enabled;

    private String icon;

    private String thumb;

    private String link;
    
    private String image;
    
    private String bgImage;
    
    private String url;
    
    private String shareUrl;

    private int playCount;
    
    private String tipText;
    
    private String actionText;
    
    private String introduction;

	public void setTipText(String tipText) {
		this.tipText = tipText;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getImage() {
        return image;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTipText() {
        return tipText;
    }

    public String getActionText() {
        return actionText;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    // The list parsers store the server's keys in these fields: sortOrder = id, enabled = free
    // (ifFee 0), actionText = title, tipText = subTitle, title = fileAddr, thumb = picBig,
    // shareUrl = picBigVertical, bgImage = jsonFileVertical.
    public int getId() {
        // An id of 0 means setSortOrder was never called, since int fields start at 0.
        return sortOrder;
    }

    /**
     * Reads actionText, the same field setActionText and getActionText use, so the name and the
     * action text are one value.
     */
    public String getName() {
        return actionText;
    }

    /**
     * Reads title, so getTitle and getDisplayName always agree.
     */
    public String getDisplayName() {
        return title;
    }

    /**
     * getDescription and getTipText share tipText; setIntroduction writes a separate field that
     * this getter ignores.
     */
    public String getDescription() {
        return tipText;
    }

    /**
     * True exactly when enabled is false, so a scene that was never passed to setEnabled counts as
     * VIP; a free scene needs setEnabled(true).
     */
    public boolean isVip() {
        return !enabled;
    }

    public String getPicUrl() {
        return thumb;
    }

    public String getPortraitPicUrl() {
        return shareUrl;
    }

    public String getVvUrl() {
        return bgImage;
    }
}
