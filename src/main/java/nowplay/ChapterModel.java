/*
 * Data source for the now-playing presenter: loads book and chapter, lists chapters, and reports
 * chapter and subscription changes.
 */
package nowplay;

import book.api.CallbackHolder;
import cn.zenrevik.bean.ChapterBean;

import java.util.List;

public interface ChapterModel {

    /**
     * The presenter keeps the returned holder and clears it in release.
     */
    CallbackHolder subscribeChapter(ChapterCallback callback);

    void loadBook(BookChapterCallback callback);

    List<ChapterBean> getChapters();

    void subscribeBook(SubscribeCallback callback);
}
