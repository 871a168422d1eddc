/*
 * Resource descriptor with an author, a cover, a name, a URL, a type and a size; only type has a
 * getter, so the other values are write-only through this class.
 */
package app.model2;

public class ResourceInfo {
    private String author;
    private String cover;
    private String name;
    private String url;
    private int type;
    /**
     * A long, so sizes above the int range fit.
     */
    private long size;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }
}
