/*
 * Detail response for one book. It holds the book info, a favor_status value, and the offset and
 * total used for paging through it. Only book has a setter.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class AudioBookSecondDetailResponseBean extends BaseResponseBean {

    BookInfo book;
    int favor_status;
    int offset;
    int total;

    public BookInfo getBook() {
        return book;
    }

    public int getFavor_status() {
        return favor_status;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }
};
