/*
 * Product entry with an id, a name, a summary, picture and icon URLs, an expiry and a selected
 * flag. expireTime and selected are set-only here, so selection state stored in an instance cannot
 * be read back through this class.
 */
package app.model2;

public class ProductInfo {
    /**
     * A long with no unit fixed here; it defaults to 0.
     */
    private long expireTime;
    private int id;
    private String name;
    private String summary;
    private String picUrl;
    private String iconUrl;
    /**
     * Defaults to false, and only setSelected writes it.
     */
    private boolean selected;

    public String getSummary() {
        return this.summary;
    }

    public String getName() {
        return this.name;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public int getId() {
        return this.id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
