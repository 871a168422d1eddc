/*
 * A detail row for one book chapter. It stores the book id in the inherited albumId, along with
 * the book name and that chapter's ChapterInfo.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class DetailsBooksBean extends DetailsBean {
    ChapterInfo chapterInfo;
    String book_name;

    public DetailsBooksBean(String albumId, int headerType, String book_name, ChapterInfo chapterInfo) {
        super(headerType);
        this.chapterInfo = chapterInfo;
        this.albumId = albumId;
        this.book_name = book_name;
    }

    public String getBook_name() {
        return book_name;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }
}
