/*
 * Response body for the recommendation request: a fixed list, a content list of FindRecommendItem,
 * and total and offset for paging. A list whose key is absent from the JSON stays null, so callers
 * must check it before iterating.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class FindRecommendResponseBean extends BaseResponseBean {

    List<FindFixItem> fix;
    List<FindRecommendItem> content;
    protected int total;
    protected int offset;
    /**
     * source_info has a getter but no setter, so only deserialization fills it.
     */
    private String source_info;

    public List<FindFixItem> getFix() {
        return fix;
    }

    public void setFix(List<FindFixItem> fix) {
        this.fix = fix;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<FindRecommendItem> getContent() {
        return content;
    }

    public void setContent(List<FindRecommendItem> content) {
        this.content = content;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getSource_info() {
        return source_info;
    }
}
