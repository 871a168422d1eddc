/*
 * Wraps a single BookChapter in the common response base and adds nothing else.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class BookInfoResponseBean extends BaseResponseBean {
    private BookChapter chapter;

    public BookChapter getChapter() {
        return chapter;
    }

    public void setChapter(BookChapter chapter) {
        this.chapter = chapter;
    }
}
