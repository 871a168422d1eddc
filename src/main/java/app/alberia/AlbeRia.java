/*
 * Declares the playback contract for a book's chapter list: starting play at a chapter index and
 * progress, reading position, duration, speed, status and chapter counts, and pausing, seeking,
 * changing speed or stopping.
 */
package app.alberia;

import androidx.annotation.Nullable;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;

import java.util.List;

public interface AlbeRia {
    BookBean getBook();
    boolean isPlaying();
    boolean isLoading() ;
    boolean continuePlay();
    ChapterBean getCurrentChapter();
    @Nullable List<ChapterBean> getChapterList();
    /**
     * Starts the given chapter list at index with a starting progress; the boolean reports whether
     * playback began.
     */
    boolean play(BookBean book, List<ChapterBean> chapters,int index,int progress);
    int getPosition();
    int getDuration();
    float getSpeed();
    PlayProxy.Status getStatus();
    int getChapterIndex();
    int getChapterCount();
    boolean isCompleted();
    void pause();
    boolean seek(int progress);
    void setSpeed(float f);
    void stop();
}
