package app.track;

/**
 * What a strong-login check decided: whether the login prompt is to be shown, the texts it shows,
 * and the id of the strategy behind it (the comma-joined timestamps of the configs that fired).
 */
public class StrongLoginStrategy {
    private boolean needShow;
    private String title;
    private String desc;
    private String strategyId;

    public boolean isNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public boolean isLoginRequired() {
        return needShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setArtist(String artist) {
        this.desc = artist;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setIds(String ids) {
        this.strategyId = ids;
    }

    public void setTimestamps(String timestamps) {
        this.strategyId = timestamps;
    }

    @Override
    public String toString() {
        return "StrongLoginStrategy{needShow=" + needShow + ", title=" + title + ", desc=" + desc
                + ", strategyId=" + strategyId + "}";
    }
}
