/*
 * Holds a liked-book reply. Gson maps the JSON key booklist to a list of BookBriefInfo, and offset
 * and total are plain ints that stay 0 when absent.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BookBriefInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeBookResponse extends BaseResponseBean {

    private int offset;

    public List<BookBriefInfo> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookBriefInfo> bookList) {
        this.bookList = bookList;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Only this field is renamed; Gson reads offset and total by their field names.
     */
    @SerializedName("booklist")
    private List<BookBriefInfo> bookList;
    private int total;

}
