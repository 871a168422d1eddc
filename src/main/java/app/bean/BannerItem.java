package app.bean;

/**
 * A banner entry whose title, cover and url are set by the caller, plus two fixed defaults.
 */
public final class BannerItem {
    private String title;

    private String cover;

    private String url;

    private final String defaultCategory = "common";

    private final String defaultStatus = "active";

    public final String getUrl() {
        return url;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getDefaultStatus() {
        // Returns the literal rather than defaultStatus, so changing that field's value would not
        // change what this getter gives.
        return "active";
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
