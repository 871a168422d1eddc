/*
 * Flat playlist record of title, summary, cover, link, icon and extra strings, counts and ranks,
 * and several long timing and paging values. Every field has a setter, but only start time, title,
 * count, summary, offset and rank can be read back through getters.
 */
package app.cgi;

public class PlaylistItem extends BaseRequest {
    /**
     * Primitive int, so it reads 0 when never set, while boxed Integer fields such as size and
     * rank read null.
     */
    private int count;
    private String title;
    private long createTime;
    private Integer size;
    private String summary;
    private Integer rank;
    private Integer level;
    private long startTime;
    private Integer total;
    /**
     * The pageSize and offset values are plain longs stored as given, with no check against total
     * or against each other.
     */
    private long pageSize;
    private long offset;
    private String cover;
    private String link;
    /**
     * Duration and the create and start times are longs; this class enforces no unit on them.
     */
    private long duration;
    private Integer type;
    private String extra;
    private Integer flag;
    private String icon;

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getSummary() {
        return summary;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Returns a boxed Integer that is null until setRank is called.
     */
    public Integer getRank() {
        return rank;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
}
