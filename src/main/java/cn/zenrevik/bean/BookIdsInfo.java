/*
 * Pairs one book id with a list of Long ids through plain accessors; setIds keeps the caller's
 * list itself rather than a copy.
 */
package cn.zenrevik.bean;

import java.util.List;

public class BookIdsInfo extends ExtraBean {
    private long bookId;
    private List<Long> ids;

    public long getBookId() {
        return bookId;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
