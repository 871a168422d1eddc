package app.bean;

/**
 * An item with a name, picture url, link and int type, all written only through setters, with type
 * defaulting to 0.
 */
public class ItemDescriptor {
    private String name;

    private String picUrl;

    private String link;

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
