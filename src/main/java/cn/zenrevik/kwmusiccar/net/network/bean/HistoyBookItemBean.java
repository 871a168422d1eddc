/*
 * One audiobook in play history, read from JSON: id, title, cover, artist, chapter count, a
 * playable code, the last played chapter's index, offset and title, and an unplayable message. A
 * selected flag has its own getter and setter. No field is renamed, so each JSON key matches its
 * field name.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class HistoyBookItemBean {
    String book_id;
    String title;
    String cover;
    String artist;
    int chapter_count;

    int playable;

    int last_play_chapter_idx;
    int last_play_chapter_offset;
    String last_play_chapter_title;
    String unplayable_msg;
    private boolean selected;

    /**
     * Read-only: it has a getter but no setter.
     */
    String source_info;

    public String getSource_info() {
        return source_info;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getArtist() {
        return artist;
    }

    public int getChapterCount() {
        return chapter_count;
    }

    public int getPlayable() {
        return playable;
    }

    /**
     * Only exactly 1 counts as playable. Any other value, including a missing key read as 0, gives
     * false.
     */
    public boolean isPlayable() {
        return playable == 1 ? true : false;
    }

    /**
     * The getter says index, but the field and its JSON key are last_play_chapter_idx.
     */
    public int getlast_play_chapter_index() {
        return last_play_chapter_idx;
    }

    public int getlast_play_chapter_offset() {
        return last_play_chapter_offset;
    }

    public String getlast_play_chapter_title() {
        return last_play_chapter_title;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }
}
