/*
 * Operations the now-playing screen calls: playback control, seeking, chapter paging, subscribing,
 * downloading and charge checks, on top of attach and release.
 */
package nowplay;

import cn.zenrevik.bean.ChapterBean;

public interface NowPlayPresenter<Model, View> extends BasePresenter<Model, View> {

    void startTimer();

    void playPrev();

    void playNext();

    void togglePlay();

    void subscribe();


    void playChapter(int position);

    void download();

    boolean isChargeable(ChapterBean chapterBean);

    void start();


    void load(boolean isPrev);

    void seek(int seek);
}
