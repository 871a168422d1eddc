/*
 * Holds one page of bought books as a list plus a total; the total is set on its own and need not
 * equal the list size.
 */
package cn.zenrevik.bean.online;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ExtraBean;

import java.util.List;

public class BoughtBookInfo extends ExtraBean {

    private List<BookBean> boughtBooks;
    private int total;

    public List<BookBean> getBoughtBooks() {
        return boughtBooks;
    }

    public int getTotal() {
        return total;
    }

    public void setBoughtBooks(List<BookBean> boughtBooks) {
        this.boughtBooks = boughtBooks;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
