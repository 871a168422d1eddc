/*
 * Plain data holder for a dialog's text, link and image fields, filled through setters. Only the
 * link can be read back, through getTipsLink, so the other seven values are write-only from
 * outside.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

public class VipDownTipsInfo {
    private String title;
    private String subtitle;
    private String message;
    private String tipsLink;
    private String imageUrl;
    private String iconUrl;
    private String buttonText;
    private String cancelText;

    /**
     * Leaves every field null; callers fill it by calling whichever setters they need, in any
     * order.
     */
    public VipDownTipsInfo() {
    }

    public String getTipsLink() {
        return this.tipsLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTipsLink(String tipsLink) {
        this.tipsLink = tipsLink;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }
}
