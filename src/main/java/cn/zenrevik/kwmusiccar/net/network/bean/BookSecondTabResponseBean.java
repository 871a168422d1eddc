/*
 * Response page of brief book records, with the offset and total needed to page further.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookSecondTabResponseBean extends BaseResponseBean {
    private int offset;
    private int total;
    /**
     * The JSON key is itemlist, not list, so renaming this field does not change which key is
     * read.
     */
    @SerializedName("itemlist")
    private List<BookBriefInfo> list;

    public List<BookBriefInfo> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<BookBriefInfo> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
