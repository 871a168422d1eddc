/*
 * Carries paging details (total, pageSize, offset, pageNo, a title and sectionCount and
 * itemCount), all set one by one.
 */
package app.bean;

@Deprecated
public class PagedInfo {
    /**
     * Every int starts at 0 and none is derived from another, so offset is not computed from
     * pageNo and pageSize and callers must set each one consistently.
     */
    private int total;

    private int pageSize;

    private int offset;

    private String title;

    private int pageNo;

    private int sectionCount;

    private int itemCount;

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
