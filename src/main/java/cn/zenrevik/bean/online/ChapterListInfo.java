/*
 * Holds one page of chapters as a list plus a separately set total. Here the list field has
 * package access, while the total is private.
 */
package cn.zenrevik.bean.online;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ExtraBean;

import java.util.List;

public class ChapterListInfo extends ExtraBean {

    List<ChapterBean> chapterBeans;
    private int total;

    public List<ChapterBean> getChapterBeans() {
        return chapterBeans;
    }

    public int getTotal() {
        return total;
    }

    public void setChapterBeans(List<ChapterBean> chapterBeans) {
        this.chapterBeans = chapterBeans;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
