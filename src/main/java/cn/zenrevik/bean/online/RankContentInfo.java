/*
 * Holds one page of ranked books as a list plus a total that is set independently of the list's
 * length.
 */
package cn.zenrevik.bean.online;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ExtraBean;

import java.util.List;

public class RankContentInfo extends ExtraBean {

    private List<BookBean> bookBeans;
    private int total;

    public List<BookBean> getBookBeans() {
        return bookBeans;
    }

    public int getTotal() {
        return total;
    }

    public void setBookBeans(List<BookBean> bookBeans) {
        this.bookBeans = bookBeans;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
