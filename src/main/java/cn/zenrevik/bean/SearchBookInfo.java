/*
 * Book search result with a list of BookBean and a separate total count, both set and read as
 * given.
 */
package cn.zenrevik.bean;

import java.util.List;

public class SearchBookInfo extends ExtraBean {

    /**
     * Null until setBooks is called.
     */
    private List<BookBean> books;

    private int total;

    public List<BookBean> getBooks() {
        return books;
    }

    public int getTotal() {
        return total;
    }

    public void setBooks(List<BookBean> books) {
        this.books = books;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
