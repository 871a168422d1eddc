/*
 * Display callbacks the presenter drives with book, chapter, progress, play state, subscription
 * and price data.
 */
package nowplay;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;

import java.util.List;

public interface NowPlayView {
    /**
     * The presenter passes the helper's duration, buffer position and current index, in that
     * order.
     */
    void showProgress(int duration, int curPlayPos, int playPosition);

    void showBookChapter(BookBean bookBean, ChapterBean chapterBean);


    void showPlaying(boolean playOrPause);

    void showSubscribed(boolean isSubscribed);

    void showPrice(List<ChapterBean> chapterList, boolean isReset, BookChargeInfo chargeInfo);


    void refreshList();


    void showCurrentChapter(ChapterBean chapterBean);


    void showChapterIndex(int chapterIndex);

    void resetView();

    /**
     * The presenter passes the size of the raw batch just loaded as size, or 0 when that batch is
     * null.
     */
    void showChapters(List<ChapterBean> chapterBeans, boolean isPrev, int size, int index);

    void showChapter(ChapterBean currentChapter);
}
