/*
 * Identifies one book history entry to delete by book_id, with title and artist alongside. It is
 * the element type of the data list in DelBookProgressRequestBean.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class DelBookHistoryItemBean {

    private String book_id;
    private String title;
    private String artist;

    public String getArtist() {
        return artist;
    }

    public String getBookId() {
        return book_id;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBookId(String book_id) {
        this.book_id = book_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
