/*
 * Text, icon, link and display settings for one pay bar, plus its uuid key. Values only pass
 * through setters and getters. name, expireTime, displayOrder, subText and showType can be set but
 * have no getter here. toString prints only backendText, frontText, icon and name.
 */
package app.model2;

public class PaySwitchPayBarInfo {
    private String backendText;
    private String buttonText;
    /**
     * A long whose unit this class does not fix; it is 0 until setExpireTime runs, and nothing
     * here compares it with the current time.
     */
    private long expireTime;
    private String frontText;
    private String icon;
    private String jumpUrl;
    private String name;
    /**
     * Int with default 0; no ordering or sorting uses it in this class.
     */
    private int displayOrder;
    private String subText;
    /**
     * Int code defaulting to 0; this class does not interpret any of its values.
     */
    private int showType;
    /**
     * The position the bar was requested for (e.g. "ALBUM"); PaySwitchUtil keeps one bar per
     * position.
     */
    private String uuid;

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBackendText() {
        return this.backendText;
    }

    public String getFrontText() {
        return this.frontText;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public void setBackendText(String backendText) {
        this.backendText = backendText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null field shows as 'null', and uuid,
        // jumpUrl and buttonText never appear in the output.
        return "PaySwitchPayBarInfo{backendText='" + this.backendText + '\'' + ", frontText='" + this.frontText + '\'' + ", icon='" + this.icon + '\'' + ", name='" + this.name + '\'' + '}';
    }
}
