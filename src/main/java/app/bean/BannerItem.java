package app.bean;

public final class BannerItem {
    private String title;

    private String cover;

    private String url;

    /**
     * Neither default field is read; getDefaultStatus returns the literal.
     */
    private final String defaultCategory = "common";

    private final String defaultStatus = "active";

    public final String getUrl() {
        return url;
    }

    public final String getCover() {
        return this.cover;
    }

    /**
     * Always returns "active", whatever the field holds.
     */
    public final String getDefaultStatus() {
        return "active";
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final void setCover(String str) {
        this.cover = str;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
