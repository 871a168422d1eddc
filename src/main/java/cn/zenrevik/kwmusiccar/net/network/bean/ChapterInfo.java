/*
 * Describes one entry in a book's chapter list, as held by BookInfo and DetailsBooksBean. It keeps
 * two offset fields and two word-count fields side by side, with nothing in this class linking
 * them.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class ChapterInfo {
    int offset;
    int chapter_idx;
    int chapter_uid;
    int chapter_word_cnt;
    int paid;
    int chapter_offset;
    int word_count;
    String title;
    String source_info;

    /**
     * Reads chapter_offset, which is a separate field from offset, the one getOffset returns.
     */
    public int getChapterOffset() {
        return chapter_offset;
    }

    public int getChapter_idx() {
        return chapter_idx;
    }

    public int getChapter_uid() {
        return chapter_uid;
    }

    public int getChapter_word_cnt() {
        return chapter_word_cnt;
    }

    public int getOffset() {
        return offset;
    }

    public int getPaid() {
        return paid;
    }

    /**
     * source_info and word_count have getters but no setters, so only deserialization or code in
     * the same package fills them.
     */
    public String getSource_info() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    /**
     * word_count is distinct from chapter_word_cnt, and the two can hold different values.
     */
    public int getWord_count() {
        return word_count;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapter_offset = chapterOffset;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public void setChapter_uid(int chapter_uid) {
        this.chapter_uid = chapter_uid;
    }

    public void setChapter_word_cnt(int chapter_word_cnt) {
        this.chapter_word_cnt = chapter_word_cnt;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
