/*
 * Carries one chapter of a book: its text, its price, and the uids of the previous and next
 * chapters, on top of the common response base. isReadable turns the price into a yes/no answer.
 * shouldSetTime compares the device clock with server_time. The last and next uids let a caller
 * step from chapter to chapter.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class BookChapter extends BaseResponseBean {
    private String book_id;
    private int chapter_idx;
    private int chapter_uid;
    private int chapter_word_cnt;
    private String content;
    private int last_chapter_uid;
    private int next_chapter_uid;
    private float price;
    /**
     * Held in seconds, because shouldSetTime compares it against milliseconds divided by 1000.
     */
    private long server_time;//当前时间戳
    private String source_info;
    private String title;

    public String getBook_id() {
        return book_id;
    }

    public int getChapter_idx() {
        return chapter_idx;
    }

    public int getChapter_uid() {
        return chapter_uid;
    }

    public String getContent() {
        return content;
    }

    public int getLast_chapter_uid() {
        return last_chapter_uid;
    }

    public int getNext_chapter_uid() {
        return next_chapter_uid;
    }

    public float getPrice() {
        return price;
    }

    public long getServertime() {
        return server_time;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This is an exact float comparison, so only a price of exactly 0 counts as readable; any
     * other value, positive or negative, returns false.
     */
    public boolean isReadable() {
        return price == 0;
    }

    public void setBookId(String book) {
        this.book_id = book;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public void setChapter_uid(int uid) {
        this.chapter_uid = uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLast_chapter_uid(int uid) {
        this.last_chapter_uid = uid;
    }

    public void setNext_chapter_uid(int uid) {
        this.next_chapter_uid = uid;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setServertime(long server_time) {
        this.server_time = server_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Turns the device clock into whole seconds and returns true when it differs from server_time
     * by more than 240 seconds in either direction. For example, a device at 1000300 and a server
     * at 1000000 differ by 300, so the result is true; a gap of exactly 240 gives false.
     */
    public boolean shouldSetTime() {
        return Math.abs(System.currentTimeMillis() / 1000 - server_time) > 240;
    }
}
