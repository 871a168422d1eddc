/*
 * Mutable holder of a book id, paging values, an order type and a reverse flag, built by
 * HttpParam.ChapterListBuilder. An instance created directly starts with 0, null and false. One
 * made through the builder starts with orderType 3 instead.
 */
package cn.zenrevik.mod.quku.param;

public class ChapterListParam extends HttpParam {
    private int pageNo;
    private int pageSize;
    private String bookId;
    private int orderType;
    private boolean reverse;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getBookId() {
        return bookId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }

    public boolean isReverse() {
        return reverse;
    }

}
